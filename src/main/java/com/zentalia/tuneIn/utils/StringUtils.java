package com.zentalia.tuneIn.utils;

public class StringUtils {
    /** Null counts as empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
