/*
 * Keeps one static MessageDialog that asks the user to open system settings after location
 * permission was refused. Showing a new dialog dismisses a visible one first. Pressing Cancel sets
 * a static flag that blocks every later showLocationDialog call while the process lives; the flag
 * is not saved. The dialog keeps the Context it was given until it is dismissed and cleared.
 */
package com.galsaza.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.skin.SkinResources;
import com.galsaza.GioveKEYSOL.R;
import com.galsaza.view.dlg.MessageDialog;

import config.AppConfig;

public class LocationDialogs {
    private static MessageDialog dialog = null;
    private static boolean permissionRefused = false;

    public static void dismissDialog() {
        // The reference is cleared only when the dialog is showing; a hidden dialog stays
        // referenced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showLocationDialog(final Context context) {
        // After the user pressed Cancel once, no further dialog is shown.
        if (permissionRefused) return;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MessageDialog(context, R.style.CustomDialog);
        dialog.show();
        dialog.setTitleText("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The longer "MUZO Player" is replaced before "MUZO", so the phrase becomes the app name
        // and not the app name followed by " Player".
        dialog.setMessageText(SkinResources.getString("adddevice_You_have_refused_to_obtain_your_location_permission_from_MUZO_Player_APP__There_will_be_other_unknow").replaceAll("MUZO Player", context.getResources().getString(R.string.app_name)).replaceAll("MUZO", context.getResources().getString(R.string.app_name)));
        dialog.setCancelButton(SkinResources.getString("adddevice_Cancel"), AppConfig.cancelTextColor);
        dialog.setOptionButton(SkinResources.getString("adddevice_Settings"), AppConfig.themeColor);
        dialog.showOptionButton(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDialogClickListener(new MessageDialog.DialogClickListener() {
            @Override
            public void clickCancel() {
                // This flag is what suppresses later dialogs.
                permissionRefused = true;
                dialog.dismiss();
                dialog = null;
            }

            @Override
            public void clickOption() {
                // Opens the general system settings screen, not this app's details page.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                dialog.dismiss();
                dialog = null;
            }
        });
    }
}
