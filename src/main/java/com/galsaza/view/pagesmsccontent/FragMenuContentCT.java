package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.tuneIn.TuneInPlayControlFragment;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.view.pagesmsccenter.SpotifyPlayControlFragment;

/**
 * The launcher's content around the play views: it puts the play view that fits the speaker's
 * source into the play-view container, shows or hides it and the mini bar.
 */
public class FragMenuContentCT {
    /** While set, the play views ignore the speaker's updates. */
    public static boolean blockUpdates = false;
    static boolean miniBarHidden = false;

    /** The play view for this source, or null when the app has none for it. */
    static Fragment playViewFor(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt.isSpotifyPlay()) {
            return new SpotifyPlayControlFragment();
        }
        if (deviceInfoExt.isTuneInPlay()) {
            return new TuneInPlayControlFragment();
        }
        return null;
    }

    /** Puts the play view that fits the source in place, unless one of its kind is there already. */
    public static void switchPlayView(Activity activity, DeviceInfoExt deviceInfoExt) {
        if (!(activity instanceof FragmentActivity) || deviceInfoExt == null) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.play_view_container);
        Fragment next = playViewFor(deviceInfoExt);
        if (next == null) {
            if (current != null) {
                fm.beginTransaction().remove(current).commitAllowingStateLoss();
            }
        } else if (current == null || current.getClass() != next.getClass()) {
            fm.beginTransaction().replace(R.id.play_view_container, next).commitAllowingStateLoss();
        }
    }

    public static void setPlayControlVisible(Activity activity, boolean visible) {
        if (activity instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) activity).setPlayViewVisible(visible);
        }
    }

    public static void setMiniBarHidden(boolean hidden) {
        miniBarHidden = hidden;
        MusicContentPagersActivity.updateMiniBars();
    }
}
