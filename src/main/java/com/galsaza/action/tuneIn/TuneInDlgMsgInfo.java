package com.galsaza.action.tuneIn;

/** The texts of TuneInPlayHelper.ShowMsgDlg; a null cancel text gives a dialog with one button. */
public class TuneInDlgMsgInfo {
    private String title;
    private String msg;
    private String cancel;
    private String option;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getCancel() {
        return cancel;
    }

    public String getOption() {
        return option;
    }
}
