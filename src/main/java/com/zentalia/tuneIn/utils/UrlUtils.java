package com.zentalia.tuneIn.utils;

import android.content.Context;

import com.zentalia.c.R;

/**
 * The TuneIn service addresses, on the base URL of the settings (R.string.tunein_base_url).
 * Every address but Media_Url already holds a query, so TuneInToolUtils.getCommonUrl appends to it.
 */
public class UrlUtils {
    private static String baseUrl;

    public static String Refresh_Url;
    public static String Browse_Url;
    public static String Home_Url;
    public static String Favorites_List_Url;
    /** %s: guide id; POST adds, DELETE removes */
    public static String Favorites_Add_Or_Delete_Url;
    /** %s: guide id */
    public static String PROFILES_URL;
    /** %s: "true" for a full text search, %s: the search text */
    public static String Search_Url;
    /** %s: guide id of the play action */
    public static String Media_Url;

    /** Reads the base URL from the settings; the pages call it before their first request. */
    public static synchronized void init(Context context) {
        if (baseUrl != null) {
            return;
        }
        String base = context.getApplicationContext().getString(R.string.tunein_base_url);
        Refresh_Url = base + "token";
        Browse_Url = base + "browse?render=json";
        Home_Url = base + "home?render=json";
        Favorites_List_Url = base + "favorites?render=json";
        Favorites_Add_Or_Delete_Url = base + "favorites/%s?render=json";
        PROFILES_URL = base + "profiles/%s?render=json";
        Search_Url = base + "search?fullTextSearch=%s&query=%s";
        Media_Url = base + "media/%s";
        baseUrl = base;
    }

    /** The sign-in page; it redirects with code= or error=access_denied. */
    public static String getLoadUrl() {
        return baseUrl + "login";
    }
}
