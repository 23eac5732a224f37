package com.galsaza.view.dlg.dlg_options;

/**
 * One row of the device options popup: its skin icon name, shown name, status (1 enabled, 2 greyed
 * out, 3 hidden) and option type.
 */
public class DlgPopupOptionsItemBase {
    public String name;
    public int status;
    public String icon;
    public String type;
}
