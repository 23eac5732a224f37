package com.zentalia.tuneIn.bean;

/**
 * The page that opens the TuneIn menu.
 */
public enum PageType {
    HOME, BROWSE, FAVORITE, SETTING
}
