package com.galsaza.model;

/** Converts between "hh:mm:ss" / "mm:ss" time labels and seconds. */
public class DlnaPlayerStatus {

    /** Seconds in a "h:mm:ss" or "mm:ss" label; 0 for an empty or unreadable one. */
    public static long fromTimeString(String time) {
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                // a fraction such as "00:01:02.500" counts whole seconds only
                seconds = seconds * 60 + (long) Double.parseDouble(part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    public static String getTimeTick(long seconds) {
        return format(seconds);
    }

    public static String getTimeTotal(long seconds) {
        return format(seconds);
    }

    private static String format(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
