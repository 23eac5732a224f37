/*
 * Builds the option list shown for one device and presents it in a bottom popup, then routes each
 * tap to the screen or action for that option. Entries come first from a skin string array, then
 * from IoT flags in the device status, then from a Bluetooth capability check. Each entry carries
 * a status: 1 is usable, 2 is shown greyed and ignored on tap, and 3 is left out of the popup. The
 * update methods change statuses in the shared items list, and the popup copies the non-hidden
 * entries each time it is shown, so updates must come before show to be seen. The popup also reads
 * the device's shutdown timer when shown, lets the user set it, and runs a local countdown that
 * keeps the remaining time on screen.
 */
package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.SkinResources;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;
import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.ShutdownTimerAction;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.action.skin.SkinInstaller;
import com.galsaza.adapter.timer.TimerAdapter;
import com.galsaza.alexa.auth.AlexaAuthHelper;
import com.galsaza.alexa.auth.AlexaAuthListener;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.capability.CapabilityUtils;
import com.galsaza.model.capability.DeviceCapability;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.alarm.AlarmSettingTimeActivity;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesdevcenter.BassTrebleActivity;
import com.galsaza.view.pagesdevcenter.ChangeColorActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.ShutdownDeviceActivity;
import com.galsaza.view.pagesdevcenter.WiFiStrengthActivity;
import com.galsaza.view.pagesdevconfig.AboutDeviceActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.BTSpeakersSettingActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.service.BTCallback;
import com.galsaza.view.pagesdevconfig.bt_transmitter.service.BTService;
import com.galsaza.view.pagesdevconfig.bt_transmitter.service.BTServiceImpl;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTDeviceUtils;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTLog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.amazon.AlexaSettingsActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns the option entries and the popup for one device. It also serves as the auth listener for
 * the flow started by testAlexa, whose four callbacks each hide the loading indicator.
 */
public class DeviceOptionsDlg implements AlexaAuthListener {
    /**
     * Raw entries from the skin array, each an "icon:name:status:type" string that parseOption
     * splits by position.
     */
    private String[] settingKeys;

    private Context context = null;
    public OptionsPopupWindow popup = null;
    /**
     * Master list in insertion order. It keeps status 3 entries too, so the update methods can
     * make them visible later; only setOptions filters them out.
     */
    private List<DlgPopupOptionsItemBase> items = new ArrayList<>();
    private DeviceItem device;
    /**
     * Bound to the thread that constructs the dialog. Tap handling uses it to post the delayed
     * dismiss, and the auth callbacks use it to start the next screen.
     */
    private Handler handler = new Handler();
    /**
     * Becomes true only in openAliasSetting when aliasFromOption is set, and nothing here sets it
     * back.
     */
    public boolean fromOption = false;

    /**
     * Options are loaded before the popup exists. The popup's adapter stays empty until show
     * passes it the list.
     */
    public DeviceOptionsDlg(Context context, DeviceItem device) {
        this.context = context;
        this.device = device;
        // The device must be non-null when the Bluetooth transmitter flag is on, because
        // supportsBtTransmitter reads its status without a null check.
        loadOptions();
        popup = new OptionsPopupWindow(this.context);
        initViews();
    }

    private void initViews() {
    }

    private void loadOptions() {
        // The same alternateUiEnabled flag also picks the equalizer fragment in openEqSetting.
        if (AppConfig.alternateUiEnabled) {
            settingKeys = SkinResources.getStringArray("devicemanage_devicehome_setting_muzotest");
        } else {
            settingKeys = SkinResources.getStringArray("devicemanage_devicehome_setting");
        }
        // A missing or empty array returns here, before the IoT and Bluetooth entries are added,
        // so the popup then has no options at all.
        if (settingKeys == null || settingKeys.length == 0)
            return;

        for (String key : settingKeys) {
            DlgPopupOptionsItemBase item = parseOption(key);
            // parseOption returns null only for an empty key; such keys are skipped.
            if (item != null)
                items.add(item);
        }

        addIotOptions();
        // The Bluetooth entry is always added last with status 1 and does not pass through
        // applyOptionStatus.
        if (supportsBtTransmitter()) {
            DlgPopupOptionsItemBase i = createOption(SkinResources.getString("devicelist_Bluetooth_Setting"),
                    1, "devicemanage_devicehome_010", "bluetooth_speakers_setting");
            items.add(i);
        }
    }

    /**
     * Adds at most two entries: the binding entry, and one of the two light entries. The third
     * entry built here is discarded.
     */
    private void addIotOptions() {
        if (!AppConfig.iotEnabled) return;
        if (device == null) return;

        String bindingDeviceSource = SkinResources.getString("iot_Binding_device");
        String iotLightSource = SkinResources.getString("iot_Light_Settings");
        String lightModeSource = SkinResources.getString("setting_Light_mode");

        DlgPopupOptionsItemBase bindingDevice = createOption(
                SkinResources.getString(bindingDeviceSource),
                1,
                "devicemanage_devicehome_bindingdevice",
                "register_device");

        DlgPopupOptionsItemBase iotLightSettings = createOption(SkinResources.getString(iotLightSource),
                1, "devicemanage_devicehome_lightingsetting", "device_light_mode");

        DlgPopupOptionsItemBase iotLightMode = createOption(SkinResources.getString(lightModeSource),
                1, "devicemanage_devicehome_012", "device_light_mode");

        // TextUtils.equals is null-safe, so a missing mqtt_support value simply means no binding
        // entry.
        if (TextUtils.equals(device.devStatus.mqtt_support, "1")) {
            items.add(bindingDevice);
        }
        // Both light entries have type device_light_mode, so either one opens the same IoT light
        // settings screen. The flag only picks which label and icon are used.
        if (device.devStatus.lbc_support > 0) {
            if (AppConfig.iotLightEnabled)
                items.add(iotLightSettings);
            else
                items.add(iotLightMode);
        }
    }

