package com.galsaza.model;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** What to save as a speaker preset: the content, its name on the speaker and the screen asking for it. */
public class PresetModeItem {
    public Activity activity;
    public View parent;
    public int search_id;
    public String searchUrl;
    public String title;
    public int search_page;
    public int page_count;
    public String strImgUrl;
    public List<AlbumInfo> albumlist;
    public String queueName;
    public String sourceType;
    public boolean isRadio;

    /** The local time as text, appended to queue names to keep them apart. */
    public static String getLocalFormatTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
