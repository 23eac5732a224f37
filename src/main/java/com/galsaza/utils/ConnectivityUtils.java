/*
 * Holds two checks: whether a network name starts with one of a fixed set of prefixes, and whether
 * GPS is either switched on or not present on the device.
 */
package com.galsaza.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

public class ConnectivityUtils {
    /**
     * 是否以特定的前缀之一开头
     */
    public static boolean isSpecialDeviceId(String ssid) {
        // The ssid must be non-null. Matching is by prefix only, so "FF31A123" matches through
        // "FF31A".
        return ssid.startsWith("FF31F004") ||
                ssid.startsWith("FF310018") ||
                ssid.startsWith("FF310003") ||
                ssid.startsWith("FF310011") ||
                ssid.startsWith("FF310012") ||
                ssid.startsWith("FF31F005") ||
                ssid.startsWith("FF31A") ||
                ssid.startsWith("FF28A");
    }


    /**
     * 检查GPS定位
     *
     * @param c Context
     * @return 具备GPS时返回GPS是否已开启；无法获取定位服务或不具备GPS时返回true
     */
    public static boolean isGpsEnabledOrAbsent(Context c) {
        LocationManager lm = (LocationManager) c.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            // With no location service, the check passes as if GPS were absent.
            return true;
        }

        List<String> pvds = lm.getAllProviders();
        if (pvds == null) {
            return true;
        }
        // Returns true when no GPS provider exists, or when it exists and is enabled.
        return !pvds.contains(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