    /**
     * Builds an entry with the given status as is. Unlike parseOption, it applies no per-type
     * override.
     */
    private DlgPopupOptionsItemBase createOption(String name, int status, String icon, String type) {
        DlgPopupOptionsItemBase i = new DlgPopupOptionsItemBase();
        i.name = name;
        i.status = status;
        i.icon = icon;
        i.type = type;
        return i;
    }

    // Parses an "icon:name:status:type" entry
    private DlgPopupOptionsItemBase parseOption(String key) {
        // Fields are taken by position, so "ic_a:key_b:1:rename" gives icon "ic_a", name resolved
        // from "key_b", status 1 and type "rename". Fields after the fourth are ignored, and
        // fields that are absent keep their defaults.
        DlgPopupOptionsItemBase result = null;
        if (StringUtils.isEmpty(key))
            return result;
        // split drops trailing empty strings, so "a:b:1:" yields three fields and type stays
        // unset.
        String[] keyValues = key.split(":");
        if (keyValues == null || keyValues.length == 0)
            return result;

        DlgPopupOptionsItemBase item = new DlgPopupOptionsItemBase();
        for (int i = 0, count = keyValues.length; i < count; ++i) {
            String val = keyValues[i];
            if (i == 0)
                item.icon = val;
            else if (1 == i)
                item.name = SkinResources.getString(val);
            else if (2 == i)
                item.status = Integer.parseInt(val);
            else if (3 == i)
                item.type = val;
        }
        // The status parsed from the skin array is only a default. applyOptionStatus may replace
        // it based on the type.
        return applyOptionStatus(item);
    }

    // status: 1 = enabled, 2 = greyed out, 3 = hidden
    private DlgPopupOptionsItemBase applyOptionStatus(DlgPopupOptionsItemBase base) {
        // Each type string matches at most one of these checks, and any type not listed keeps the
        // status parsed from the array. Several types are forced to 3 here, so they stay hidden
        // until a caller uses setOptionStatus to turn them on. Examples are eq_setting,
        // amazon_alexa_settings and alarm_clock.
        if (base.type.equals("rename")) {
        }
        if (base.type.equals("setting_color")) {
            base.status = 3;
        }
        if (base.type.equals("speaker_info")) {
            base.status = 1;
        }
        if (base.type.equals("preset_content")) {
            // The preset entry is shown or hidden only by the presetContentEnabled config flag,
            // whatever the array said.
            if (AppConfig.presetContentEnabled)
                base.status = 1;
            else
                base.status = 3;
        }
        if (base.type.equals("alarm_clock")) {
            base.status = 3;
        }
        if (base.type.equals("setting_time")) {
            base.status = 3;
        }
        if (base.type.equals("light_control")) {
            base.status = 3;
        }
        if (base.type.equals("sleep_timer")) {
            base.status = 1;
        }
        if (base.type.equals("send_us_feedback")) {
            base.status = 3;
        }
        if (base.type.equals("bass_treble")) {
            // bass_treble is always greyed at load, and no update method in this class changes it,
            // so its tap branch never opens the screen.
            base.status = 2;
        }
        if (base.type.equals("wifi_strength")) {
            base.status = 1;
        }
        if (base.type.equals("amazon_alexa_settings")) {
            base.status = 3;
        }
        if (base.type.equals("eq_setting")) {
            base.status = 3;
        }
        if (base.type.equals("device_reboot_test")) {
            // The reboot and on/off test entries are gated the same way, each by its own config
            // flag.
            if (AppConfig.rebootTestEnabled) {
                base.status = 1;
            } else {
                base.status = 3;
            }
        }
        if (base.type.equals("device_onoffline_test")) {
            if (AppConfig.onOffTestEnabled) {
                base.status = 1;
            } else {
                base.status = 3;
            }
        }
        return base;
    }

    /**
     * Linear scan by exact type. updateEqSetting uses it to avoid adding a second EQ entry.
     */
    private boolean hasOption(String type) {
        if (items != null && items.size() > 0) {
            for (DlgPopupOptionsItemBase item : items) {
                if (item.type.equals(type))
                    return true;
            }
        }
        return false;
    }

    /**
     * Adds the EQ entry only if the device has EQ and no entry of that type exists yet, then sets
     * its status. For example, (true, false) adds it if needed and greys it with status 2. (false,
     * x) adds nothing and hides any existing entry with status 3.
     */
    public void updateEqSetting(boolean hasEq, boolean hasEnabledEq) {
        if (hasEq && !hasOption("eq_setting")) {
            DlgPopupOptionsItemBase base = new DlgPopupOptionsItemBase();
            base.name = SkinResources.getString("EQ");
            base.status = 1;
            base.icon = "devicemanage_devicehome_011";
            base.type = "eq_setting";
            items.add(base);
        }
        setOptionStatus("eq_setting", hasEq, hasEnabledEq);
    }

    /**
     * Has no effect unless the skin array produced an amazon_alexa_settings entry, because
     * setOptionStatus never adds entries.
     */
    public void updateAlexaSettings(boolean hasAlexa, boolean hasAlexaIp) {
        setOptionStatus("amazon_alexa_settings", hasAlexa, hasAlexaIp);
    }

    /**
     * Same as the other update methods: (true, true) gives 1, (true, false) gives 2, and false
     * gives 3. An entry must already exist.
     */
    public void updateAlarmClock(boolean hasAlarmClock, boolean valid) {
        setOptionStatus("alarm_clock", hasAlarmClock, valid);
    }

