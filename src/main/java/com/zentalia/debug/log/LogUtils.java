package com.zentalia.debug.log;

import android.util.Log;

/**
 * The TuneIn module's logger.
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
