package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.model;

/**
 * One row of the security-type picker for a hidden SSID: its label and whether it is the chosen one.
 */
public class SecurityItem {
    private String txt;
    private boolean selected;

    public SecurityItem(String txt, boolean selected) {
        this.txt = txt;
        this.selected = selected;
    }

    public String getTxt() {
        return txt;
    }

    public boolean getSelected() {
        return selected;
    }
}
