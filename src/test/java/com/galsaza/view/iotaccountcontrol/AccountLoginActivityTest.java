package com.galsaza.view.iotaccountcontrol;

import static com.galsaza.view.pagesmsccontent.MusicContentPagersActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.dlg.dlg_options.DlgPopupOptionsItemBase;
import com.galsaza.view.iotaccountcontrol.util.IOTDeviceRegistrar;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.IotStandIn;
import standin.SpeakerStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    /**
     * Shared by all tests. The speaker and the account service both come from one server started
     * for the class.
     */
    private static SpeakerStandIn speaker;
    private static IotStandIn iot;
    private DeviceItem device;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        speaker = server.speaker;
        iot = server.iot;
    }

    @Before
    public void speakerKnown() throws Exception {
        // Each test works on the app's current device, read before waiting for the DLNA service.
        device = WAApplication.instance.currentDevice;
        waitFor(() -> WAApplication.instance.getDlnaService() != null);
        // Cleared so each test sees only the config written during that test. The
        // failed-registration test relies on it staying empty.
        speaker.pdaClientCfg.clear();
    }

    @After
    public void stopRefresh() {
        // the app's speaker service would go on refreshing into later tests
        WAApplication.instance.getDlnaService().stopRefresh();
    }


    /** Opens the account screens with the extras the device options' binding entry gives. */
    private AccountLoginActivity open(String fragmentTag) {
        // These are the three extras the binding entry sends: a local-setting flag, the device,
        // and the fragment to show first.
        Intent intent = new Intent(WAApplication.instance, AccountLoginActivity.class)
                .putExtra("IOT_FROM_LOCAL_SETTING", true)
                .putExtra("IOT_CURRENT_DEVICE", device)
                .putExtra("FRAGMENT_TAG", fragmentTag);
        return Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
    }

    /** Taps the speaker's options button in the launcher's list, then the binding entry, and opens what it starts. */
    private static AccountLoginActivity openFromOptions() {
        MusicContentPagersActivity launcher = Robolectric.setupActivity(MusicContentPagersActivity.class);
        launcher.findViewById(R.id.btn_devices).performClick();
        ((ViewGroup) launcher.findViewById(R.id.device_rows)).getChildAt(0).findViewById(R.id.device_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(launcher.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.vlist);
        // Every adapter item is scanned because header rows hold other objects. The instanceof
        // check skips them, and the register_device option is found by its type.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object option = list.getAdapter().getItem(position);
            if (option instanceof DlgPopupOptionsItemBase && "register_device".equals(((DlgPopupOptionsItemBase) option).type)) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            }
        }
        // Robolectric records the started intent instead of launching it, so the account activity
        // is built from that intent here.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(AccountLoginActivity.class, started).setup().get();
    }

    private static Fragment screen(AccountLoginActivity activity) {
        // The current screen is whichever fragment sits in iot_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.iot_container);
    }

    private static void signIn(AccountLoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.iot_account)).setText(account);
        ((EditText) activity.findViewById(R.id.iot_password)).setText(password);
        activity.findViewById(R.id.iot_sign_in).performClick();
    }

    @Test
    public void signingInFromTheBindingEntryStoresTheTokensAndBindsTheSpeaker() throws Exception {
        AccountLoginActivity activity = openFromOptions();
        assertSame(FragIOTSignIn.class, screen(activity).getClass());
        // The device handed over by the options entry must be the app's current speaker.
        assertEquals(device.uuid, activity.deviceItem.uuid);

        signIn(activity, IotStandIn.DEFAULT_ACCOUNT, IotStandIn.DEFAULT_PASSWORD);
        waitFor(() -> screen(activity) instanceof FragIOTBindSuccess);
        assertEquals(IotStandIn.DEFAULT_ACCOUNT, IOTLocalPreference.Companion.getCurrentAccount());
        // The stored access token must be one the service issued for this account.
        assertEquals(IotStandIn.DEFAULT_ACCOUNT, iot.accessTokens.get(IOTLocalPreference.Companion.getAccessToken()));

        // The speaker's DeviceUid is the key under which the service recorded the binding. That
        // record must name the speaker's uuid and the signed-in account.
        String deviceUid = speaker.pdaClientCfg.get("DeviceUid");
        Map<String, String> bound = iot.devices.get(deviceUid);
        assertEquals(speaker.uuid, bound.get("uuid"));
        assertEquals(IotStandIn.DEFAULT_ACCOUNT, bound.get("account"));
        // The speaker also receives a PEM certificate and a client config that carries the stored
        // refresh token.
        assertTrue(speaker.pdaClientCfg.get("CertificatePem").startsWith("-----BEGIN CERTIFICATE-----"));
        assertTrue(speaker.pdaClientCfg.get("ClientCfg").contains(IOTLocalPreference.Companion.getRefreshToken()));
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndStoresNothing() throws Exception {
        AccountLoginActivity activity = open("SIGN IN");
        signIn(activity, IotStandIn.DEFAULT_ACCOUNT, "not the password");
        // The failure shows only as a toast: no token is saved and the sign-in fragment stays.
        waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(IOTLocalPreference.Companion.getAccessToken());
        assertSame(FragIOTSignIn.class, screen(activity).getClass());
    }

    @Test
    public void anAddDeviceCodeOtherThanZeroReportsFailure() throws Exception {
        // Saves an account whose token the service never issued, so the registration call is
        // refused.
        IOTLocalPreference.Companion.saveAccount(IotStandIn.DEFAULT_ACCOUNT, "a token the service never gave", "");
        IOTRegistDeviceParam param = new IOTRegistDeviceParam();
        param.cxt = open("SIGN IN");
        param.bShowDlg = true;
        param.deviceItem = device;
        // Stays null until one of the callbacks runs, and waitFor polls until it is set.
        final Boolean[] result = new Boolean[1];
        IOTDeviceRegistrar.register(param, new IOTDeviceRegistrar.RegisterCallback() {
            public void onSuccess() {
                result[0] = true;
            }

            public void onFailure() {
                result[0] = false;
            }
        });
        waitFor(() -> result[0] != null);
        assertEquals(false, result[0]);
        assertEquals("Registered device failed", ShadowToast.getTextOfLatestToast());
        // A failed registration must write nothing to the speaker.
        assertTrue(speaker.pdaClientCfg.isEmpty());
    }

    @Test
    public void resettingThePasswordWithTheServicesCodeLetsTheNewPasswordSignIn() throws Exception {
        String account = "forgetful@example.com";
        // The account exists with an old password, so the reset applies to it.
        iot.accounts.put(account, "old password");
        AccountLoginActivity activity = open("SIGN IN");
        ((EditText) activity.findViewById(R.id.iot_account)).setText(account);
        activity.findViewById(R.id.iot_forget_password).performClick();
        waitFor(() -> screen(activity) instanceof FragIOTForgetPassword);
        activity.findViewById(R.id.iot_send_code).performClick();
        waitFor(() -> screen(activity) instanceof FragIOTResetPassword);

        ((EditText) activity.findViewById(R.id.iot_code)).setText(iot.resetCodes.get(account));
        ((EditText) activity.findViewById(R.id.iot_password)).setText("new password");
        activity.findViewById(R.id.iot_reset).performClick();
        // After the reset the app returns to sign-in with the new password already in the field,
        // so a plain click signs in.
        waitFor(() -> screen(activity) instanceof FragIOTSignIn
                && "new password".equals(((EditText) activity.findViewById(R.id.iot_password)).getText().toString()));
        activity.findViewById(R.id.iot_sign_in).performClick();
        waitFor(() -> IOTLocalPreference.Companion.getAccessToken() != null);
        assertEquals(account, IOTLocalPreference.Companion.getCurrentAccount());
    }

    @Test
    public void withoutATokenRegisterOpensTheSignInScreen() {
        AccountLoginActivity activity = open("SIGN IN");
        IOTRegistDeviceParam param = new IOTRegistDeviceParam();
        param.cxt = activity;
        param.deviceItem = device;
        // With no access token stored, register must start AccountLoginActivity on the SIGN IN
        // fragment, carrying the device. The callback is null here.
        IOTDeviceRegistrar.register(param, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SIGN IN", started.getStringExtra("FRAGMENT_TAG"));
        assertEquals(device.uuid, ((DeviceItem) started.getSerializableExtra("IOT_CURRENT_DEVICE")).uuid);
        assertNull(IOTLocalPreference.Companion.getAccessToken());
    }
}
