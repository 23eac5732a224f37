/*
 * The launcher activity wires its buttons to the side drawer, the speaker list and the play-view
 * container, and keeps the speaker name and mini bar in step with the current device. The latest
 * instance is kept in a static field so that FragMenuContentCT can refresh it through
 * updateMiniBars. It also observes AlbumInfoNotifier, and both paths move to the UI thread before
 * calling updateSpeaker. Opening the play view first asks FragMenuContentCT to put the matching
 * fragment in place, then shows the container; updateSpeaker hides the mini bar while that
 * container is visible.
 */
package com.galsaza.view.pagesmsccontent;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.tuneIn.TuneInPlayHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoNotifier;
import com.galsaza.view.dlg.dlg_options.DeviceOptionsDlg;
import com.zentalia.tuneIn.utils.TuneInToolUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * The launcher: the current speaker's name, the TuneIn pages (R.id.vfrag), the play-view container,
 * the mini bar with the speaker's track, the side menu and the list of known speakers.
 */
public class MusicContentPagersActivity extends FragmentActivity implements Observer {
    /**
     * The instance that updateMiniBars refreshes. It is cleared in onDestroy only while it still
     * points at this activity, so a newer launcher created before an older one is destroyed keeps
     * its place.
     */
    private static MusicContentPagersActivity shown;

    private DrawerLayout drawer;
    private View playViewContainer;
    private View deviceList;
    private View miniBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_content);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        playViewContainer = findViewById(R.id.play_view_container);
        deviceList = findViewById(R.id.device_list);
        miniBar = findViewById(R.id.mini_bar);

        findViewById(R.id.btn_menu).setOnClickListener(v -> showMenu(true));
        findViewById(R.id.btn_devices).setOnClickListener(v -> showDeviceList(true));
        findViewById(R.id.menu_speakers).setOnClickListener(v -> {
            showMenu(false);
            showDeviceList(true);
        });
        findViewById(R.id.btn_device_list_close).setOnClickListener(v -> showDeviceList(false));
        miniBar.setOnClickListener(v -> FragMenuContentCT.setPlayControlVisible(this, true));

        // Published and registered before the first updateSpeaker, so mini-bar changes and speaker
        // reports reach this instance; the views updateSpeaker reads were looked up just above.
        shown = this;
        AlbumInfoNotifier.getInstance().addObserver(this);
        updateSpeaker();
        // The flag passed is whether TuneInToolUtils finds an access token stored for this
        // context.
        TuneInPlayHelper.GotoTuneInindex(this, TuneInToolUtils.getAccessToken(this) != null);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so the notifier no longer calls update on a destroyed activity.
        AlbumInfoNotifier.getInstance().deleteObserver(this);
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }

    /** The speaker's reports arrive on the service's thread. */
    @Override
    public void update(Observable observable, Object arg) {
        runOnUiThread(this::updateSpeaker);
    }

    static void updateMiniBars() {
        // Read once into a local so a concurrent onDestroy clearing shown cannot turn the value
        // null between the check and the post.
        final MusicContentPagersActivity activity = shown;
        if (activity != null) {
            activity.runOnUiThread(activity::updateSpeaker);
        }
    }

    private void updateSpeaker() {
        DeviceItem device = WAApplication.instance.currentDevice;
        String name = device == null ? "" : device.Name;
        ((TextView) findViewById(R.id.tv_device_name)).setText(name);
        ((TextView) findViewById(R.id.menu_device_name)).setText(name);

        AlbumInfo albumInfo = device == null ? null : device.devInfoExt.albumInfo;
        // Counts as playing only with a non-empty title. For example, a title of "" shows
        // launcher_nothing_playing and an empty artist line, even if an artist is set.
        boolean playing = albumInfo != null && albumInfo.title != null && albumInfo.title.length() > 0;
        ((TextView) findViewById(R.id.mini_bar_title)).setText(
                playing ? albumInfo.title : getString(R.string.launcher_nothing_playing));
        ((TextView) findViewById(R.id.mini_bar_artist)).setText(playing && albumInfo.artist != null ? albumInfo.artist : "");
        // The mini bar is gone while the hidden flag is set or the play view is up. After
        // setPlayViewVisible(true) it disappears; after closePlayView it returns unless
        // FragMenuContentCT.miniBarHidden is true.
        miniBar.setVisibility(FragMenuContentCT.miniBarHidden || playViewContainer.getVisibility() == View.VISIBLE
                ? View.GONE : View.VISIBLE);
    }

    public void showMenu(boolean show) {
        if (show) {
            drawer.openDrawer(GravityCompat.START);
        } else {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /** The known speakers; picking one makes it the current speaker, its options button opens its options. */
    public void showDeviceList(boolean show) {
        deviceList.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        ViewGroup rows = (ViewGroup) findViewById(R.id.device_rows);
        // The rows are rebuilt on each opening, so the list matches WAApplication.instance.devices
        // at that moment and earlier rows are not duplicated.
        rows.removeAllViews();
        for (final DeviceItem device : WAApplication.instance.devices) {
            View row = getLayoutInflater().inflate(R.layout.item_device, rows, false);
            ((TextView) row.findViewById(R.id.device_name)).setText(device.Name);
            // Picking a speaker updates the names and the mini bar, but does not switch the
            // fragment in the play-view container; that happens the next time the play view is
            // shown.
            row.setOnClickListener(v -> {
                WAApplication.instance.currentDevice = device;
                showDeviceList(false);
                updateSpeaker();
            });
            row.findViewById(R.id.device_options).setOnClickListener(
                    v -> new DeviceOptionsDlg(this, device).show(getWindow().getDecorView()));
            rows.addView(row);
        }
    }

    /**
     * Goes through FragMenuContentCT so that hiding uses the same path as showing and also
     * refreshes the mini bar.
     */
    public void closePlayView(boolean animate) {
        FragMenuContentCT.setPlayControlVisible(this, false);
    }

    /**
     * Reached through FragMenuContentCT.setPlayControlVisible. The fragment is switched before the
     * container is shown so it never appears with the previous source's view; for a source with no
     * play view, the container is emptied but still shown.
     */
    void setPlayViewVisible(boolean visible) {
        if (visible) {
            DeviceItem device = WAApplication.instance.currentDevice;
            FragMenuContentCT.switchPlayView(this, device == null ? null : device.devInfoExt);
        }
        playViewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateSpeaker();
    }

    public void setMiniBarCover(Bitmap bitmap) {
        ImageView cover = (ImageView) findViewById(R.id.mini_bar_cover);
        // A null bitmap means no cover, so the bundled default cover is shown.
        if (bitmap == null) {
            cover.setImageResource(R.drawable.icon_default_cover);
        } else {
            cover.setImageBitmap(bitmap);
        }
    }

    public void setPlayViewBackground(Drawable background) {
        playViewContainer.setBackground(background);
    }
}
