package com.galsaza.view.dlg.dlg_options;

/** Event posted on the EventBus when a device setting changed while its options may be open. */
public class SettingOptionEventMessageItem {
}
