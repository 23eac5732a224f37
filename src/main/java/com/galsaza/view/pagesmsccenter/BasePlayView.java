package com.galsaza.view.pagesmsccenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

/**
 * Base of the now-playing pages: the current speaker and its state, the source kind, the last cover
 * asked for, and the cover and blurred background handed on to the launcher.
 */
public class BasePlayView extends Fragment {
    public String Second_Tag = getClass().getSimpleName();
    public String currImageUrl = "";
    public boolean bshowDefault = false;

    public DeviceItem getCurrentDevic() {
        return WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
    }

    public DeviceInfoExt getDeviceInfoExt() {
        DeviceItem device = getCurrentDevic();
        return device == null ? null : device.devInfoExt;
    }

    public boolean isSpotifyPlay() {
        DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
        return deviceInfoExt != null && deviceInfoExt.isSpotifyPlay();
    }

    /** A Spotify podcast episode: its track source names the podcast. */
    public boolean isSpotifyPodcast() {
        DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
        return isSpotifyPlay() && deviceInfoExt.getDlnaTrackSource() != null
                && deviceInfoExt.getDlnaTrackSource().toLowerCase().contains("podcast");
    }

    /** The speakers here can switch mode; AppConfig.modeSwitchEnabled decides whether the app offers it. */
    public boolean isSupportModeChange() {
        return true;
    }

    /** The cover for the launcher's mini bar; null shows the default. */
    public void notifyUpdateSongCover(final Bitmap bitmap) {
        final Activity activity = getActivity();
        if (activity instanceof MusicContentPagersActivity) {
            activity.runOnUiThread(() -> ((MusicContentPagersActivity) activity).setMiniBarCover(bitmap));
        }
    }

    /** The blurred background behind the play view; null clears it. */
    public void notifyUpdateBlurBackground(final Bitmap bitmap) {
        final Activity activity = getActivity();
        if (activity instanceof MusicContentPagersActivity) {
            activity.runOnUiThread(() -> ((MusicContentPagersActivity) activity).setPlayViewBackground(
                    bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap)));
        }
    }
}