    public void updateSleepTimer(boolean hasSleepTimer, boolean valid) {
        // The config flag overrides the caller, so the sleep timer entry becomes hidden whatever
        // the device reports.
        if (AppConfig.sleepTimerHidden) {
            hasSleepTimer = false;
        }
        setOptionStatus("sleep_timer", hasSleepTimer, valid);
    }

    public void show(View anchor) {
        showOptions(anchor);
    }

    /**
     * setOptions runs on each show, so status changes made since the last show are applied now.
     * The click listener is replaced on each call, so there is only one listener even after
     * repeated shows.
     */
    protected void showOptions(View anchor) {
        popup.setOptions(items);
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.setOnOptionClickListener(new OptionsPopupWindow.OnOptionClickListener() {

            // postion indexes the filtered list held by the adapter, not items, so hidden entries
            // never shift the mapping.
            @Override
            public void onOptionClick(int postion, List<DlgPopupOptionsItemBase> options) {
                DlgPopupOptionsItemBase i = options.get(postion);
                // Greyed entries do nothing, and the popup stays open because this returns before
                // the delayed dismiss.
                if (i.status == 2)
                    return;

                String type = i.type;
                switch (type) {
                    case "rename":
                        openAliasSetting();
                        break;
                    case "setting_color":
                        openColorSetting();
                        break;
                    case "speaker_info":
                        openAboutDevice();
                        break;
                    case "preset_content":
                        openDeviceContent();
                        break;
                    case "alarm_clock":
                        openAlarmSetting();
                        break;
                    case "setting_time":
                        openAlarmTime();
                        break;
                    case "wifi_strength":
                        openWifiStrength();
                        break;
                    case "bass_treble":
                        // Status 2 has already returned above, so this opens the screen only when
                        // the entry is usable.
                        if (i.status == 1) {
                            openBassTreble();
                        }
                        break;
                    case "sleep_timer":
                        openShutdown();
                        break;
                    // Returns instead of breaking, so the delayed dismiss is skipped. The
                    // Bluetooth chain closes the popup itself once the history arrives, and leaves
                    // it open on failure.
                    case "bluetooth_speakers_setting":
                        openBluetoothSettings();
                        return;
                    case "device_onoffline_test":
                        openOnOffTest();
                        break;
                    case "amazon_alexa_settings":
                        openAlexaSettings();
                        break;
                    case "amazon_alexa_test":
                        testAlexa();
                        break;
                    case "eq_setting":
                        openEqSetting();
                        break;
                    case "device_reboot_test":
                        openRebootTest();
                        break;
                    case "device_light_mode":
                        openIotLightSettings();
                        break;
                    // Also returns, so the popup stays open behind the login screen.
                    case "register_device":
                        openIotLogin(popup);
                        return;
                    case "sound_control":
                        openSoundControl();
                        break;
                    // These two types start nothing, but the popup still closes after the delay.
                    case "light_control":
                        break;
                    case "send_us_feedback":
                        break;
                    default:
                        break;
                }

                // Posts the dismiss 500 ms after the tap, once the target activity has been
                // started. dismissPopup checks isShowing, so it does nothing if the popup has
                // already closed.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissPopup();
                    }
                }, 500);
            }
        });

    }

    /**
     * Returns without doing anything when the dialog was created without a device. Otherwise it
     * opens the shared container activity with a fragment tag.
     */
    private void openSoundControl() {

        if (device == null) {
            return;
        }
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "yamaha_sound_control");
        context.startActivity(intent);
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Maps the two flags onto a status: not visible gives 3, visible and enabled gives 1, and
     * visible but disabled gives 2. Only the first entry of the given type changes, and a type
     * that is missing leaves the list untouched.
     */
    private void setOptionStatus(String option, boolean visible, boolean enabled) {
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; ++i) {
                DlgPopupOptionsItemBase item = items.get(i);
                if (item.type.equals(option)) {
                    if (visible == false) {
                        item.status = 3;
                    } else {
                        if (enabled == true) {
                            item.status = 1;
                        } else {
                            item.status = 2;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * An EventBus subscriber that runs on the main thread. Its body does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvEventMessage(SettingOptionEventMessageItem item) {
    }

    /**
     * When the config flag is off, this returns false without touching the device. Otherwise it
     * builds a capability object from the two status fields and asks CapabilityUtils for
     * capability 17, logging only when it is present.
     */
    private boolean supportsBtTransmitter() {
        if (AppConfig.btTransmitterSupported) {
            int capability = device.devStatus.capability;
            int cap1 = device.devStatus.cap1;
            DeviceCapability deviceCapability = new DeviceCapability(capability, cap1);
            boolean support = CapabilityUtils.hasCapability(deviceCapability, 17);
            if (support) {
                AppLog.log("BLUETOOTH", device.Name + "->supportBTTransmitter: " + capability + ", " + cap1);
            }
            return support;
        } else {
            return false;
        }
    }

    private void openAlarmSetting() {
        Intent intent = new Intent(context, AlarmSettingMainActivity.class);
        context.startActivity(intent);
    }

    private void openAlarmTime() {
        Intent intent = new Intent(context, AlarmSettingTimeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both branches start the same activity. Only the aliasFromOption branch adds the fromOption
     * extra and leaves the field set to true.
     */
    private void openAliasSetting() {
        if (!AppConfig.aliasFromOption) {

            Intent intent = new Intent(context, AliasSettingActivity.class);
            context.startActivity(intent);
        } else {
            fromOption = true;
            Intent intent = new Intent(context, AliasSettingActivity.class);
            intent.putExtra("fromOption", fromOption);
            context.startActivity(intent);
        }
    }

    private void openColorSetting() {
        Intent intent = new Intent(context, ChangeColorActivity.class);
        context.startActivity(intent);
    }

    /**
     * The reboot and on/off tests both use the container activity and differ only in the fragment
     * tag. Both do nothing without a device.
     */
    private void openRebootTest() {
        if (device == null)
            return;
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "device_reboot_unit_test");
        context.startActivity(intent);
    }

    private void openOnOffTest() {
        if (device == null)
            return;
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "device_onoff_unit_test");
        context.startActivity(intent);
    }

    /**
     * Chooses the equalizer fragment tag with the same alternateUiEnabled flag that chose the skin
     * array in loadOptions.
     */
    private void openEqSetting() {
        if (device == null)
            return;
        if (AppConfig.alternateUiEnabled)
            context.startActivity(new Intent(context, ContainerActivity.class).putExtra("FRAGMENT_TAG", "equalizer_setting_muzo"));
        else
            context.startActivity(new Intent(context, ContainerActivity.class).putExtra("FRAGMENT_TAG", "equalizer_setting"));
    }

    private void openIotLightSettings() {
        context.startActivity(new Intent(context, ContainerActivity.class).putExtra("FRAGMENT_TAG", "iot_light_settings"));
    }

    /**
     * Opens the login screen in local-setting mode with the current device. The fragment tag
     * depends on whether IOTLocalPreference holds a non-empty current account: the sign-in page
     * when it does not, and the add-device page when it does.
     */
    private void openIotLogin(OptionsPopupWindow popupWindow) {
        Intent thisIntent = new Intent(context, AccountLoginActivity.class);
        thisIntent.putExtra("IOT_FROM_LOCAL_SETTING", true);
        thisIntent.putExtra("IOT_CURRENT_DEVICE", device);
        if (StringUtils.isEmpty(IOTLocalPreference.Companion.getCurrentAccount())) {
            thisIntent.putExtra("FRAGMENT_TAG", "SIGN IN");
        } else {
            thisIntent.putExtra("FRAGMENT_TAG", "to add device for IOT");
        }
        context.startActivity(thisIntent);
    }

    private void openAboutDevice() {
        Intent aboutIntent = new Intent(context, AboutDeviceActivity.class);
        context.startActivity(aboutIntent);
    }

    private void openDeviceContent() {
        Intent contentIntent = new Intent(context, DeviceContentActivity.class);
        context.startActivity(contentIntent);
    }

    /**
     * Closes the popup when the about-device screen posts its dismiss message on the event bus.
     * Going through dismiss also runs releaseAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvEventMessage(AboutDeviceActivity.DismissOptionsMessage msg) {
        popup.dismiss();
    }

    /**
     * First step of a three-call chain: get the Bluetooth status, start the Bluetooth server if it
     * is not running, then fetch the history and open the speakers screen. The context must be an
     * Activity, or the casts throw ClassCastException. The loading indicator shown here is hidden
     * by whichever step fails or by getBtHistory.
     */
    public void openBluetoothSettings() {
        if (device == null) {
            AppLog.log(BTLog.TAG, "device item = null");
            WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status_failed"));
        } else {
            final BTService service = new BTServiceImpl();
            WAApplication.instance.showLoading((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status"));
            // The success path updates the UI from the callback directly, while onFailure below
            // goes through the handler first.
            service.getBTStatus(device, null, new BTCallback() {
                @Override
                public void onSuccess(Object result) {
                    // A null result or one of the wrong type counts as a failure. Either way the
                    // loading indicator is hidden and the same failure message appears.
                    if (result == null) {
                        AppLog.log(BTLog.TAG, "get bt status obj = null");
                        WAApplication.instance.showLoading((Activity) context, false, null);
                        WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status_failed"));
                    } else if (!(result instanceof BTStatus)) {
                        AppLog.log(BTLog.TAG, "!(obj instanceof BTStatus)");
                        WAApplication.instance.showLoading((Activity) context, false, null);
                        WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status_failed"));
                    } else {
                        BTStatus bt = (BTStatus) result;
                        // These three states are treated as the server not running, so the server
                        // is started before the history is read. Any other state shows a message
                        // and goes straight to the history.
                        if (BTDeviceUtils.BT_Status.BT_START_FAILED.toInt() == bt.mStatus
                                || BTDeviceUtils.BT_Status.BT_STOP.toInt() == bt.mStatus
                                || BTDeviceUtils.BT_Status.BT_SERVER_FAIL.toInt() == bt.mStatus) {
                            startBtServer();
                        } else {
                            WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Bluetooth_Service_Start"));
                            getBtHistory();
                        }
                    }
                }

                @Override
                public void onFailure(final Object result, final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.log(BTLog.TAG, "get_bt_status onFailure");
                            WAApplication.instance.showLoading((Activity) context, false, null);
                            WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status_failed"));
                        }
                    });
                }
            });

        }
    }

    /**
     * Creates its own service instance and sends a status object with mServer set to 8. On success
     * it continues with getBtHistory, and the loading indicator stays up until that call finishes.
     */
    private void startBtServer() {
        final BTService bt = new BTServiceImpl();
        if (device == null) {
            WAApplication.instance.showLoading((Activity) context, false, null);
            AppLog.log(BTLog.TAG, "startBTServer deviceitem = null");
            WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status_failed"));
        } else {
            BTStatus status = new BTStatus();
            status.mServer = 8;
            bt.startBTServer(device, status, new BTCallback() {

                @Override
                public void onSuccess(Object result) {
                    AppLog.log(BTLog.TAG, "startBTServer start_bt_server onSuccess");
                    getBtHistory();
                }

                @Override
                public void onFailure(Object result, Exception e) {
                    AppLog.log(BTLog.TAG, "startBTServer start_bt_server onFailure");
                    WAApplication.instance.showLoading((Activity) context, false, null);
                    WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status_failed"));
                }
            });
        }
    }

    /**
     * Last step of the Bluetooth chain. Both callbacks hide the loading indicator first. A
     * non-null result is cast without a check to a list of BTDeviceItem, so the service must
     * return that type.
     */
    private void getBtHistory() {
        final BTService bt = new BTServiceImpl();
        if (device == null) {
            WAApplication.instance.showLoading((Activity) context, false, null);
            AppLog.log(BTLog.TAG, "getBTHistory deviceitem = null");
            WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status_failed"));
        } else {
            bt.getBTHistory(device, null, new BTCallback() {
                @Override
                public void onSuccess(Object result) {
                    WAApplication.instance.showLoading((Activity) context, false, null);
                    if (result == null) {
                        AppLog.log(BTLog.TAG, "getBTHistory get_bt_history onSuccess obj == null");
                        WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status_failed"));
                    } else {
                        // The popup closes here, since the tap handler skipped its delayed dismiss
                        // for this entry.
                        popup.dismiss();
                        boolean hasHistory = false;
                        List<BTDeviceItem> history = (List<BTDeviceItem>) result;
                        // The flag is true only for a list with at least one entry. An empty list
                        // is still passed along, with the flag set to false.
                        if (history != null && history.size() > 0) {
                            hasHistory = true;
                        }
                        Intent intent = new Intent(context, BTSpeakersSettingActivity.class);
                        intent.putExtra("bt history", hasHistory);
                        // The Serializable cast requires the list the service returned to be
                        // serializable, or putExtra fails.
                        intent.putExtra("bt history array", (Serializable) history);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(Object result, Exception e) {
                    WAApplication.instance.showLoading((Activity) context, false, null);
                    AppLog.log(BTLog.TAG, "getBTHistory get_bt_history onFailure");
                    WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("devicelist_Getting_Bluetooth_status_failed"));
                }
            });
        }
    }

    private void openWifiStrength() {
        Intent intent = new Intent(context, WiFiStrengthActivity.class);
        context.startActivity(intent);
    }

    private void openBassTreble() {
        Intent intent = new Intent(context, BassTrebleActivity.class);
        context.startActivity(intent);
    }

    private void openShutdown() {
        Intent intent = new Intent(context, ShutdownDeviceActivity.class);
        context.startActivity(intent);
    }

    /**
     * The device reaches the settings screen through a static setter rather than an intent extra,
     * so it has to be set before the activity starts.
     */
    private void openAlexaSettings() {
        if (device != null) {
            AlexaSettingsActivity.setDeviceItem(device);
            Intent intent = new Intent(context, AlexaSettingsActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Shows the loading indicator and starts the auth check with this object as listener. Each
     * callback below hides the indicator, and all except onAlexaAuthFailed open the link screen
     * through the handler.
     */
    private void testAlexa() {
        if (device != null) {
            if (context != null) {
                WAApplication.instance.showLoading((Activity) context, true, null);
            }
            AlexaAuthHelper.checkAuth(device, this);
        }
    }

    /**
     * A cancelled auth opens the link screen with both flags false and no profile.
     */
    @Override
    public void onAuthCancelled() {
        WAApplication.instance.showLoading((Activity) context, false, null);
        if (context != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    openLinkDeviceAdd(false, false, null);
                }
            });
        }
    }

    /**
     * Authorized with a profile opens the link screen with the splash flag and the profile. A null
     * profile only hides the loading indicator.
     */
    @Override
    public void onAlexaAuthorized(final AlexaProfileInfo info) {
        if (context != null) {
            WAApplication.instance.showLoading((Activity) context, false, null);
            if (info != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        openLinkDeviceAdd(false, true, info);
                    }
                });

            }
        }
    }

    /**
     * Auth start opens the link screen with the account-status flag set.
     */
    @Override
    public void onAlexaAuthStarted() {
        if (context != null) {
            WAApplication.instance.showLoading((Activity) context, false, null);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    openLinkDeviceAdd(true, false, null);
                }
            });
        }
    }

    /**
     * Failure shows a message and opens no screen.
     */
    @Override
    public void onAlexaAuthFailed(Exception e) {
        if (context != null) {
            WAApplication.instance.showLoading((Activity) context, false, null);
            WAApplication.instance.showMessage((Activity) context, true, SkinResources.getString("adddevice_Fail"));
        }
    }

    /**
     * Passes both flags and the profile as extras. The profile may be null, as it is on the cancel
     * and start paths.
     */
    private void openLinkDeviceAdd(boolean loginStatus, boolean splashActivity, AlexaProfileInfo info) {
        if (context != null) {
            Intent intent = new Intent(context, LinkDeviceAddActivity.class);
            intent.putExtra("ALEXA_ACCOUNT_STATUS", loginStatus);
            intent.putExtra("ALEXA_SPLASH", splashActivity);
            intent.putExtra("data", info);
            context.startActivity(intent);
        }
    }

    /**
     * The popup adapter reports a chosen duration in minutes through this interface, and
     * timerSetListener forwards it to setShutdownTimer.
     */
    public interface OnMinutesSelectedListener {
        void onMinutesSelected(int minutes);
    }

    /**
     * Lists the options under a device-name header, with a back row as footer, and runs the
     * shutdown countdown. The timer field is shared by loadShutdownStatus, setShutdownTimer and
     * the countdown itself, and each path cancels the old timer before starting a new one, so at
     * most one countdown runs. Device data here comes from WAApplication's current device, not
     * from the dialog's device.
     */
    public static class OptionsPopupWindow extends PopupWindow implements Observer {
        private Context context = null;
        private View contentView = null;
        private ListView listView = null;
        private TimerAdapter adapter = null;
        private View cancelItem = null;
        private View nameHeader = null;
        TextView titleView;
        LinearLayout layoutContainer;
        /**
         * Created with the popup on the constructing thread. All writes to adapter views go
         * through it.
         */
        protected Handler handler = new Handler();
        private ShutdownCountDownTimer timer = null;
        private boolean enabled = true;
        private int minutes = 0;

        /**
         * Writes the reported time into the adapter's time view on the handler thread, and shows
         * "00:00" as blank text.
         */
        TimerAdapter.OnTimeChangedListener timeListener = new TimerAdapter.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(long id, final String time, long m) {
                final DlgPopupOptionsAdapter adapter = getOptionsAdapter();
                if (adapter != null) {
                    final TextView textTime = adapter.getTimeView();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != textTime) {
                                if (time.equals("00:00")) {
                                    textTime.setText("");
                                } else {
                                    textTime.setText(time);
                                }
                            }
                        }
                    });
                }
            }
        };
        AlarmRangeBar.OnRangeBarChangeListener rangeListener = new AlarmRangeBar.OnRangeBarChangeListener() {
            @Override
            public void onThumbIndexChanging(AlarmRangeBar rangeBar, int nThumbIndex) {

            }

            // Keeps every digit of the label for the chosen thumb, in order, and sets that many
            // minutes. For example, a label of "15 Min" yields 15. The labels come from
            // createAdapter, whose map keys match the thumb indexes.
            @Override
            public void onThumbIndexChanged(AlarmRangeBar rangeBar,
                                            int thumbIndex) {

                DlgPopupOptionsAdapter adapter = getOptionsAdapter();
                String val = adapter.getShutdownItems().get(thumbIndex);
                String strNum = "";
                for (int i = 0; i < val.length(); ++i) {
                    char c = val.charAt(i);
                    if (c >= '0' && c <= '9')
                        strNum += String.valueOf(c);
                }
                int minutes = Integer.parseInt(strNum);
                setShutdownTimer(minutes);
            }
        };


        OnMinutesSelectedListener timerSetListener = new OnMinutesSelectedListener() {
            @Override
            public void onMinutesSelected(int minutes) {
                setShutdownTimer(minutes);
            }
        };

        private OnOptionClickListener optionClickListener = null;

        /**
         * The content view must exist before initViews finds its children, and initViews must
         * install the adapter before bindItemClicks uses it. Setting it focusable while not
         * outside-touchable means the popup keeps input focus and is not closed by touches outside
         * it.
         */
        public OptionsPopupWindow(Context context) {
            super(context);
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dlg_setting_options_2, null);
            setContentView(contentView);

            initViews();
            bindItemClicks();

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            setOutsideTouchable(false);
            setFocusable(true);

            // A non-null background drawable is set so the window draws a white background behind
            // the list.
            setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            setAnimationStyle(R.style.dlg_favorite_anim_style);

        }

        /**
         * Every show also asks the device for its current shutdown time, so a countdown started
         * elsewhere appears when the popup opens.
         */
        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            super.showAtLocation(parent, gravity, x, y);
            loadShutdownStatus();
        }

        /**
         * The adapter is released before the window is dismissed.
         */
        @Override
        public void dismiss() {
            releaseAdapter();
            super.dismiss();
        }

        /**
         * Returns without a request when there is no current device, when stream capability 22 is
         * missing, or when pendSlave is "slave". Otherwise it shows the loading indicator and
         * requests the remaining shutdown time.
         */
        private void loadShutdownStatus() {
            DeviceItem device = WAApplication.instance.currentDevice;
            if (device == null) {
                return;
            }
            int streams = device.devStatus.streams;
            int plm = device.devStatus.plm_support;
            int capability = device.devStatus.capability;
            DeviceCapability deviceCapability = new DeviceCapability(capability, plm, streams);
            boolean hasShutdown = CapabilityUtils.hasStreamsCapability(deviceCapability, 22);
            if (!hasShutdown) {
                return;
            }
            if (device.pendSlave.equals("slave")) {
                return;
            }

            WAApplication.instance.showLoading((Activity) context, true, SkinResources.getString("devicelist_Please_wait"));
            ShutdownTimerAction.getShutdownTime(device, new ShutdownTimerAction.Callback() {
                @Override
                public void onSuccess(final String data) {
                    // The loading indicator is hidden before the reply is parsed, so a reply that
                    // cannot be parsed just returns with the indicator already gone.
                    WAApplication.instance.showLoading((Activity) context, false, null);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DlgPopupOptionsAdapter adapter = getOptionsAdapter();
                                if (adapter != null) {
                                    int seconds = 0;
                                    try {
                                        // The reply is read as whole seconds. For example, "3725"
                                        // becomes 3725, which formatTime shows as "01:02:05".
                                        seconds = Integer.parseInt(data.toString());
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    final int count = seconds;
                                    final TextView timeView = adapter.getTimeView();
                                    final Switch timerSwitch = adapter.getTimerSwitch();
                                    final AlarmRangeBar rangeBar = adapter.getRangeBar();
                                    // This inner runnable runs after the outer one has finished,
                                    // so it sees the timer created below. When count is zero or
                                    // less, it cancels that new timer at once and clears the text.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != timeView) {
                                                if (count <= 0) {
                                                    timeView.setText("");
                                                    if (null != timer) {
                                                        timer.cancel();
                                                        timer = null;
                                                    }
                                                } else {
                                                    // A running timer resets the range bar to its first
                                                    // thumb and turns the switch on, along with showing
                                                    // the time.
                                                    if (null != rangeBar) {
                                                        rangeBar.setThumbIndices(0);
                                                    }
                                                    timeView.setText(formatTime(count));
                                                    if (null != timerSwitch) {
                                                        timerSwitch.setChecked(true);
                                                    }
                                                }
                                            }
                                        }
                                    });

                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }

                                    // Starts a fresh countdown of count seconds that ticks every
                                    // second. With count at zero or below it finishes immediately,
                                    // and onFinish clears the text.
                                    timer = new ShutdownCountDownTimer(count * 1000, 1000);
                                    timer.start();

                                }


                            }

                        });
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    WAApplication.instance.showLoading((Activity) context, false, null);
                }
            });

        }

        /**
         * Sends a new shutdown time in seconds, so 30 minutes becomes 1800 and 0 minutes becomes
         * 0. The request is sent only when the handler is non-null.
         */
        private void setShutdownTimer(int minutes) {
            final DeviceItem device = WAApplication.instance.currentDevice;
            if (device == null) {
                return;
            }

            WAApplication.instance.showLoading((Activity) context, true, SkinResources.getString("devicelist_Please_wait"));
            if (handler != null) {
                // This fallback hides the loading indicator after 15 seconds whether or not the
                // device has answered.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showLoading((Activity) context, false, null);
                    }
                }, 15000);

                final int seconds = minutes * 60;
                ShutdownTimerAction.setShutdownTime(device, seconds, new ShutdownTimerAction.Callback() {
                    @Override
                    public void onSuccess(String data) {
                        if (data.toLowerCase().contains("ok")) {

                        }
                        // Every success reply updates the UI the same way, whatever its text.
                        if (handler == null) {
                            WAApplication.instance.showLoading((Activity) context, false, null);
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    WAApplication.instance.showLoading((Activity) context, false, null);
                                    final DlgPopupOptionsAdapter adapter = getOptionsAdapter();
                                    if (adapter != null) {
                                        final TextView timeView = adapter.getTimeView();
                                        final Switch timerSwitch = adapter.getTimerSwitch();
                                        final AlarmRangeBar rangeBar = adapter.getRangeBar();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (null != timeView) {
                                                    // Zero seconds clears the text, stops the countdown
                                                    // and resets the range bar, then returns so that no
                                                    // new timer starts. Any positive value turns the
                                                    // switch on and restarts the countdown from the full
                                                    // duration.
                                                    if (seconds <= 0) {
                                                        timeView.setText("");
                                                        if (null != timer) {
                                                            timer.cancel();
                                                            timer = null;
                                                        }

                                                        if (null != rangeBar) {
                                                            rangeBar.setThumbIndices(0);
                                                        }

                                                        return;
                                                    } else {
                                                        if (null != timerSwitch) {
                                                            timerSwitch.setChecked(true);
                                                        }
                                                    }
                                                    timeView.setText(formatTime(seconds));
                                                }

                                                if (timer != null) {
                                                    timer.cancel();
                                                    timer = null;
                                                }

                                                // Any earlier countdown is cancelled just above, so
                                                // the local countdown always starts from the value
                                                // just sent.
                                                timer = new ShutdownCountDownTimer(seconds * 1000, 1000);
                                                timer.start();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    // Failure logs the requested seconds and shows a failure message on the
                    // handler thread. The displayed countdown stays as it was.
                    @Override
                    public void onFailure(Throwable error) {
                        AppLog.log("SHUTDOWN-UI", "set timer makeDeviceShutdownAt failure = " + seconds);
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    WAApplication.instance.showLoading((Activity) context, false, null);
                                    String strTip = SkinResources.getString("devicelist_Set_fail");
                                    WAApplication.instance.showMessage((Activity) context, true, strTip);
                                }
                            });
                        }
                    }
                });
            }

        }

        private void releaseAdapter() {
            if (adapter != null)
                adapter.release();
        }

        /**
         * Builds the footer and header views and installs the adapter. The back text is disabled
         * so it shows in a fixed black color.
         */
        private void initViews() {
            listView = (ListView) contentView.findViewById(R.id.vlist);
            layoutContainer = (LinearLayout) contentView.findViewById(R.id.pop_layout);
            cancelItem = LayoutInflater.from(context).inflate(R.layout.item_cancel_layout, null);
            titleView = (TextView) cancelItem.findViewById(R.id.vtitle);
            titleView.setText(SkinResources.getDisplayText(SkinResources.getString("devicelist_BACK")));
            titleView.setEnabled(false);
            titleView.setTextColor(context.getResources().getColor(R.color.black));

            // In full-height mode the container must have RelativeLayout params, or the cast
            // throws. Its height then becomes MATCH_PARENT.
            if (AppConfig.fullHeightLayout) {
                if (layoutContainer != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutContainer.setLayoutParams(params);
                }
            }

            nameHeader = LayoutInflater.from(context).inflate(R.layout.item_devicename_layout, null);
            final TextView nameView = (TextView) nameHeader.findViewById(R.id.vname);
            final String nameText = getDeviceName();
            nameView.setText(nameText);

            // Full-height mode replaces the footer with a back button in the header, shows the
            // name in upper case and centered, and applies the config text and background colors.
            // The name view's params must also be RelativeLayout params here.
            if (AppConfig.fullHeightLayout) {
                RelativeLayout rlBack = (RelativeLayout) nameHeader.findViewById(R.id.rl_back);
                if (rlBack != null)
                    rlBack.setVisibility(View.VISIBLE);

                String uppNameText = nameText.toUpperCase();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                nameView.setPadding((int) WAApplication.appResources.getDimension(R.dimen.width_10), 0, 0, 0);
                nameView.setLayoutParams(params);
                nameView.setText(uppNameText);
                nameView.setTextColor(AppConfig.textColor);
                cancelItem.setVisibility(View.GONE);
                if (nameHeader.findViewById(R.id.vback) != null)
                    nameHeader.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                if (nameHeader != null) {
                    nameHeader.setBackgroundColor(AppConfig.backgroundColor);
                }
            }


            // On older platform versions the header has to be added before setAdapter. It is not
            // selectable. Adding header and footer wraps the adapter in a HeaderViewListAdapter,
            // which getOptionsAdapter unwraps.
            listView.addHeaderView(nameHeader, null, false);
            // bindItemClicks recognizes this footer by comparing the clicked view to it, and
            // dismisses the popup.
            listView.addFooterView(cancelItem);
            listView.setAdapter(createAdapter());
        }

        /**
         * Returns an empty name when there is no current device, so the header shows blank text.
         */
        private String getDeviceName() {
            DeviceItem device = WAApplication.instance.currentDevice;
            if (device == null) {
                return "";
            }
            return device.Name;
        }

        /**
         * Positions from the ListView count the header, so the header count is subtracted before
         * the option index is passed on. For example, with one header, position 3 is option 2. The
         * footer tap dismisses the popup without calling the option listener.
         */
        private void bindItemClicks() {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DlgPopupOptionsAdapter adapter = getOptionsAdapter();
                    if (adapter != null) {
                        if (view == cancelItem) {

                            dismiss();
                        } else {
                            if (optionClickListener != null) {
                                int headerCount = listView.getHeaderViewsCount();
                                // This guard keeps a header position from becoming a negative
                                // option index.
                                if ((position - headerCount) >= 0) {
                                    optionClickListener.onOptionClick(position - headerCount, adapter.getOptions());
                                }
                            }
                        }
                    }
                }
            });


        }

        /**
         * Builds a new list with status 1 and status 2 entries, so greyed options still appear and
         * only status 3 is left out. The caller's list is not modified.
         */
        public void setOptions(List<DlgPopupOptionsItemBase> options) {
            List<DlgPopupOptionsItemBase> newOptions = new ArrayList<DlgPopupOptionsItemBase>();
            for (DlgPopupOptionsItemBase item : options) {
                if (!(item.status == 3)) {
                    newOptions.add(item);
                }
            }
            refreshOptions(newOptions);
        }

        /**
         * Hooks the range bar, minute picker and seek bar to the adapter, then builds the shutdown
         * labels. The first key of the shutdown array is skipped and the next five are copied.
         * With six keys, labels 0 to 4 each pair a resolved value with the resolved minutes
         * suffix.
         */
        private DlgPopupOptionsAdapter createAdapter() {
            DlgPopupOptionsAdapter adapter = new DlgPopupOptionsAdapter(context, listView);

            adapter.setOnRangeBarChangeListener(rangeListener);
            adapter.setOnMinutesSelectedListener(timerSetListener);
            adapter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekBar.getProgress();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });
            HashMap<Integer, String> items = new HashMap<>();
            String[] shutdownKeys = SkinResources.getStringArray("devicemanage_devicehome_shutdown");
            String[] options = new String[shutdownKeys.length - 1];
            System.arraycopy(shutdownKeys, 1, options, 0, 5);
            for (int i = 0; i < options.length; ++i) {
                items.put(i, SkinResources.getString(options[i]) + SkinResources.getString("devicelist_Min"));
            }
            adapter.setShutdownItems(items);

            return adapter;
        }

        /**
         * Returns null only when the list view is missing. Otherwise it assumes the adapter,
         * wrapped or not, is a DlgPopupOptionsAdapter, and the cast throws if it is not.
         */
        private DlgPopupOptionsAdapter getOptionsAdapter() {
            if (listView != null) {
                Object obj = listView.getAdapter();

                if (obj instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter adapter = (HeaderViewListAdapter) obj;
                    obj = adapter.getWrappedAdapter();
                    return (DlgPopupOptionsAdapter) obj;
                } else {
                    return (DlgPopupOptionsAdapter) listView.getAdapter();
                }
            }
            return null;
        }

        /**
         * Replaces the adapter's data and redraws the list. Nothing happens if there is no adapter
         * yet.
         */
        private void refreshOptions(List<DlgPopupOptionsItemBase> data) {
            DlgPopupOptionsAdapter adapter = getOptionsAdapter();
            if (adapter != null) {
                adapter.setOptions(data);
                adapter.notifyDataSetChanged();
            }
        }

        public void setOnOptionClickListener(OnOptionClickListener listener) {
            optionClickListener = listener;
        }

        public interface OnOptionClickListener {
            void onOptionClick(int position, List<DlgPopupOptionsItemBase> options);
        }

        /**
         * Counts down from the remaining shutdown time and sends each tick to updateCountdown.
         * onFinish sends 0, which clears the display.
         */
        class ShutdownCountDownTimer extends CountDownTimer {
            public ShutdownCountDownTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish() {
                updateCountdown(0);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as 59 seconds.
                int seconds = (int) (millisUntilFinished / 1000L);
                updateCountdown(seconds);
            }
        }

        /**
         * Formats the time on the timer's thread and writes it on the handler thread. Zero or less
         * shows blank text rather than "00:00".
         */
        private void updateCountdown(final int seconds) {
            if (handler != null) {
                final String timerText = formatTime(seconds);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        DlgPopupOptionsAdapter adapter = getOptionsAdapter();
                        if (adapter != null) {
                            TextView textTime = adapter.getTimeView();
                            adapter.getTimerSwitch();
                            if (null != textTime) {
                                if (seconds <= 0) {
                                    textTime.setText("");
                                } else {
                                    textTime.setText(timerText);
                                }
                            }
                        }

                    }
                });
            }
        }

        // Formats seconds as mm:ss, or hh:mm:ss when at least one hour
        private String formatTime(long seconds) {
            // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, which is "01:02:05".
            // For 65 seconds it gives "01:05". A value of 100 hours or more shows three digits for
            // the hours.
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            seconds = seconds % 60;

            String text = "";
            if (hours <= 0) {
                text += (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
            } else {
                text += (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
            }

            return text;
        }

        /**
         * Reacts only to skin-change messages, and forwards those to onSkinChanged, whose body is
         * empty.
         */
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof SkinInstaller.SkinChangedMessage) {
                onSkinChanged();
            }
        }

        public void onSkinChanged() {
        }

    }
}
