/*
 * Formats times for display: a second count as a padded hours-and-minutes string, and an
 * epoch-seconds string as a localized month name with day and year. Month names come from
 * SkinResources, so they follow the app's string resources.
 */
package com.galsaza.utils;

import android.content.res.Resources;

import com.skin.SkinResources;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
    /**
     * 以XXhXXm格式化时长
     *
     * @param totalSeconds 秒
     * @return 例如：00h05m, 02h20m, 24h30m
     */
    public static String formatDuration(long totalSeconds) {
        // Leftover seconds are dropped. 8400 gives h=2 and m=1200/60=20, so "02h20m"; 300 gives
        // "00h05m". Hours are padded only below 10, so 360000 gives "100h00m".
        long h = totalSeconds / 3600;
        long m = totalSeconds % 3600 / 60;
        return h <= 0 ?
                "00h" + (m < 10 ? "0" : "") + m + "m" :
                (h < 10 ? "0" : "") + h + "h" + (m < 10 ? "0" : "") + m + "m";
    }

    public static String formatMonthDate(String cur_date_s, Resources rs) {
        SimpleDateFormat time_format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // cur_date_s must be whole epoch seconds in decimal; anything else throws
        // NumberFormatException. It is multiplied by 1000 to get milliseconds.
        Long cur_date = new Long(cur_date_s);
        Date testD = new Date(cur_date * 1000);
        time_format.format(testD);
        String cur_m = "";
        // Date's month, day and year getters use the default time zone. The month is zero-based,
        // so case 0 is January.
        switch (testD.getMonth()) {
            case 0:
                cur_m = SkinResources.getString("qobuz_January");
                break;
            case 1:
                cur_m = SkinResources.getString("qobuz_February");
                break;
            case 2:
                cur_m = SkinResources.getString("qobuz_March");
                break;
            case 3:
                cur_m = SkinResources.getString("qobuz_April");
                break;
            case 4:
                cur_m = SkinResources.getString("qobuz_May");
                break;
            case 5:
                cur_m = SkinResources.getString("qobuz_June");
                break;
            case 6:
                cur_m = SkinResources.getString("qobuz_July");
                break;
            case 7:
                cur_m = SkinResources.getString("qobuz_August");
                break;
            case 8:
                cur_m = SkinResources.getString("qobuz_September");
                break;
            case 9:
                cur_m = SkinResources.getString("qobuz_October");
                break;
            case 10:
                cur_m = SkinResources.getString("qobuz_November");
                break;
            case 11:
                cur_m = SkinResources.getString("qobuz_December");
                break;
        }

        // Result: month name, a space, the unpadded day of month, a comma, then a four-digit year;
        // getYear counts from 1900, so 1900 is added back.
        return new StringBuffer().append(cur_m + " "
                + testD.getDate() + ", "
                + (testD.getYear() + 1900)).toString();
    }
}
