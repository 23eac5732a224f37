/*
 * Drives the Spotify now-playing screen for the current device: title and artist, cover art,
 * elapsed and total time with a seek bar, transport buttons, and either shuffle/repeat or podcast
 * skip buttons. Device state arrives by two routes: system broadcasts, handled only between
 * onResume and onPause, and AlbumInfoNotifier callbacks, handled between onCreate and onDestroy
 * and posted to the main-thread handler. Both lead to updateAllUI or one of its narrower updaters,
 * each reading the DeviceInfoExt returned by getDeviceInfoExt. User actions are sent to the play
 * control or DlnaService, and the expected result is also written into DeviceInfoExt through its
 * ByLocal setters so the screen changes at once. onCreateView keeps one inflated rootView across
 * recreations and must run initViews before bindListeners, since the listeners are attached to the
 * views it looks up.
 */
package com.galsaza.view.pagesmsccenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skin.SkinResources;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.albuminfo.AlbumInfoNotifier;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.spotify.SpotifyAlbumInfo;
import com.galsaza.service.DlnaService;
import com.galsaza.utils.LocaleChecker;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.TouchUtils;
import com.galsaza.view.pagesmsccontent.cover.DefaultCoverLoader;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import config.AppConfig;

import java.util.Observable;
import java.util.Observer;

