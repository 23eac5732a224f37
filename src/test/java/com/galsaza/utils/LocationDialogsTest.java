package com.galsaza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.galsaza.GioveKEYSOL.R;
import com.skin.SkinResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationDialogsTest {
    @Test
    public void opensAndAfterCancelShowsNoMoreDialogs() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SkinResources.init(activity);
        LocationDialogs.showLocationDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Settings", ((android.widget.Button) dialog.findViewById(R.id.dlg_option)).getText().toString());

        dialog.findViewById(R.id.dlg_cancel).performClick();
        // The dismissal can be observed only after the main looper has run its pending work.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        LocationDialogs.showLocationDialog(activity);
        // Equality with the first dialog shows that this second call created no dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
