/*
 * Shows the playback screen for the current device and turns button presses and seek gestures into
 * calls on the DLNA service and play control. It draws the title, subtitle, elapsed and total
 * time, play icon, cover, blurred backdrop and favorite icon. Updates come from a broadcast
 * receiver registered between onResume and onPause, from the AlbumInfoNotifier observer added in
 * onCreate and removed in onDestroy, and from a delayed refresh when the page becomes visible.
 * Most of these funnel into updateUIAll or one of its per-part updaters. onCreateView must run
 * before the updaters, because it binds the views they write to, and follows caches favorite state
 * per song id.
 */
package com.galsaza.action.tuneIn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.debug.log.LogUtils;
import com.zentalia.tuneIn.bean.callback.ProgramProfileCallBack;
import com.zentalia.tuneIn.presenter.ProfilePresenter;
import com.zentalia.tuneIn.view.page.iView.ProgramProfileView;
import com.skin.SkinResources;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.images.BlurUtil;
import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.albuminfo.AlbumInfoNotifier;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.DlnaService;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccenter.BasePlayView;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.cover.DefaultCoverLoader;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;

import config.AppConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class TuneInPlayControlFragment extends BasePlayView implements ProgramProfileView, Observer {
    private static String TAG = "TuneInPlayControlFragment";
    private static String SHADOW_TAG = "shadow_tag";
    /**
     * Gates the background blur after a cover loads; nothing in this class changes it.
     */
    private boolean bBlurBg = true;
    private AlbumAction albumAction;

    //view
    private View cview;

    private ImageView vcollapse;
    private ImageView vshadow;
    /**
     * Drawn over the blurred backdrop; showCoverDefine shows and hides it together with vshadow.
     */
    private ImageView vshadowPercent;
    private ImageView vimg_album_rect1 = null;
    private TextView vtitle;
    private ImageView tunein_playcontrol_menu;
    private ImageView tunein_devicelist_btn;
    private ImageView vsong_stop;
    private ImageView vfavorite;
    private TextView vsongname;  //音乐名称
    private TextView vsongsingername;  //歌手名称
    private ImageView vsongbackward;
    private ImageView vsongplay;
    private ImageView vsongforward;
    private RelativeLayout vtime_layout;
    private TextView vtimetotal;
    private TextView vtimetick;
    private SeekBar vtimeseeker;
    Resources mResources = null;


    /**
     * Cleared when a forward click is accepted and set again by a Timer task after CLICK_DELAY, so
     * extra forward clicks are dropped in that window.
     */
    private boolean isCanForward = true;  //是否继续相应点击下一首音乐
    private boolean isCanBack = true;  //是否继续相应点击上一首音乐
    /**
     * Lockout in milliseconds after a backward or forward click.
     */
    private final int CLICK_DELAY = 5000;


    //api
    private ProfilePresenter profilePresenter;
    /**
     * Favorite state keyed by song id; only non-empty ids are stored. updateCollectedIcon adds an
     * entry only the first time an id is seen, and after that only the add/delete success
     * callbacks change it.
     */
    private Map<String, Boolean> follows = new HashMap<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. Nothing
     * here is handled as a message; it exists so posted Runnables run on that thread.
     */
    Handler uihd = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy; update() receives the notifier's album messages
        // from then on.
        AlbumInfoNotifier.getInstance().addObserver(this);

        this.albumAction = new AlbumAction();

        // Application resources, used later for the seek bar colors and the skinned icon
        // drawables.
        mResources = WAApplication.instance.getResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoNotifier.getInstance().deleteObserver(this);

    }

    /**
     * Tracks whether songcast is registered, so onResume never registers it twice and onPause only
     * unregisters what was registered.
     */
    boolean isRegsited = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!isRegsited) {
            IntentFilter intent = new IntentFilter();
            // Intent filters match action strings exactly, so the trailing and doubled spaces in
            // these names must match the senders' strings character for character.
            intent.addAction("play medium update ");
            intent.addAction("volume update ");
            intent.addAction("album info update ");
            intent.addAction("album cover update ");
            intent.addAction("tracksource update ");
            intent.addAction("total time update ");
            intent.addAction("tick time update ");
            intent.addAction("play status update");
            intent.addAction("play mode update ");
            intent.addAction("alias   update");
            intent.addAction("all status   update");
            intent.addAction("mute update ");
            intent.addAction("play controller volume bar hide");
            intent.addAction("volume button open and update infos");
            intent.addAction("alexa pandora skip limit");
            getActivity().registerReceiver(songcast, intent);

            isRegsited = true;
        }

        AppLog.i("MUZO-UI", "IHeartRadioPlayView OnReume updateUIAll");
        // Refreshes every part at once, because broadcasts sent while paused were not received.
        updateUIAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isRegsited) {
            getActivity().unregisterReceiver(songcast);
            isRegsited = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Pager pages can become visible without a resume, so a full refresh runs 200 ms
            // later. updateUIAll checks getActivity itself, so the post is harmless if the
            // fragment detaches first.
            uihd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.i("MUZO-UI", "IHeartRadioPlayView setUserVisibleHint updateUIAll");
                    updateUIAll();
                }
            }, 200);
        }
    }

    private static final int SHOW_DEFAULT = 0;
    private static final int SHOW_CUSTOM1 = 1;
    private static final int SHOW_CUSTOM2 = 2;
    private static final int SHOW_CUSTOM3 = 3;

    /**
     * While FragMenuContentCT.blockUpdates is true every broadcast is ignored. A tick update
     * refreshes only the time row; other handled actions redraw everything, but only while device
     * info exists.
     */
    BroadcastReceiver songcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (!FragMenuContentCT.blockUpdates) {
                // The skip-limit hint is shown only when the broadcast's uuid matches the current
                // device, and both must be non-null; the full refresh below runs either way.
                if (action.equals("alexa pandora skip limit")) {
                    DeviceItem currDev = WAApplication.instance.currentDevice;
                    String content = intent.getStringExtra("skip_limit_hint");
                    String skip_uuid = intent.getStringExtra("uuid");
                    if (skip_uuid != null && currDev != null && skip_uuid.equals(currDev.uuid)) {

                        if (content != null)
                            WAApplication.instance.showMessage(getActivity(), true, content);
                    }
                } else if (action.equals("volume button open and update infos")) {
                    // This action ends here with no refresh at all.
                    return;
                }
                DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
                if (deviceInfoExt != null) {
                    // Tick broadcasts can arrive often, so they skip the full redraw and touch
                    // only the seek bar and time labels.
                    if (action.equals("tick time update ")) {
                        updateSeektime(deviceInfoExt);
                    } else {
                        updateUIAll();
                    }
                }
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused cview is detached from the old container
        // before it is returned again.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tunein_play_view, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);

            }
        }

        // These run on every call, including when cview is reused, so the view lookups and
        // listeners are set up again each time.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    //update UI
    private void updateUIAll() {
        if (getActivity() != null) {
            DeviceInfoExt deviceInfoExt = getDeviceInfoExt();

            if (deviceInfoExt == null) {
                AppLog.i(TAG, Second_Tag + " updateUIAll --- deviceInfoExt == null");
            } else {
                AppLog.i("FAVORITES_TAG", " tuneIn_songid=" + deviceInfoExt.albumInfo.tuneIn_songid);
                // If the device reports a non-empty track source that is not TuneIn and
                // auto-switching is on, FragMenuContentCT switches views and none of the updates
                // below run.
                if (!StringUtils.isEmpty(deviceInfoExt.getDlnaTrackSource()) && !deviceInfoExt.isTuneInPlay() && AppConfig.autoSwitchPlayView) {
                    AppLog.i(TAG, Second_Tag + " updateUIAll --- is't tuneInPlay");
                    FragMenuContentCT.switchPlayView(getActivity(), deviceInfoExt);
                } else {
                    if (getActivity() != null) {
                        // Tells the header and bottom bar to refresh their alias; updateAliasTitle
                        // then refreshes this screen's own title.
                        getActivity().sendBroadcast(new Intent("ct header alias"));
                        getActivity().sendBroadcast(new Intent("bottom alias"));
                    }
                    updateAliasTitle();
                    updateAlbumInfo(deviceInfoExt, "onResume");
                    updateSeektime(deviceInfoExt);
                    toggleEnableViews(deviceInfoExt);
                    updateViewPlayStatus(deviceInfoExt);
                    updateShowStyle(deviceInfoExt);
                    updateSongCover(deviceInfoExt);
                    updateViewFavoriteStatus(deviceInfoExt);

                }

            }

        }
    }

    /**
     * Shows the device Name, or ssidName when Name is blank. For example, a Name of three spaces
     * with an empty ssidName shows an empty title. With no current device the title is cleared.
     */
    private void updateAliasTitle() {
        if (vtitle != null) {
            DeviceItem target = getCurrentDevic();

            if (target == null) {
                vtitle.setText("");
            } else {
                String deviceName = target.Name;
                if (deviceName.trim().length() == 0) {
                    deviceName = target.ssidName;
                    if (StringUtils.isEmpty(deviceName) == true)
                        deviceName = "";
                }
                vtitle.setText(deviceName);
            }
        }

    }

    /**
     * The pos argument is not read. A null or empty title is shown as an empty string, while the
     * subtitle is set as given.
     */
    private void updateAlbumInfo(DeviceInfoExt deviceInfoExt, String pos) {
        if (vsongname != null) {

            String titleName = deviceInfoExt.albumInfo.title;
            if (TextUtils.isEmpty(titleName))
                titleName = "";

            vsongname.setVisibility(View.VISIBLE);
            vsongname.setText(titleName);

        }

        if (vsongsingername != null) {

            String subTitle = deviceInfoExt.albumInfo.subtitle;
            vsongsingername.setVisibility(View.VISIBLE);
            vsongsingername.setText(subTitle);

        }

    }

    /**
     * Reconciles device tick and total times with the labels already on screen, then writes total,
     * max, progress and tick. Readings that cannot be trusted are shown as 00:00.
     */
    private void updateSeektime(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt != null && vtimetotal != null && vtimetick != null && vtimeseeker != null) {

            long curr = deviceInfoExt.getDlnaTickTime();
            long total = deviceInfoExt.getDlnaTotalTime();

            String strTimeTick = vtimetick.getText().toString();
            String strTimeTotal = vtimetotal.getText().toString();
            // Equal tick and total may be a stale reading. If the labels already match, both are
            // zeroed; otherwise the shown tick is parsed back.
            if (curr == total) {
                if (strTimeTick.trim().equals(strTimeTotal.trim())) {
                    total = 0;
                    curr = 0;
                } else {
                    // Example: total 200, tick 200, and the label shows 01:40. Then curr becomes
                    // 100, and since 101 < 200 the device info is corrected to 100. At 199 or more
                    // both are zeroed.
                    curr = DlnaPlayerStatus.fromTimeString(strTimeTick);
                    if (curr + 1 < total) {
                        deviceInfoExt.setDlnaTickTime(curr);
                    } else {
                        total = 0;
                        curr = 0;
                    }
                }
            }
            // A tick past the end is treated as no position, for example tick 250 with total 200.
            if (curr > total) {
                total = 0;
                curr = 0;
            }

            // With the seek bar disabled, both labels show 00:00 and max and progress are left
            // alone. Alexa or Pandora sources skip this and still show their times.
            if (vtimeseeker.isEnabled() == false) {
                if (!deviceInfoExt.isAlexaOrPandora()) {
                    updateTimeTick(0);
                    updateTimeTotal(0);
                    return;
                }
            }
            updateTimeTotal(total);
            vtimeseeker.setMax((int) total);
            // False while the user drags or a skip is in progress, so device updates do not move
            // the thumb or tick label.
            if (shouldUpdateTickTime) {
                final int newProgress = (int) curr;
                final int diff = (int) (vtimeseeker.getProgress() - curr);
                // Jumps only when the bar is at or behind the device, or ahead by more than 2.
                // With progress 52 and curr 50, diff is 2 and nothing changes; at 53 the bar drops
                // to 50.
                if (diff <= 0 || diff > 2) {
                    vtimeseeker.setProgress(newProgress);
                    updateTimeTick(curr);
                }
            }

        }
    }

    private void updateTimeTotal(long total) {
        if (vtimetotal != null) {
            // Zero is shown as 00:00 rather than passed to the formatter; other values are
            // formatted by DlnaPlayerStatus.getTimeTotal.
            if (total == 0) {
                vtimetotal.setText("00:00");
            } else {
                vtimetotal.setText(DlnaPlayerStatus.getTimeTotal(total));
            }
        }
    }

    private void updateTimeTick(long curr) {
        if (vtimetick != null) {
            // Same zero handling as updateTimeTotal, with the formatting done by
            // DlnaPlayerStatus.getTimeTick.
            if (curr == 0) {
                vtimetick.setText("00:00");
            } else {
                vtimetick.setText(DlnaPlayerStatus.getTimeTick(curr));
            }
        }

    }

    private void toggleEnableViews(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt != null) {
            // Only isLive equal to "1" disables backward and forward. Null or any other value enables
            // them.
            boolean isLive = (deviceInfoExt.albumInfo.isLive != null && deviceInfoExt.albumInfo.isLive.equals("1"));
            AppLog.d(TAG, "deviceInfoExt.albumInfo.isLive=" + deviceInfoExt.albumInfo.isLive);
            if (isLive) {
                updateBtnEnabledStatus(new boolean[]{false, false});
            } else {
                updateBtnEnabledStatus(new boolean[]{true, true});
            }
        }
    }

    /**
     * Index 0 controls backward and index 1 controls forward. Extra entries are ignored, and a
     * shorter array only sets what it holds.
     */
    private void updateBtnEnabledStatus(boolean[] status) {
        if (status != null && status.length != 0) {

            // 上一首，下一首
            int len = status.length;
            for (int i = 0; i < len; i++) {
                if (i == 0) {
                    vsongbackward.setEnabled((status[0]));
                } else if (i == 1) {
                    vsongforward.setEnabled((status[1]));
                }
            }
        }
    }

    /**
     * PLAYING shows the tunein_music_play_d icon, and TRANSITIONING keeps whatever icon is
     * showing. STOPPED, PAUSED_PLAYBACK, any other value, an empty status or missing device info
     * show tunein_music_play_n.
     */
    private void updateViewPlayStatus(DeviceInfoExt deviceInfoExt) {

        if (deviceInfoExt != null && vsongplay != null) {
            String playStatus = deviceInfoExt.getDlnaPlayStatus();
            if (playStatus != null && playStatus.length() > 0) {
                LogUtils.i(TAG, "playStatus=" + playStatus);
                if (playStatus.equals("STOPPED")) {
                    updatePlayBtnTheme(R.drawable.tunein_music_play_n);
                } else if (playStatus.equals("PLAYING")) {
                    updatePlayBtnTheme(R.drawable.tunein_music_play_d);
                } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                    updatePlayBtnTheme(R.drawable.tunein_music_play_n);
                } else if (!playStatus.equals("TRANSITIONING")) {
                    updatePlayBtnTheme(R.drawable.tunein_music_play_n);
                }

                // Both backward and forward theme methods have empty bodies, so these calls change
                // nothing.
                updateBackwardBtnTheme(R.drawable.select_icon_playtrl_backward);
                updateForwardBtnTheme(R.drawable.select_icon_playtrl_forward);

            } else {
                updatePlayBtnTheme(R.drawable.tunein_music_play_n);
            }
        } else {
            updatePlayBtnTheme(R.drawable.tunein_music_play_n);
        }
    }

    private int displayStyle = -1;

    private void updateShowStyle(DeviceInfoExt deviceInfoExt) {
        showCoverDefine(deviceInfoExt);// 本地定义的封面样式，即定义的封面图片
    }

    /**
     * If title, artist and album are all empty, the default cover is shown and listeners get a
     * null cover. Otherwise a non-empty art URI is loaded. With metadata but no URI the previous
     * cover stays.
     */
    private void updateSongCover(DeviceInfoExt deviceInfoExt) {
        AppLog.i(TAG, "updateSongCover");

        AppLog.i(TAG, "deviceInfoExt.albumInfo.albumArtURI=" + deviceInfoExt.albumInfo.albumArtURI);
        if (TextUtils.isEmpty(deviceInfoExt.albumInfo.title)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.artist)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.album)) {
            showDefCover();
            notifyUpdateSongCover(null);
        } else if (!TextUtils.isEmpty(deviceInfoExt.albumInfo.albumArtURI)) {
            requestCover(deviceInfoExt.albumInfo.albumArtURI);
        }
    }

    private void updateViewFavoriteStatus(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt != null) {
            updateCollectedIcon(deviceInfoExt);
        }
    }

    /**
     * Replaces the seek bar drawable with gray background and secondary layers and a progress
     * layer in AppConfig.progressColor.
     */
    private void updateSeekerTheme() {
        if (vtimeseeker != null) {
            Drawable background = new ColorDrawable(mResources.getColor(R.color.gray));
            Drawable secondaryProgress = new ColorDrawable(mResources.getColor(
                    R.color.gray));
            // The ScaleDrawable's width follows the level that the SeekBar sets on the progress
            // layer, from 0 to 10000. A height scale of -1 leaves the height unscaled, so the fill
            // grows left to right.
            Drawable progress = new ScaleDrawable(new ColorDrawable(AppConfig.progressColor), Gravity.LEFT,
                    1, -1);

            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background,
                    secondaryProgress, progress});
            // The SeekBar finds its layers by these ids; without them the progress level would not
            // reach the colored layer.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);

            // A new drawable has empty bounds until the next layout, so the old bounds are copied
            // to keep the bar drawn right away.
            Rect bounds = vtimeseeker.getProgressDrawable().getBounds();
            vtimeseeker.setProgressDrawable(layerDrawable);
            vtimeseeker.getProgressDrawable().setBounds(bounds);
        }
    }

    public void initView() {
        // A new presenter is created on every onCreateView, with this fragment as its view for the
        // favorite callbacks below.
        profilePresenter = new ProfilePresenter(getActivity(), this);
        vcollapse = (ImageView) cview.findViewById(R.id.tunein_palycontrol_back);
        vimg_album_rect1 = (ImageView) cview.findViewById(R.id.vihr_img);
        vtime_layout = (RelativeLayout) cview.findViewById(R.id.vsong_timebox);


        vshadow = (ImageView) cview.findViewById(R.id.vshadow);
        vshadowPercent = (ImageView) cview.findViewById(R.id.vshadow_percent);
        vtitle = (TextView) cview.findViewById(R.id.vtitle);
        tunein_playcontrol_menu = (ImageView) cview.findViewById(R.id.tunein_playcontrol_menu);
        tunein_devicelist_btn = (ImageView) cview.findViewById(R.id.tunein_devicelist_btn);
        vsong_stop = (ImageView) cview.findViewById(R.id.vsong_stop);

        vtimetick = (TextView) cview.findViewById(R.id.vsong_timetick);
        vtimetotal = (TextView) cview.findViewById(R.id.vsong_timetotal);
        vtimeseeker = (SeekBar) cview.findViewById(R.id.vseek_time);

        vsongbackward = (ImageView) cview.findViewById(R.id.vsong_backward);
        vsongplay = (ImageView) cview.findViewById(R.id.vsong_play);
        vsongforward = (ImageView) cview.findViewById(R.id.vsong_forward);

        vsongsingername = (TextView) cview.findViewById(R.id.vsinger_name);
        vsongname = (TextView) cview.findViewById(R.id.vsong_name);
        vfavorite = (ImageView) cview.findViewById(R.id.vfavorite);
        updateSeekerTheme();
    }

    /**
     * Wires one shared click listener that branches on which view was clicked, plus the seek
     * listener and the menu buttons.
     */
    public void bindSlots() {
        vcollapse.setOnClickListener(vsongCtrlListener);
        vsongforward.setOnClickListener(vsongCtrlListener);
        vsongplay.setOnClickListener(vsongCtrlListener);
        vsongbackward.setOnClickListener(vsongCtrlListener);
        vfavorite.setOnClickListener(vsongCtrlListener);
        vtitle.setOnClickListener(vsongCtrlListener);
        vtimeseeker.setOnSeekBarChangeListener(timeSeekListener);
        vsong_stop.setOnClickListener(vsongCtrlListener);

        // Returning true consumes every touch that reaches the root, so taps on empty areas do not
        // fall through to views behind this screen.
        cview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                return true;
            }
        });
        cview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                cview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        // The menu and device-list buttons act only when hosted by MusicContentPagersActivity; in
        // any other host a click does nothing.
        tunein_playcontrol_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).showMenu(true);
                }
            }
        });
        tunein_devicelist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).showDeviceList(true);
                }
            }
        });
    }

    /**
     * Keeps the parent view from intercepting touch events.
     */
    View.OnTouchListener viewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Gate read by updateSeektime. The drag callbacks and the skip methods toggle it.
     */
    private boolean shouldUpdateTickTime = true;

    private void enableUpdateTimeTime(boolean enable) {
        shouldUpdateTickTime = enable;
    }

    SeekBar.OnSeekBarChangeListener timeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        // Stops tick updates for the drag and asks the service for fresh position and transport
        // info. Both delayed timers get refresh set to true, which onStopTrackingTouch sets back
        // to false.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            enableUpdateTimeTime(false);
            DlnaService service = WAApplication.instance.getDlnaService();
            if (service != null) {
                service.refreshPositionInfo();
                service.refreshTransportInfo();
                DeviceInfoExt ext = getDeviceInfoExt();
                if (ext != null) {
                    ext.mProgressDelayedTimer.setRefreshTime(true);
                    ext.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The dropped position is read once and used for the seek, the tick label and the
            // local tick. It is in the same units as the seek bar max.
            long progress = vtimeseeker.getProgress();
            try {

                DlnaService service = WAApplication.instance.getDlnaService();
                if (service != null) {

                    // Dropping on the end calls seekToEnd instead of seek: with max 240, a drop at
                    // 240 calls seekToEnd. If max and progress are both 0, seek(0) is sent.
                    if (progress == vtimeseeker.getMax() && progress != 0) {
                        service.seekToEnd();
                    } else {
                        service.seek((int) progress);
                    }
                    service.refreshPositionInfo();
                    service.refreshTransportInfo();

                }

            } catch (Exception e) {

            } finally {
                // Runs even when the service is missing or the call throws. The label and local
                // tick take the dropped value, and the auto timer restarts from now, before tick
                // updates resume.
                updateTimeTick(progress);
                DeviceInfoExt ext = getDeviceInfoExt();
                enableUpdateTimeTime(true);

                if (ext != null) {
                    ext.setDlnaTickTimeByLocal(progress);
                    ext.mProgressAutoDelayedTimer.updateStartTime();
                    ext.mProgressAutoDelayedTimer.setRefreshTime(false);
                    ext.mProgressDelayedTimer.setRefreshTime(false);
                }
            }

        }
    };


    long lastClickTime = 0;
    View.OnClickListener vsongCtrlListener = new View.OnClickListener() {

        // A click does nothing when there is no current device. Backward and forward only act
        // while the status is PLAYING.
        @Override
        public void onClick(View view) {
            DeviceItem currDevice = getCurrentDevic();
            if (currDevice != null && view != null) {
                DeviceInfoExt deviceInfoExt = currDevice.devInfoExt;

                if (view == vsongbackward) {
                    // Backward and forward respond only while PLAYING. Each accepted click blocks the
                    // same button for CLICK_DELAY.
                    if (deviceInfoExt.getDlnaPlayStatus().equals("PLAYING") && isCanBack) {
                        isCanBack = false;
                        runBackWardTimer();
                        ClickBackwardBtn();
                    }

                } else if (view == vsongforward) {
                    AppLog.d(TAG, "devInfoExt.getDlnaPlayStatus()=" + deviceInfoExt.getDlnaPlayStatus());
                    if (deviceInfoExt.getDlnaPlayStatus().equals("PLAYING") && isCanForward) {
                        isCanForward = false;
                        runForwardTimer();
                        ClickForwardBtn();
                    }

                } else if (view == vsongplay) {
                    ClickPlayBtn();
                } else if (view == vfavorite) {
                    ClickFavoriteBtn();
                } else if (view == vcollapse) {
                    // Collapses the play control through FragMenuContentCT.
                    FragMenuContentCT.setPlayControlVisible(getActivity(), false);
                } else if (view == vtitle) {
                    // When mode switching is on and supported, tapping the title opens
                    // FragGlobalActivity with fragment type 1. Otherwise it opens the device list.
                    if (AppConfig.modeSwitchEnabled && isSupportModeChange()) {
                        Intent intent = new Intent(getActivity(), FragGlobalActivity.class);
                        intent.putExtra(FragGlobalActivity.KEY_FRAGMENT_TYPE, 1);
                        startActivityForResult(intent, 0);
                        getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                    } else {
                        ((MusicContentPagersActivity) getActivity()).showDeviceList(true);
                    }
                } else if (view == vsong_stop) {
                    clickPlayStop();
                }
            }

        }
    };

    public void hideControlViews() {

    }

    /**
     * 收藏事件，完成收藏操作
     */
    private void ClickFavoriteBtn() {
        DeviceItem item = getCurrentDevic();
        if (item == null) {
            LogUtils.i("FAVORITES_TAG", "没有获取到当前设备");
            return;
        }
        DeviceInfoExt deviceInfoExt = item.devInfoExt;
        if (deviceInfoExt == null) {
            LogUtils.i("FAVORITES_TAG", "没有获取到当前播放信息");
            return;
        }

        boolean isCollected = false;
        if (deviceInfoExt.albumInfo.tuneIn_songid != null) {
            // Example: with follows {"s1"=true} and current id "s1", deleteFavorite("s1") is sent;
            // with id "s2" absent, addFavorite("s2") is sent.
            if (!deviceInfoExt.albumInfo.tuneIn_songid.equals("") && follows.containsKey(deviceInfoExt.albumInfo.tuneIn_songid)) {
                isCollected = follows.get(deviceInfoExt.albumInfo.tuneIn_songid);
            }
            if (isCollected) {//本地有收藏，完成取消收藏
                profilePresenter.deleteFavorite(deviceInfoExt.albumInfo.tuneIn_songid);
            } else {//本地没收藏，完成收藏
                profilePresenter.addFavorite(deviceInfoExt.albumInfo.tuneIn_songid);
            }
        }
    }

    /**
     * 点击上一首
     */
    private void ClickBackwardBtn() {
        // This seeks back 30 within the current stream rather than changing
        // track. At 95 it seeks to 65. At 30 or less it returns without seeking, but the 5 s
        // lockout has already started in the caller.
        int progress = vtimeseeker.getProgress();
        if (progress > 30) {
            progress = progress - 30;
        } else {
            return;
        }
        try {

            // From here the seek and finally steps are the same as onStopTrackingTouch, using the
            // reduced progress.
            DlnaService service = WAApplication.instance.getDlnaService();
            if (service != null) {

                if (progress == vtimeseeker.getMax() && progress != 0) {
                    service.seekToEnd();
                } else {
                    service.seek(progress);
                }
                service.refreshPositionInfo();
                service.refreshTransportInfo();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updateTimeTick(progress);
            DeviceInfoExt ext = getDeviceInfoExt();
            enableUpdateTimeTime(true);
            if (ext != null) {
                ext.setDlnaTickTimeByLocal(progress);
                ext.mProgressAutoDelayedTimer.updateStartTime();
                ext.mProgressAutoDelayedTimer.setRefreshTime(false);
                ext.mProgressDelayedTimer.setRefreshTime(false);
            }
        }

    }

    /**
     * 点击下一首
     */
    private void ClickForwardBtn() {
        // The sum is not limited to max. With max 230, progress 200 gives 230 and calls seekToEnd,
        // while 210 gives seek(240), and the label and local tick also become 240.
        int progress = vtimeseeker.getProgress() + 30;

        try {
            DlnaService service = WAApplication.instance.getDlnaService();
            if (service != null) {
                if (progress == vtimeseeker.getMax() && progress != 0) {
                    service.seekToEnd();
                } else {
                    service.seek(progress);
                }
                service.refreshPositionInfo();
                service.refreshTransportInfo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // As in the other seek paths, the tick label, local tick and timers are updated even
            // if no service was reached.
            updateTimeTick(progress);
            DeviceInfoExt ext = getDeviceInfoExt();
            enableUpdateTimeTime(true);
            if (ext != null) {
                ext.setDlnaTickTimeByLocal(progress);
                ext.mProgressAutoDelayedTimer.updateStartTime();
                ext.mProgressAutoDelayedTimer.setRefreshTime(false);
                ext.mProgressDelayedTimer.setRefreshTime(false);
            }
        }

    }

    /**
     * 点击播放/暂停
     */
    private void ClickPlayBtn() {
        // Works as a toggle from the last known status, and writes the expected status locally at
        // once so the icon changes before the device reports it.
        DeviceItem currentDevic = getCurrentDevic();
        if (currentDevic == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = currentDevic.devInfoExt;

        if (deviceInfoExt != null) {
            // Restarts the pause/play delayed timer's start time before any command is sent.
            currentDevic.devInfoExt.mPausePlayDelayedTimer.updateStartTime();

            String playStatus = deviceInfoExt.getDlnaPlayStatus();
            String trackSource = deviceInfoExt.getDlnaTrackSource();

            // STOPPED or PAUSED_PLAYBACK sends play and PLAYING sends pause. Any other status,
            // such as TRANSITIONING, sends nothing and writes the same status back.
            if (playStatus.equals("STOPPED")) {
                playStatus = "PLAYING";
                WAApplication.instance.getPlayControl().play();
            } else if (playStatus.equals("PLAYING")) {
                playStatus = "PAUSED_PLAYBACK";
                WAApplication.instance.getPlayControl().pause();

            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                playStatus = "PLAYING";

                // For a Prime source, resuming still sends play but keeps PAUSED_PLAYBACK as the
                // local status.
                if (trackSource.equals("Prime")) {
                    playStatus = "PAUSED_PLAYBACK";
                }
                WAApplication.instance.getPlayControl().play();
            }
            deviceInfoExt.setDlnaPlayStatusByLocal(playStatus);
            updateViewPlayStatus(deviceInfoExt);

        }
    }

    /**
     * Sends stop only when the status is not already STOPPED. In both cases the local status
     * becomes STOPPED and the play icon is redrawn.
     */
    private void clickPlayStop() {
        DeviceItem currentDevic = getCurrentDevic();
        if (currentDevic == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = currentDevic.devInfoExt;

        if (deviceInfoExt != null) {
            currentDevic.devInfoExt.mPausePlayDelayedTimer.updateStartTime();

            String playStatus = deviceInfoExt.getDlnaPlayStatus();

            if (!playStatus.equals("STOPPED")) {
                playStatus = "STOPPED";
                WAApplication.instance.getPlayControl().stop();
            }
            deviceInfoExt.setDlnaPlayStatusByLocal(playStatus);
            updateViewPlayStatus(deviceInfoExt);

        }
    }

    /**
     * Ignores non-positive resource ids; the state is passed through to updateFavoritesBtnTheme.
     */
    private void updateFavoriteIcon(final int resID, final int state) {
        if (resID > 0) {
            updateFavoritesBtnTheme(resID, state);
        }
    }

    public void initUtils() {
    }

    private void requestCover(String url) {

        // An unchanged URL is not loaded again. currImageUrl always holds the latest requested
        // URL, so both callbacks drop results for an older URL and a slow earlier load cannot
        // replace a newer cover.
        if (url == null || url.equals(currImageUrl) == false) {
            // Clearing bshowDefault lets a later showDefCover call take effect again.
            bshowDefault = false;
            currImageUrl = url;

            final ImageView finalTarget = vimg_album_rect1;

            // Bitmaps are cached in memory and on disk as source data, and the default album image
            // is both the placeholder and the error image.
            ImageLoadConfig imgConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setSkipMemoryCache(false)
                    .setAsBitmap(true)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setPlaceHolderResId(getDefaultAlbumImage())
                    .setErrorResId(getDefaultAlbumImage())
                    .build();

            GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), url, imgConfig, new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (!url.equals(currImageUrl)) {
                        return;
                    }

                    refreshAlbumImage(bitmap, finalTarget);
                    if (bBlurBg) {
                        // Blurring runs on its own thread; the result reaches the view through
                        // refreshVShadow.
                        new BlurBgThread(bitmap).start();
                    }

                }

                @Override
                public void onError() {
                    if (!url.equals(currImageUrl)) {
                        return;
                    }
                    // On failure the backdrop and the cover both fall back to their defaults.
                    refreshVShadow(null);

                    refreshAlbumImage(null, finalTarget);

                }
            });
        }

    }

    /**
     * Listeners are told of the new cover, possibly null, on the calling thread; the ImageView
     * change is posted to uihd. A null bitmap loads the default album image.
     */
    private void refreshAlbumImage(final Bitmap bitmap, final ImageView target) {
        if (target != null) {
            if (getActivity() == null)
                return;
            notifyUpdateSongCover(bitmap);
            uihd.post(new Runnable() {
                @Override
                public void run() {
                    int defcover = getDefaultAlbumImage();
                    if (bitmap == null) {
                        DefaultCoverLoader.loadDefault(target, getActivity(), defcover);
                    } else {
                        target.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Called from BlurBgThread and from load errors, so the view change is posted to uihd.
     * notifyUpdateBlurBackground runs directly on the calling thread. A null bitmap shows the
     * default blur image.
     */
    private void refreshVShadow(final Bitmap bmblur) {

        if (getActivity() == null)
            return;
        if (uihd == null)
            return;
        if (vshadow == null)
            return;

        uihd.post(new Runnable() {
            @Override
            public void run() {
                int defcover = getDefaultBlur();
                AppLog.d(SHADOW_TAG, "bmblur=" + bmblur);
                if (bmblur == null) {
                    DefaultCoverLoader.loadDefault(vshadow, getActivity(), defcover);
                } else {
                    vshadow.setImageBitmap(bmblur);
                }
            }
        });
        notifyUpdateBlurBackground(bmblur);
    }

    /**
     * The drawable passes through SkinResources.applySkin before it is set. A non-positive id, a
     * null icon or a null result leaves the icon unchanged.
     */
    private void updateIconTheme(int resID, ImageView icon) {
        if (resID > 0 && icon != null) {
            Drawable temp = mResources.getDrawable(resID);
            if (temp != null) {
                Drawable drable = SkinResources.applySkin(temp);
                if (drable != null) {
                    icon.setImageDrawable(drable);
                }
            }

        }
    }

    /**
     * Same skinning path as updateIconTheme, always aimed at vfavorite.
     */
    private void updateFavoritesBtnTheme(int resID, int state) {
        if (resID > 0) {
            Drawable temp = mResources.getDrawable(resID);
            if (temp != null) {
                Drawable drable = SkinResources.applySkin(temp);
                if (drable != null) {
                    vfavorite.setImageDrawable(drable);
                }
            }

        }

    }

    private void updatePlayBtnTheme(int resID) {
        updateIconTheme(resID, vsongplay);
    }

    private void updateBackwardBtnTheme(int resID) {
    }

    private void updateForwardBtnTheme(int resID) {
    }

    /**
     * Seeds follows from isFollowing, where only "1" counts as collected, then reads the cached
     * value back. Once a user add or delete has succeeded, that result outranks later isFollowing
     * values for the same id.
     */
    private void updateCollectedIcon(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt.albumInfo != null && deviceInfoExt.albumInfo.tuneIn_songid != null) {
            boolean isCollected = false;
            LogUtils.i("FAVORITES_TAG", "deviceInfoExt.albumInfo.isFollowing=" + deviceInfoExt.albumInfo.isFollowing);
            if (deviceInfoExt.albumInfo.isFollowing != null && deviceInfoExt.albumInfo.isFollowing.equals("1")) {
                //已经是收藏状态
                isCollected = true;
            }
            // Example: the first update with isFollowing "1" stores true. After a successful
            // delete stores false, later updates still reporting "1" show the icon as not
            // collected.
            if (!deviceInfoExt.albumInfo.tuneIn_songid.equals("") && !follows.containsKey("" + deviceInfoExt.albumInfo.tuneIn_songid))
                follows.put("" + deviceInfoExt.albumInfo.tuneIn_songid, isCollected);

            if (!deviceInfoExt.albumInfo.tuneIn_songid.equals("") && follows.containsKey(deviceInfoExt.albumInfo.tuneIn_songid)) {
                isCollected = follows.get(deviceInfoExt.albumInfo.tuneIn_songid);
            }

            LogUtils.i("FAVORITES_TAG", "isCollected=" + isCollected);
            LogUtils.i("FAVORITES_TAG", "vfavorite.isEnabled()=" + vfavorite.isEnabled());
            // A disabled favorite button gets state -1.
            if (vfavorite.isEnabled()) {
                if (isCollected) {//已经是收藏状态
                    setFavoriteState(1);
                } else {//未收藏状态
                    setFavoriteState(0);
                }
            } else {
                setFavoriteState(-1);
            }
        }
    }

    /**
     * States -1 and 0 use the same icon, tunein_music_more_n; 1 uses tunein_music_more_d; other
     * values change nothing.
     */
    public void setFavoriteState(int state) {
        switch (state) {
            case -1:
                updateFavoriteIcon(R.drawable.tunein_music_more_n, -1);
                break;
            case 0:
                updateFavoriteIcon(R.drawable.tunein_music_more_n, 0);
                break;
            case 1:
                updateFavoriteIcon(R.drawable.tunein_music_more_d, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Notifier callbacks may arrive on any thread, so each UI change is posted to uihd. Device
     * info is read once here and the posted work uses that instance.
     */
    @Override
    public void update(Observable observable, Object object) {
        if (getActivity() == null)
            return;
        if (uihd == null)
            return;
        final DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
        if (deviceInfoExt == null)
            return;
        if (object instanceof AlbumMessage) {
            MessageAlbumType albumType = ((AlbumMessage) object).getType();
            if (albumType.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                uihd.post(new Runnable() {
                    @Override
                    public void run() {
                        updateAlbumInfo(deviceInfoExt, "from onUpdate");
                    }
                });

            } else if (albumType.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                uihd.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSeektime(deviceInfoExt);
                    }
                });
            } else if (albumType.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                uihd.post(new Runnable() {
                    @Override
                    public void run() {
                        updateViewPlayStatus(deviceInfoExt);
                    }
                });
            } else if (albumType.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uihd.post(new Runnable() {
                    @Override
                    public void run() {
                        updateAliasTitle();
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("ct header alias"));
                            getActivity().sendBroadcast(new Intent("bottom alias"));
                        }

                    }
                });
            } else if (!albumType.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG)
                    && !albumType.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {
                uihd.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.i("MUZO-UI", "IHeartRadioPlayView update updateUIAll");
                        updateUIAll();
                    }
                });

            }
        }


    }


    /**
     * Sets displayStyle to 1. The blurred backdrop and its overlay are shown only when an art URI
     * exists, and the album image is always made visible.
     */
    private void showCoverDefine(DeviceInfoExt deviceInfoExt) {
        displayStyle = 1;

        AppLog.i(TAG, "deviceInfoExt=" + deviceInfoExt);
        if (deviceInfoExt != null) {
            AppLog.i(TAG, "deviceInfoExt.albumInfo.albumArtURI=" + deviceInfoExt.albumInfo.albumArtURI);
        }

        if (deviceInfoExt == null || StringUtils.isEmpty(deviceInfoExt.albumInfo.albumArtURI) == true) {
            vshadow.setVisibility(View.GONE);
            vshadowPercent.setVisibility(View.GONE);
        } else {
            vshadow.setVisibility(View.VISIBLE);
            vshadowPercent.setVisibility(View.VISIBLE);
        }


        vimg_album_rect1.setVisibility(View.VISIBLE);

    }

    /**
     * Runs once until requestCover clears bshowDefault. Resetting currImageUrl makes the next
     * request load even the same URL as before, and drops late results from any load still
     * pending.
     */
    private void showDefCover() {
        if (bshowDefault == false) {
            bshowDefault = true;
            currImageUrl = "";
            vshadow.setVisibility(View.GONE);
            AppLog.i(TAG, "showDefCover");
            uihd.post(new Runnable() {
                @Override
                public void run() {
                    if (vimg_album_rect1 != null) {
                        vimg_album_rect1.setImageResource(getDefaultAlbumImage());
                    }
                }
            });

            notifyUpdateBlurBackground(null);
        }
    }

    /**
     * Returns the same drawable whether or not device info is present.
     */
    public int getDefaultBlur() {
        if (getDeviceInfoExt() == null) {
            return R.drawable.launchflow_launchimage_001_an;
        }
        return R.drawable.launchflow_launchimage_001_an;
    }

    /**
     * Returns the same drawable whether or not device info is present; it also serves as the Glide
     * placeholder and error image.
     */
    public int getDefaultAlbumImage() {
        if (getDeviceInfoExt() == null) {
            return R.drawable.tunein_music_playnew;
        }
        return R.drawable.tunein_music_playnew;
    }

    @Override
    public void getProgfileData(ProgramProfileCallBack data) {
        //服务器返回当前播放节目的状态
    }

    @Override
    public void onGetProfileDataFail() {
        //服务器返回当前播放节目的状态
        LogUtils.i("FAVORITES_TAG", " programDetailCallBack  获取失败");
    }

    /**
     * Presenter callback after an add succeeds. The song id is read when the callback runs, and it
     * is marked true in follows so the next click sends delete.
     */
    @Override
    public void addFavoriteSuc() {
        LogUtils.i("FAVORITES_TAG", " addFavoriteSuc");
        setFavoriteState(1);
        WAApplication.instance.showMessage(getActivity(), true, SkinResources.getString("tunein_favorite_suc"));
        DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
        if (deviceInfoExt != null && deviceInfoExt.albumInfo.tuneIn_songid != null && !deviceInfoExt.albumInfo.tuneIn_songid.equals("")) {
            follows.put(deviceInfoExt.albumInfo.tuneIn_songid, true);
        }
    }

    /**
     * Only a message is shown; the icon and follows keep their previous values.
     */
    @Override
    public void addFavoriteEro() {
        LogUtils.i("FAVORITES_TAG", " addFavoriteEro");
        WAApplication.instance.showMessage(getActivity(), true, SkinResources.getString("tunein_favorite_fal"));
    }

    /**
     * Presenter callback after a delete succeeds. It marks the current song id false in follows,
     * so the next click sends add.
     */
    @Override
    public void deleteFavoriteSuc() {
        LogUtils.i("FAVORITES_TAG", " deleteFavoriteSuc");
        setFavoriteState(0);
        WAApplication.instance.showMessage(getActivity(), true, SkinResources.getString("tunein_unfavorite_suc"));
        DeviceInfoExt deviceInfoExt = getDeviceInfoExt();
        if (deviceInfoExt != null && deviceInfoExt.albumInfo.tuneIn_songid != null && !deviceInfoExt.albumInfo.tuneIn_songid.equals("")) {
            follows.put(deviceInfoExt.albumInfo.tuneIn_songid, false);
        }
    }

    /**
     * Only a message is shown; the icon and follows keep their previous values.
     */
    @Override
    public void deleteFavoriteEro() {
        LogUtils.i("FAVORITES_TAG", " deleteFavoriteEro");
        WAApplication.instance.showMessage(getActivity(), true, SkinResources.getString("tunein_unfavorite_fal"));
    }

    /**
     * 点击前进键，不相应其他事件5000毫秒
     */
    private void runForwardTimer() {
        // Each accepted click starts a new Timer. Its task re-enables forward clicks after
        // CLICK_DELAY, on the timer's own thread, and then ends that thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isCanForward = true;
                timer.cancel();
            }
        }, CLICK_DELAY);
    }

    /**
     * Same as runForwardTimer, for isCanBack.
     */
    private void runBackWardTimer() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isCanBack = true;
                timer.cancel();
            }
        }, CLICK_DELAY);
    }

    /**
     * Blurs one cover bitmap off the UI thread, skipping the work when the fragment is detached or
     * the bitmap is null, then hands the result to refreshVShadow.
     */
    class BlurBgThread extends Thread {
        private Bitmap bitmap;

        BlurBgThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();
            if (bitmap != null && getActivity() != null) {
                Bitmap bmblur = BlurUtil.blur(bitmap, getActivity());
                refreshVShadow(bmblur);
            }
        }
    }
}