public class SpotifyPlayControlFragment extends BasePlayView implements Observer {
    private Button btnBack;
    private Button btnCollapse;
    private TextView tvTitle;
    private ImageView ivSource;
    private RelativeLayout songTimeBox;
    private TextView tvTimeTick;
    private TextView tvTimeTotal;
    private SeekBar seekTime;
    private ImageView ivSongMode;
    private ImageView ivSongMore;
    private ImageView ivSongPrev;
    private ImageView ivSongNext;
    private ImageView ivSongPlay;
    private ImageView ivSongList;
    private TextView tvSongName;
    private TextView tvSingerName;
    private LinearLayout layoutContent;
    private View rootView;
    private ImageView ivCover = null;
    /**
     * Assigned in onCreate; updateHeader, setIconRes, setPlayModeIcons and the back-button styling
     * read it, so none of them may run before onCreate.
     */
    Resources resources = null;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment;
     * posted runnables run there. handleMessage adds nothing, and the handler is used only through
     * post and postDelayed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Tracks whether updateReceiver is registered, so onResume does not register it twice and
     * onPause does not unregister it when it is not registered.
     */
    boolean receiverRegistered = false;
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The global blockUpdates flag silences every broadcast handled here.
            if (FragMenuContentCT.blockUpdates) return;
            // The "volume button open and update infos" action is ignored here, and "volume update
            // " is dropped further down. Tick updates refresh only the progress row, and every
            // other registered action triggers a full refresh.
            if (!action.equals("volume button open and update infos")) {
                DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
                if (deviceInfoExt == null) {
                    return;
                }
                if (action.equals("tick time update ")) {
                    updateProgress(deviceInfoExt);
                } else if (!action.equals("volume update ")) {
                    AppLog.log("MUZO-UI", "SpotifyPlayView BroadcastReceiver updateUIAll");
                    updateAllUI();
                }
            }
        }
    };

    /**
     * Re-entrancy guard for updateProgress; while true, a nested call returns at once without
     * touching the views.
     */
    private boolean progressUpdating = false;
    /**
     * Cleared while the user drags the seek thumb, so updateProgress still sets the maximum and
     * total label but leaves the thumb and tick label alone.
     */
    private boolean progressUpdateEnabled = true;

    /**
     * Seeks only when the drag ends; intermediate positions are not sent to the device.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
            long progress = seekTime.getProgress();
            try {
                DlnaService ds = WAApplication.instance.getDlnaService();
                if (ds != null) {
                    // Releasing the thumb at the very end skips to the next track instead of
                    // seeking. The progress != 0 test keeps a bar whose max is 0 (total time
                    // unknown) from calling playNext when the thumb sits at 0.
                    if (progress == seekTime.getMax() && progress != 0) {
                        ds.playNext();
                    } else {
                        ds.seek((int) progress);
                    }
                    ds.refreshPositionInfo();
                    ds.refreshTransportInfo();
                }
            } catch (Exception e) {
                // Returning from the catch still runs the finally block, so the tick label and
                // local state are updated even when a service call throws.
                return;
            } finally {
                // Re-enables progress updates, stores the dropped position as the local tick time
                // and restarts the progress timers' start time, whether or not the seek reached
                // the device.
                tvTimeTick.setText(DlnaPlayerStatus.getTimeTick(progress));
                DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
                setProgressUpdateEnabled(true);
                if (deviceInfoExt != null) {
                    deviceInfoExt.setDlnaTickTimeByLocal(progress);
                    deviceInfoExt.mProgressAutoDelayedTimer.updateStartTime();
                    deviceInfoExt.mProgressAutoDelayedTimer.setRefreshTime(false);
                    deviceInfoExt.mProgressDelayedTimer.setRefreshTime(false);
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Disabled before anything else, so device ticks cannot move the thumb during the
            // drag; it stays disabled until onStopTrackingTouch, even when the DlnaService is
            // null.
            setProgressUpdateEnabled(false);
            DlnaService ds = WAApplication.instance.getDlnaService();
            if (ds != null) {
                ds.refreshPositionInfo();
                ds.refreshTransportInfo();
                DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
                if (deviceInfoExt != null) {
                    deviceInfoExt.mProgressDelayedTimer.setRefreshTime(true);
                    deviceInfoExt.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }
        }

        // Left empty, so the tick label changes only on release or on the next device tick, not
        // while dragging.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    long lastTickTime = 0L;
    /**
     * One listener serves every control and branches on the clicked view's identity; nothing
     * happens when there is no current device.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            DeviceItem curDev = getCurrentDevic();
            if (curDev != null) {
                if (v != null) {
                    DeviceInfoExt devExt = curDev.devInfoExt;

                    if (v == ivSongMode) {
                        // The same two buttons act as 15-step rewind/forward for podcasts and as
                        // shuffle/repeat for other Spotify playback, matching the icons chosen in
                        // updateSeekControls.
                        if (isSpotifyPodcast()) seekBackward();
                        else if (isSpotifyPlay()) toggleShuffle();
                    } else if (v == ivSongMore) {
                        if (isSpotifyPodcast()) seekForward();
                        else if (isSpotifyPlay()) cycleRepeat();
                    } else if (v == ivSongPrev) {
                        // A previous press is sent only when the timer reports valid, and each
                        // accepted press restarts the timer's start time; next presses have no
                        // such check.
                        if (curDev.devInfoExt.mPreviousDelayedTimer.isValidate()) {
                            curDev.devInfoExt.mPreviousDelayedTimer.updateStartTime();
                            WAApplication.instance.getPlayControl().previous();
                        }
                    } else if (v == ivSongNext) {
                        WAApplication.instance.getPlayControl().next();
                    } else if (v == ivSongPlay) {
                        if (curDev != null) {
                            curDev.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
                            // STOPPED and PAUSED_PLAYBACK send play and become PLAYING, while
                            // PLAYING sends pause and becomes PAUSED_PLAYBACK. Any other status
                            // sends nothing and is written back unchanged.
                            String status = devExt.getDlnaPlayStatus();
                            if (status.equals("STOPPED")) {
                                status = "PLAYING";
                                WAApplication.instance.getPlayControl().play();
                            } else if (status.equals("PLAYING")) {
                                status = "PAUSED_PLAYBACK";
                                WAApplication.instance.getPlayControl().pause();
                            } else if (status.equals("PAUSED_PLAYBACK")) {
                                status = "PLAYING";
                                WAApplication.instance.getPlayControl().play();
                            }
                            // The guessed status is stored locally before the device confirms it.
                            // For example, a press while PLAYING sends pause, stores
                            // PAUSED_PLAYBACK, and updatePlayButton switches to the paused icon
                            // right away.
                            devExt.setDlnaPlayStatusByLocal(status);
                            updatePlayButton(devExt);
                        }
                    } else if (v == btnBack) {
                        // Closing is left to the host and happens only when the host is a
                        // MusicContentPagersActivity.
                        if (getActivity() instanceof MusicContentPagersActivity) {
                            ((MusicContentPagersActivity) getActivity()).closePlayView(true);
                        }
                    } else if (v == ivSongList) {
                        addToPreset();
                    } else if (v == btnCollapse) {
                        FragMenuContentCT.setPlayControlVisible(getActivity(), false);
                    } else if (v == tvTitle) {
                        // Uses the same condition as updateHeader. When the title shows the
                        // mode-switch drawable, a tap opens FragGlobalActivity with fragment type
                        // 1; otherwise the title shows the group name and a tap opens the device
                        // list.
                        if (AppConfig.modeSwitchEnabled && isSupportModeChange()) {
                            Intent intent = new Intent(getActivity(), FragGlobalActivity.class);
                            intent.putExtra(FragGlobalActivity.KEY_FRAGMENT_TYPE, 1);
                            startActivityForResult(intent, 0);
                            getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                        } else {
                            ((MusicContentPagersActivity) getActivity()).showDeviceList(true);
                        }
                    } else if (v == ivCover) {
                        // Opens the Spotify app when the package manager has a launch intent for
                        // it; otherwise it opens the app's store listing in a VIEW intent.
                        Intent intent = WAApplication.instance.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.spotify.music");
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.spotify.music");
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy; notifier callbacks can arrive while the
        // fragment has no view or activity, which update checks for.
        AlbumInfoNotifier.getInstance().addObserver(this);
        resources = WAApplication.instance.getResources();
    }

    public void onDestroy() {
        super.onDestroy();
        AlbumInfoNotifier.getInstance().deleteObserver(this);
    }

    /**
     * rootView outlives the fragment's view, so it is inflated only once. On later calls it is
     * detached from its previous parent, because a view may have only one parent, before being
     * returned again.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_spotify_play_view, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Runs on every call, so the view lookups, listeners, progress drawable and back-button
        // style are all reapplied to the reused view.
        initViews();
        bindListeners();
        initBackButton();
        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Broadcasts are received only while the fragment is resumed; onPause unregisters the
        // receiver and resets the flag.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("play medium update ");
            filter.addAction("volume update ");
            filter.addAction("album info update ");
            filter.addAction("album cover update ");
            filter.addAction("tracksource update ");
            filter.addAction("total time update ");
            filter.addAction("tick time update ");
            filter.addAction("play status update");
            filter.addAction("play mode update ");
            filter.addAction("alias   update");
            filter.addAction("all status   update");
            filter.addAction("mute update ");
            filter.addAction("play controller volume bar hide");
            filter.addAction("volume button open and update infos");
            getActivity().registerReceiver(updateReceiver, filter);
            receiverRegistered = true;
        }

        AppLog.log("MUZO-UI", "IHeartRadioPlayView OnReume updateUIAll");
        // A full refresh on each resume brings back the state that changed while the receiver was
        // off.
        updateAllUI();
    }

    public void onPause() {
        super.onPause();
        if (receiverRegistered) {
            getActivity().unregisterReceiver(updateReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes 200 ms after the fragment becomes visible to the user. The runnable is not
        // cancelled, but updateAllUI returns when there is no activity.
        if (isVisibleToUser) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    AppLog.log("MUZO-UI", "IHeartRadioPlayView setUserVisibleHint updateUIAll");
                    updateAllUI();
                }
            }, 200);
        }
    }

    /**
     * Stops if there is no activity or device info. It hands off to another play view when
     * playback is not Spotify and auto-switching is on, and then needs a SpotifyAlbumInfo. Only
     * after these checks does it send the two alias broadcasts and run every updater.
     */
    private void updateAllUI() {
        if (getActivity() == null) return;
        DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
        if (deviceInfoExt == null) {
            AppLog.log("BasePlayView", Second_Tag + " updateUIAll --- deviceInfoExt == null");
            return;
        }
        if (!deviceInfoExt.isSpotifyPlay() && AppConfig.autoSwitchPlayView) {
            AppLog.log("BasePlayView", Second_Tag + " updateUIAll --- is not SpotifyPlay");
            FragMenuContentCT.switchPlayView(getActivity(), deviceInfoExt);
            return;
        }
        // updateControlsVisibility casts albumInfo, so nothing below may run for other album
        // types.
        if (!(deviceInfoExt.albumInfo instanceof SpotifyAlbumInfo)) {
            AppLog.log("BasePlayView", Second_Tag + " updateUIAll --- deviceInfoExt.albumInfo is not SpotifyAlbumInfo");
            return;
        }
        if(getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ct header alias"));
            getActivity().sendBroadcast(new Intent("bottom alias"));
        }
        //update ui
        updateHeader();
        updateTrackInfo(deviceInfoExt, "onResume");
        updateProgress(deviceInfoExt);
        updateControlsVisibility(deviceInfoExt);
        updatePlayButton(deviceInfoExt);
        updateCover(deviceInfoExt);
        updateSeekControls(deviceInfoExt);
    }

    /**
     * Switches between two header styles. With mode switching, the title has no text, shows a skin
     * drawable and uses wrap-content sizes; without it, the title shows the group name at a fixed
     * R.dimen.width_150 width and the header has a fixed R.dimen.width_40 height.
     */
    private void updateHeader() {
        if (tvTitle != null) {
            // Looked up on each call and cast to LinearLayout.LayoutParams, so the layout must
            // place play_view_header inside a LinearLayout.
            View header = rootView.findViewById(R.id.play_view_header);
            if (AppConfig.modeSwitchEnabled && isSupportModeChange()) {
                tvTitle.setText("");
                Drawable bottom = SkinResources.getDrawableByName(WAApplication.instance, 0, "select_audioplay_playhome_005");
                if (bottom != null) tvTitle.setBackground(bottom);
                RelativeLayout.LayoutParams rlps = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                rlps.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                tvTitle.setLayoutParams(rlps);

                LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) header.getLayoutParams();
                ps.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                header.setLayoutParams(ps);
            } else {
                tvTitle.setBackground(null);
                RelativeLayout.LayoutParams rlps = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                rlps.width = resources.getDimensionPixelSize(R.dimen.width_150);
                tvTitle.setLayoutParams(rlps);
                LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) header.getLayoutParams();
                ps.height = resources.getDimensionPixelSize(R.dimen.width_40);
                header.setLayoutParams(ps);

                DeviceItem deviceItem = getCurrentDevic();
                if(deviceItem == null){
                    tvTitle.setText("");
                }else {
                    String name = deviceItem.getGroupName();
                    tvTitle.setText(name);
                }
            }
        }
    }


    private void updateTrackInfo(DeviceInfoExt deviceInfoExt, String from) {
        // The source icon and the preset button stay visible if there is a track source or a known
        // play medium. They are hidden only when both are missing, with "UNKNOWN" and "NONE"
        // counted as missing. INVISIBLE keeps their space in the layout.
        if (StringUtils.isEmpty(deviceInfoExt.getDlnaTrackSource()) && (StringUtils.isEmpty(deviceInfoExt.getDlnaPlayMedium()) || deviceInfoExt.getDlnaPlayMedium().equals("UNKNOWN") || deviceInfoExt.getDlnaPlayMedium().equals("NONE"))) {
            ivSource.setVisibility(View.INVISIBLE);
            ivSongList.setVisibility(View.INVISIBLE);
        } else {
            ivSource.setVisibility(View.VISIBLE);
            ivSongList.setVisibility(View.VISIBLE);
        }
        // Configuration overrides the check above, so the preset button is hidden whatever the
        // track source.
        if (AppConfig.hideSongList) {
            ivSongList.setVisibility(View.INVISIBLE);
        }
        if (tvSongName != null) {
            String songName = deviceInfoExt.albumInfo.title;
            if (TextUtils.isEmpty(songName)) songName = "";
            String orig = tvSongName.getText().toString();
            // Setting the same text again is skipped, so repeated refreshes with an unchanged
            // title do not reset the TextView.
            if (orig == null || !orig.equals(songName)) {
                tvSongName.setText(songName);
            }
        }

        if (tvSingerName != null) {
            String trackSource = deviceInfoExt.getDlnaTrackSource();
            String singerName = deviceInfoExt.albumInfo.artist;
            // For TuneIn sources under a simplified-Chinese locale, the artist line shows a fixed
            // skin string instead of the artist.
            if (org.teleal.cling.support.playqueue.callback.TrackSource.isTuneIn(trackSource) && LocaleChecker.isChineseSimplified()) {
                singerName = SkinResources.getString("playview_tunein");
            }

            tvSingerName.setText(singerName);
        }
    }

    /**
     * Reconciles the device's tick and total times with what is shown, and zeros both when they
     * cannot be trusted. It then sets the bar maximum and, unless a drag is in progress, the thumb
     * and tick label.
     */
    private void updateProgress(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null || tvTimeTotal == null || tvTimeTick == null || seekTime == null) {
            return;
        }
        if (progressUpdating)
            return;
        progressUpdating = true;

        long tickTime = deviceInfoExt.getDlnaTickTime();
        long totalTime = deviceInfoExt.getDlnaTotalTime();

        String timeTick = tvTimeTick.getText().toString();
        String timeTotal = tvTimeTotal.getText().toString();
        // Tick equal to total is treated as suspect. If the labels already match, the bar resets
        // to 0/0. Otherwise the shown tick is kept when it is more than one step short of the end:
        // tick 200 of 200 with a label that parses to 190 keeps 190 (191 < 200), while a label
        // that parses to 199 gives 0/0.
        if (tickTime == totalTime) {
            if (timeTick.trim().equals(timeTotal.trim())) {
                tickTime = 0L;
                totalTime = 0L;
            } else {
                tickTime = DlnaPlayerStatus.fromTimeString(timeTick);
                if ((tickTime + 1L) < totalTime) {
                    deviceInfoExt.setDlnaTickTime(tickTime);
                } else {
                    tickTime = 0L;
                    totalTime = 0L;
                }
            }
        }
        // A tick past the total, for example 30 of 0, resets both to 0 rather than drawing an
        // overfull bar.
        if (tickTime > totalTime) {
            tickTime = 0L;
            totalTime = 0L;
        }
        tvTimeTotal.setText(DlnaPlayerStatus.getTimeTotal(totalTime));

        // The cast truncates to int, and a total of 0 leaves a bar with max 0, which
        // onStopTrackingTouch guards against.
        seekTime.setMax((int) totalTime);
        if (progressUpdateEnabled) {
            int diff = (int) (seekTime.getProgress() - tickTime);

            // If the thumb is 1 or 2 steps ahead of the reported tick, the thumb and label are
            // left as they are; otherwise both jump to the tick. With thumb 52 and tick 50 nothing
            // changes, while thumb 53 or thumb 48 is set to 50.
            if (diff > 0 && diff <= 2) {
            } else {
                seekTime.setProgress((int) tickTime);
                tvTimeTick.setText(DlnaPlayerStatus.getTimeTick(tickTime));
            }
        }
        // Cleared only when the method reaches this point; the touch-area helpers below run
        // outside the guarded section.
        progressUpdating = false;
        TouchUtils.setSeekBarTouchArea(seekTime);
        TouchUtils.setDefaultTouchPadding(btnCollapse);
    }

    /**
     * Starts by enabling everything, then hides controls by medium. On a SPOTIFY medium (compared
     * after trimming and upper-casing) with a nonzero skiplimit, seeking is disabled, the thumb
     * goes transparent and all buttons except play are hidden. On any other medium, all five
     * transport buttons are hidden.
     */
    private void updateControlsVisibility(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt != null) {
            String playMedium = deviceInfoExt.getDlnaPlayMedium();
            seekTime.setEnabled(true);
            seekTime.setThumb(WAApplication.appResources.getDrawable(R.drawable.selector_plyctrl_seektime_seekbar_thum));
            ivSongMode.setVisibility(View.VISIBLE);
            ivSongMore.setVisibility(View.VISIBLE);
            ivSongPrev.setVisibility(View.VISIBLE);
            ivSongPlay.setVisibility(View.VISIBLE);
            ivSongNext.setVisibility(View.VISIBLE);
            if (playMedium.trim().toUpperCase().equals("SPOTIFY") == true) {
                // The cast holds only because updateAllUI returns earlier when albumInfo is not a
                // SpotifyAlbumInfo.
                SpotifyAlbumInfo spotifyAlbumInfo = (SpotifyAlbumInfo) deviceInfoExt.albumInfo;
                int skipLimit = spotifyAlbumInfo.skiplimit;
                if (skipLimit != 0) {
                    seekTime.setEnabled(false);
                    seekTime.setThumb(WAApplication.appResources.getDrawable(R.drawable.transparent));
                    ivSongMode.setVisibility(View.INVISIBLE);
                    ivSongMore.setVisibility(View.INVISIBLE);
                    ivSongPrev.setVisibility(View.INVISIBLE);
                    ivSongNext.setVisibility(View.INVISIBLE);
                }
            } else {
                ivSongMode.setVisibility(View.INVISIBLE);
                ivSongMore.setVisibility(View.INVISIBLE);
                ivSongPrev.setVisibility(View.INVISIBLE);
                ivSongPlay.setVisibility(View.INVISIBLE);
                ivSongNext.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only PLAYING shows the play icon. STOPPED, PAUSED_PLAYBACK, unrecognised statuses and empty
     * or null status show the paused icon, while TRANSITIONING keeps whatever icon is already set.
     */
    private void updatePlayButton(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null || ivSongPlay == null) {
            setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            return;
        }
        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        if (playStatus != null && playStatus.length() > 0) {
            if (playStatus.equals("STOPPED")) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            } else if (playStatus.equals("PLAYING")) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtplay);
            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            } else if (!playStatus.equals("TRANSITIONING")) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
            }

            // The previous and next icons are refreshed only when a non-empty status is present.
            setPrevIcon(R.drawable.select_icon_playtrl_cvtprev);
            setNextIcon(R.drawable.select_icon_playtrl_cvtnext_main);
        } else {
            setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused);
        }
    }

    private void updateCover(DeviceInfoExt deviceInfoExt) {
        AppLog.log("BasePlayView", "updateSongCover");
        // An album info whose title, artist and album are all empty counts as having nothing to
        // show. It gets the default cover and a null cover notification instead of a load of
        // albumArtURI.
        if (TextUtils.isEmpty(deviceInfoExt.albumInfo.title)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.artist)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.album)) {
            showDefaultCover();
            notifyUpdateSongCover(null);
        } else {
            loadCover(deviceInfoExt.albumInfo.albumArtURI);
        }
    }

    /**
     * Podcasts get rewind/fast-forward icons on the mode and more buttons; other Spotify playback
     * gets shuffle/repeat icons from the current play mode.
     */
    private void updateSeekControls(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt != null) {
            Log.i("BasePlayView", "getDlnaTrackSource" + deviceInfoExt.getDlnaTrackSource());
            if (isSpotifyPodcast()) {
                Log.i("BasePlayView", "isSpotifyPodcast" + deviceInfoExt.getDlnaTrackSource());
                setIconRes(R.drawable.select_icon_playtrl_fastback, ivSongMode);
                setIconRes(R.drawable.select_icon_playtrl_fastforward, ivSongMore);
            } else if (isSpotifyPlay()) {
                updatePlayModeIcons(deviceInfoExt);
            }
        }
    }

    /**
     * Replaces the bar's progress drawable with three layers: a gray background, a gray secondary
     * layer that cannot be told apart from it, and the progress layer. The progress layer is a
     * ScaleDrawable in AppConfig.progressColor that scales horizontally with the bar's level from
     * the left (scale 1f) and keeps its full height (-1f).
     */
    private void setupProgressDrawable() {
        if (seekTime != null) {
            ColorDrawable background = new ColorDrawable(resources.getColor(R.color.gray));
            ColorDrawable progress = new ColorDrawable(resources.getColor(R.color.gray));
            ColorDrawable secondProgress = new ColorDrawable(AppConfig.progressColor);
            ScaleDrawable progressDrawable = new ScaleDrawable(secondProgress, Gravity.LEFT, 1f, -1f);
            Drawable[] progressDrawables = new Drawable[]{background, progress, progressDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(progressDrawables);
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);
            // The old drawable's bounds are copied to the new one so it draws in the same place
            // before the next layout.
            Rect bounds = seekTime.getProgressDrawable().getBounds();
            seekTime.setProgressDrawable(layerDrawable);
            seekTime.getProgressDrawable().setBounds(bounds);
        }
    }

    public void initViews() {
        btnCollapse = (Button) rootView.findViewById(R.id.vcollapse);
        ivCover = (ImageView) rootView.findViewById(R.id.vihr_img);
        ivSource = (ImageView) rootView.findViewById(R.id.vsource);
        songTimeBox = (RelativeLayout) rootView.findViewById(R.id.vsong_timebox);
        btnBack = (Button) rootView.findViewById(R.id.vbtn_back);
        tvTitle = (TextView) rootView.findViewById(R.id.vtitle);
        if (btnBack != null) {
            // This text is short-lived: onCreateView calls initBackButton after initViews, and
            // applyBackButtonStyle clears it.
            btnBack.setText(SkinResources.getString("app_title"));
        }
        tvTimeTick = (TextView) rootView.findViewById(R.id.vsong_timetick);
        tvTimeTotal = (TextView) rootView.findViewById(R.id.vsong_timetotal);
        seekTime = (SeekBar) rootView.findViewById(R.id.vseek_time);
        ivSongMode = (ImageView) rootView.findViewById(R.id.vsong_mode);
        ivSongPrev = (ImageView) rootView.findViewById(R.id.vsong_prev);
        ivSongPlay = (ImageView) rootView.findViewById(R.id.vsong_play);
        ivSongNext = (ImageView) rootView.findViewById(R.id.vsong_next);
        ivSongMore = (ImageView) rootView.findViewById(R.id.vsong_more);
        layoutContent = (LinearLayout) rootView.findViewById(R.id.vcontent);
        tvSingerName = (TextView) rootView.findViewById(R.id.vsinger_name);
        tvSongName = (TextView) rootView.findViewById(R.id.vsong_name);
        ivSongList = (ImageView) rootView.findViewById(R.id.vsong_list);
        // Rebuilt on every onCreateView, because initViews runs each time.
        setupProgressDrawable();
    }

    public void bindListeners() {
        btnCollapse.setOnClickListener(clickListener);
        ivSongMore.setOnClickListener(clickListener);
        ivSongMode.setOnClickListener(clickListener);
        ivSongNext.setOnClickListener(clickListener);
        ivSongPlay.setOnClickListener(clickListener);
        ivSongPrev.setOnClickListener(clickListener);
        btnBack.setOnClickListener(clickListener);
        layoutContent.setOnClickListener(clickListener);
        ivSongList.setOnClickListener(clickListener);
        tvTitle.setOnClickListener(clickListener);
        ivCover.setOnClickListener(clickListener);
        seekTime.setOnSeekBarChangeListener(seekBarListener);
        // Returning true consumes any touch that no child takes, so touches do not reach views
        // layered behind this screen.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Sizes the cover once, after the first layout pass gives rl_images a real height, then
        // removes itself. Each onCreateView adds a fresh one-shot listener.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                updateCoverSize();
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Makes the cover square, at 80% of the screen width when the container is taller than that,
     * otherwise at 90% of the container height. With width 1080, a height of 1000 gives 864 and a
     * height of 700 gives 630.
     */
    private void updateCoverSize() {
        if (getActivity() != null) {
            RelativeLayout rl;
            rl = (RelativeLayout) rootView.findViewById(R.id.rl_images);
            int rlHeight = rl.getHeight();
            Log.i("BasePlayView", "rlHeight:" + rlHeight);
            int width = getResources().getDisplayMetrics().widthPixels;
            Log.i("BasePlayView", "width:" + width);
            int imageSize;
            if (rlHeight > width * 0.8f) {
                imageSize = (int) (width * 0.8f);
            } else {
                imageSize = (int) (rlHeight * 0.9f);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            ivCover.setLayoutParams(layoutParams);
        }
    }

    private void setProgressUpdateEnabled(boolean enabled) {
        progressUpdateEnabled = enabled;
    }

    /**
     * Sends fast-forward, then moves the tick label and local tick time ahead by 15 without moving
     * the thumb. With max 300, progress 100 shows 115, while progress 290 gives 305 and leaves the
     * label unchanged even though the command was sent.
     */
    private void seekForward() {
        WAApplication.instance.getPlayControl().fastForward();
        long progress = seekTime.getProgress() + 15L;
        DeviceInfoExt deviceInfoExt;
        if (progress < seekTime.getMax() || progress == 0L) {
            tvTimeTick.setText(DlnaPlayerStatus.getTimeTick(progress));
            deviceInfoExt = getDeviceInfoExt();
            if (deviceInfoExt != null) {
                deviceInfoExt.setDlnaTickTimeByLocal(progress);
            }
        }
    }

    /**
     * Sends rewind, then moves the label and local tick back by 15 only if the result is not
     * negative. From 10 the result would be -5, so the label stays while the rewind command has
     * still gone out.
     */
    private void seekBackward() {
        WAApplication.instance.getPlayControl().rewind();
        long progress = seekTime.getProgress() - 15L;
        DeviceInfoExt deviceInfoExt;
        if (progress >= 0L) {
            tvTimeTick.setText(DlnaPlayerStatus.getTimeTick(progress));
            deviceInfoExt = getDeviceInfoExt();
            if (deviceInfoExt != null) {
                deviceInfoExt.setDlnaTickTimeByLocal(progress);
            }
        }
    }

    public void initBackButton() {
        setupBackButton();
    }

    private void setBackButtonBackground(Drawable drawable) {
        if (drawable != null && btnBack != null) {
            btnBack.setBackground(drawable);
        }
    }

    private void setupBackButton() {
        applyBackButtonStyle();
    }

    /**
     * Clears the text set in initViews and uses the skinned back drawable as the background. The
     * drawable is tinted with the normal/pressed colour list when SkinResources can build one.
     */
    private void applyBackButtonStyle() {
        if (btnBack != null) {
            btnBack.setText("");
            Drawable drawable = resources.getDrawable(R.drawable.play_home_back_select);
            drawable = SkinResources.applySkin(drawable);

            ColorStateList csl = SkinResources.createColorStateList(AppConfig.normalColor, AppConfig.pressedColor);
            if (csl != null) {
                drawable = SkinResources.tintDrawable(drawable, csl);
            }

            setBackButtonBackground(drawable);
        }
    }

    private void loadCover(final String imageUrl) {
        // Skips the load when the URL equals the current one; a null URL always loads. Clearing
        // bshowDefault lets a later showDefaultCover run again.
        if (imageUrl == null || !imageUrl.equals(this.currImageUrl)) {
            bshowDefault = false;
            this.currImageUrl = imageUrl;
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setSkipMemoryCache(false)
                    .setAsBitmap(true)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setPlaceHolderResId(getDefaultCoverRes())
                    .setErrorResId(getDefaultCoverRes()).build();
            // Several loads may be in flight. Each callback compares its own URL with
            // currImageUrl, and TextUtils.equals treats two nulls as equal, so only the latest
            // request updates the cover.
            GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), imageUrl, config, new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (TextUtils.equals(imageUrl, currImageUrl)) {
                        showCover(bitmap, ivCover);
                    }
                }

                @Override
                public void onError() {
                    if (TextUtils.equals(imageUrl, currImageUrl)) {
                        showCover(null, ivCover);
                    }
                }
            });
        }
    }

    /**
     * Sends the bitmap (or null) to the cover listeners and clears the blur background before
     * posting the image change. A null bitmap shows the default cover through DefaultCoverLoader.
     */
    private void showCover(final Bitmap bitmap, final ImageView view) {
        if (view == null || getActivity() == null) return;
        notifyUpdateSongCover(bitmap);
        notifyUpdateBlurBackground(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int deafult = getDefaultCoverRes();
                if (bitmap == null) {
                    DefaultCoverLoader.loadDefault(view, getActivity(), deafult);
                } else {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Ignores ids of 0 or below and a null view; otherwise it applies the skin to the drawable
     * before setting it.
     */
    private void setIconRes(int idicon, ImageView icon) {
        if (idicon > 0 && icon != null) {
            Drawable drawable = resources.getDrawable(idicon);
            if (drawable != null) {
                drawable = SkinResources.applySkin(drawable);
                if (drawable != null) {
                    if (drawable != null) {
                        icon.setImageDrawable(drawable);
                    }
                }
            }
        }
    }

    private void setPlayIcon(int idicon) {
        setIconRes(idicon, ivSongPlay);
    }

    private void setPrevIcon(int idicon) {
        setIconRes(idicon, ivSongPrev);
    }

    private void setNextIcon(int idicon) {
        setIconRes(idicon, ivSongNext);
    }

    /**
     * Mode codes 0–5 combine shuffle and repeat as listed in the case comments. Devices with
     * upnp_version 1005 or higher support all six, while older ones lack codes 1 and 5 (repeat
     * one). Any code not supported is reset locally to 0 and shown as shuffle off, repeat all, but
     * no command is sent.
     */
    private void updatePlayModeIcons(DeviceInfoExt deviceInfoExt) {
        if (ivSongMode == null || ivSongMore == null) {
            return;
        }
        int playMode = deviceInfoExt.getDlnaPlayMode();
        if (deviceInfoExt.upnp_version >= 1005) {
            switch (playMode) {
                case 0: //SHUFFLE:false  REPEAT:ALL
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle, false, R.drawable.icon_playtrl_cvtlooplist_spotify, true);
                    break;
                case 1: //SHUFFLE:false  REPEAT:ONE
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle, false, R.drawable.icon_playtrl_cvtloopsingle_spotify, true);
                    break;
                case 2: //SHUFFLE:true  REPEAT:ALL
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle_spotify, true, R.drawable.icon_playtrl_cvtlooplist_spotify, true);
                    break;
                case 3: //SHUFFLE:true  REPEAT:NONE
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle_spotify, true, R.drawable.icon_playtrl_cvtlooplist, false);
                    break;
                case 4: //SHUFFLE:false  REPEAT:NONE
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle, false, R.drawable.icon_playtrl_cvtlooplist, false);
                    break;
                case 5: //SHUFFLE:true  REPEAT:ONE
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle_spotify, true, R.drawable.icon_playtrl_cvtloopsingle_spotify, true);
                    break;
                default:
                    deviceInfoExt.setDlnaPlayModeByLocal(0);
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle, false, R.drawable.icon_playtrl_cvtlooplist_spotify, true);
                    break;
            }
        } else {
            // On older devices, codes 1 and 5 fall to the default branch here, so they are stored
            // and shown as mode 0.
            switch (playMode) {
                case 0: //SHUFFLE:false  REPEAT:ALL
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle, false, R.drawable.icon_playtrl_cvtlooplist_spotify, true);
                    break;
                case 2: //SHUFFLE:true  REPEAT:ALL
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle_spotify, true, R.drawable.icon_playtrl_cvtlooplist_spotify, true);
                    break;
                case 3: //SHUFFLE:true  REPEAT:NONE
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle_spotify, true, R.drawable.icon_playtrl_cvtlooplist, false);
                    break;
                case 4: //SHUFFLE:false  REPEAT:NONE
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle, false, R.drawable.icon_playtrl_cvtlooplist, false);
                    break;
                default:
                    deviceInfoExt.setDlnaPlayModeByLocal(0);
                    setPlayModeIcons(R.drawable.icon_playtrl_cvtshuffle, false, R.drawable.icon_playtrl_cvtlooplist_spotify, true);
                    break;
            }
        }
    }

    // toggles shuffle, keeping the repeat setting
    synchronized void toggleShuffle() {
        // The shuffle toggle swaps each mode with its partner of the same repeat setting: 0↔2 and
        // 4↔3, plus 1↔5 on newer devices. A code with no case is sent unchanged.
        DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
        if (deviceInfoExt == null) {
            return;
        }
        deviceInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int playMode = deviceInfoExt.getDlnaPlayMode();
        if (deviceInfoExt.upnp_version >= 1005) {
            switch (playMode) {
                case 0: //SHUFFLE:false  REPEAT:ALL
                    playMode = 2;
                    break;
                case 1: //SHUFFLE:false  REPEAT:ONE
                    playMode = 5; //SHUFFLE:true  REPEAT:ONE
                    break;
                case 2: //SHUFFLE:true  REPEAT:ALL
                    playMode = 0; //SHUFFLE:false  REPEAT:ALL
                    break;
                case 3: //SHUFFLE:true  REPEAT:NONE
                    playMode = 4; //SHUFFLE:false  REPEAT:NONE
                    break;
                case 4: //SHUFFLE:false  REPEAT:NONE
                    playMode = 3; //SHUFFLE:true  REPEAT:NONE
                    break;
                case 5: //SHUFFLE:true  REPEAT:ONE
                    playMode = 1; //SHUFFLE:false  REPEAT:ONE
                    break;
            }

        } else {
            switch (playMode) {
                case 0: //SHUFFLE:false  REPEAT:ALL
                    playMode = 2;  //SHUFFLE:true  REPEAT:ALL
                    break;
                case 2: //SHUFFLE:true  REPEAT:ALL
                    playMode = 0;
                    break;
                case 3: //SHUFFLE:true  REPEAT:NONE
                    playMode = 4; //SHUFFLE:false  REPEAT:NONE
                    break;
                case 4: //SHUFFLE:false  REPEAT:NONE
                    playMode = 3; //SHUFFLE:true  REPEAT:NONE
                    break;
            }
        }
        deviceInfoExt.mLoopModeDelayedTimer.updateStartTime();
        // The device is told first, then the local mode is stored and the icons are redrawn from
        // it without waiting for a device update.
        WAApplication.instance.getPlayControl().setPlayMode(playMode);
        deviceInfoExt.setDlnaPlayModeByLocal(playMode);
        updatePlayModeIcons(deviceInfoExt);

    }

    // cycles repeat all -> one -> none, keeping the shuffle setting
    synchronized void cycleRepeat() {
        DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
        if (deviceInfoExt == null) {
            return;
        }
        deviceInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int playMode = deviceInfoExt.getDlnaPlayMode();
        // On newer devices, repeat steps all → one → none within each shuffle state: 0→1→4→0 with
        // shuffle off and 2→5→3→2 with shuffle on.
        if (deviceInfoExt.upnp_version >= 1005) {
            switch (playMode) {
                case 0: //SHUFFLE:false  REPEAT:ALL
                    playMode = 1; //SHUFFLE:false  REPEAT:ONE
                    break;
                case 1:
                    playMode = 4;
                    break;
                case 2:
                    playMode = 5;
                    break;
                case 3:
                    playMode = 2;
                    break;
                case 4:
                    playMode = 0;
                    break;
                case 5:
                    playMode = 3;
                    break;
                default:
                    break;
            }
        } else {
            // Older devices have no repeat-one, so repeat only toggles between all and none: 0↔4
            // and 2↔3.
            switch (playMode) {
                case 0: //SHUFFLE:false  REPEAT:ALL
                    playMode = 4; //SHUFFLE:false  REPEAT:NONE
                    break;
                case 2: //SHUFFLE:true  REPEAT:ALL
                    playMode = 3; //SHUFFLE:true  REPEAT:NONE
                    break;
                case 3: //SHUFFLE:true  REPEAT:NONE
                    playMode = 2;
                    break;
                case 4: //SHUFFLE:false  REPEAT:NONE
                    playMode = 0;
                    break;
                default:
                    break;
            }
        }
        deviceInfoExt.mLoopModeDelayedTimer.updateStartTime();
        WAApplication.instance.getPlayControl().setPlayMode(playMode);
        deviceInfoExt.setDlnaPlayModeByLocal(playMode);
        updatePlayModeIcons(deviceInfoExt);

    }

    /**
     * The "on" icons are used as raw resources, while the "off" icons go through setIconRes and
     * get the skin applied.
     */
    private void setPlayModeIcons(int idshuffle, boolean shuffle_isfocused, int idloop, boolean loop_isfocused) {
        if (shuffle_isfocused) {
            Drawable firstOn = resources.getDrawable(idshuffle);
            ivSongMode.setImageDrawable(firstOn);
        } else {
            setIconRes(idshuffle, ivSongMode);
        }
        if (loop_isfocused) {
            Drawable lastOn = resources.getDrawable(idloop);
            ivSongMore.setImageDrawable(lastOn);
        } else {
            setIconRes(idloop, ivSongMore);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (getActivity() == null) return;
        if (handler == null) return;
        final DeviceInfoExt deviceInfo = getDeviceInfoExt();
        if (deviceInfo == null) {
            return;
        }
        if (data instanceof AlbumMessage) {
            AlbumMessage message = (AlbumMessage) data;
            MessageAlbumType type = message.getType();
            if (type.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTrackInfo(deviceInfo, "from onUpdate");
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(deviceInfo);
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayButton(deviceInfo);
                    }
                });
            } else if (!type.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                //alias update
                if (type.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateHeader();
                            if(getActivity() != null) {
                                getActivity().sendBroadcast(new Intent("ct header alias"));
                                getActivity().sendBroadcast(new Intent("bottom alias"));
                            }
                        }
                    });
                } else if (!type.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG) && !type.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.log("MUZO-UI", "SpotifyPlayControlFragment update updateUIAll");
                            updateAllUI();
                        }
                    });
                }
            }
        }
    }

    private void showDefaultCover() {
        // Once the default cover is shown, further calls do nothing until loadCover clears
        // bshowDefault.
        if (bshowDefault) return;
        bshowDefault = true;
        currImageUrl = "";
        AppLog.log("BasePlayView", "showDefCover");

        handler.post(new Runnable() {
            public void run() {
                if (ivCover != null) {
                    ivCover.setImageResource(getDefaultCoverRes());
                }
            }
        });

        notifyUpdateBlurBackground(null);
    }

    public int getDefaultCoverRes() {
        return R.drawable.audioplay_playhome_001_spotify;
    }

    /**
     * Saves the current Spotify item as a preset: albumInfo.subid is used as the title and, with a
     * local time string appended, as the queue name, along with the cover URL. The item is passed
     * to PubPresetFuc.doPresetAlbumsNoBackup with the activity and root view attached.
     */
    private void addToPreset() {
        if (getActivity() != null) {
            DeviceItem deviceItem = getCurrentDevic();
            PresetModeItem item = new PresetModeItem();
            item.activity = getActivity();
            item.parent = rootView;
            item.search_id = 0;
            item.searchUrl = "";
            item.title = deviceItem.devInfoExt.albumInfo.subid;
            item.search_page = 0;
            item.page_count = 0;
            item.strImgUrl = deviceItem.devInfoExt.albumInfo.albumArtURI;
            item.albumlist = null;
            item.queueName = deviceItem.devInfoExt.albumInfo.subid + PresetModeItem.getLocalFormatTime();
            item.sourceType = "SPOTIFY";
            item.isRadio = false;
            PubPresetFuc pF = new PubPresetFuc();
            pF.doPresetAlbumsNoBackup(item);
        }
    }
}
