/*
 * Parses a JSON string into the given class with a fresh Gson; any parse exception is logged at
 * debug level and turned into null.
 */
package com.galsaza.view.iotaccountcontrol.util;

import android.util.Log;

import com.google.gson.Gson;

public class GsonUtil {
    private static String TAG;

    static {
        TAG = GsonUtil.class.getSimpleName();
    }

    public static <T> T fromJson(String jsons, Class<T> cls) {
        Gson gsons = new Gson();
        T entity = null;
        try {
            entity = gsons.fromJson(jsons, cls);
        } catch (Exception err) {
            Log.d(TAG, "GsonUtil --> parseJsonToBean(): error: " + err.getMessage());
        }
        // Null means the parse failed or the input mapped to null; callers must check.
        return entity;
    }
}
