package com.galsaza.view.dlg.dlg_options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galsaza.view.pagesmsccontent.MusicContentPagersActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesdevcenter.ShutdownDeviceActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.BTSpeakersSettingActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SpeakerStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceOptionsDlgTest {
    /**
     * Started once for the whole class. Its fields keep their values from one test to the next
     * unless a test resets them.
     */
    private static SpeakerStandIn speaker;
    private MusicContentPagersActivity activity;

    @BeforeClass
    public static void startSpeaker() throws Exception {
        speaker = StandInServer.start(StandInServer.DEFAULT_PORT).speaker;
    }

    @Before
    public void startLauncher() throws Exception {
        // Resetting the shutdown time stops a timer set by one test from showing in the next.
        speaker.shutdownAt = 0;
        activity = Robolectric.setupActivity(MusicContentPagersActivity.class);
        // The options need a current device, so setup blocks until the app has read the speaker's
        // uuid.
        waitFor(() -> WAApplication.instance.currentDevice.uuid != null);
    }

    /** Opens the options of the listed speaker with its options button. */
    private DeviceOptionsDlg.OptionsPopupWindow openOptions() {
        activity.findViewById(R.id.btn_devices).performClick();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.device_rows);
        rows.getChildAt(0).findViewById(R.id.device_options).performClick();
        // Idling the main looper runs the posted work that shows the popup before the popup is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (DeviceOptionsDlg.OptionsPopupWindow) shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    private static ListView list(DeviceOptionsDlg.OptionsPopupWindow popup) {
        return (ListView) popup.getContentView().findViewById(R.id.vlist);
    }

    private static DlgPopupOptionsAdapter adapter(DeviceOptionsDlg.OptionsPopupWindow popup) {
        // The ListView wraps the options adapter in a HeaderViewListAdapter because it has a
        // header row, so the options adapter is unwrapped here.
        return (DlgPopupOptionsAdapter) ((HeaderViewListAdapter) list(popup).getAdapter()).getWrappedAdapter();
    }

    private static void choose(DeviceOptionsDlg.OptionsPopupWindow popup, String type) {
        List<DlgPopupOptionsItemBase> options = adapter(popup).getOptions();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).type.equals(type)) {
                ListView list = list(popup);
                // List positions count header rows first, so option i sits at i plus the header
                // count. With one header, option 2 is clicked at position 3.
                int position = i + list.getHeaderViewsCount();
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                return;
            }
        }
        // Reaching this line means the option is not listed, which fails the test.
        throw new AssertionError("no option " + type);
    }

    private Intent nextScreen() throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first intent found is kept
        // in the array. Once it is set, the short-circuit stops any further polling.
        waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void listsTheShownOptionsUnderTheSpeakersNameAndHidesHiddenOnes() throws Exception {
        DeviceOptionsDlg.OptionsPopupWindow popup = openOptions();
        assertTrue(popup.isShowing());
        // The name view is found among the list's views and must show the speaker's deviceName.
        TextView name = (TextView) list(popup).findViewById(R.id.vname);
        assertEquals(speaker.deviceName, name.getText().toString());
        List<String> types = new ArrayList<String>();
        for (DlgPopupOptionsItemBase option : adapter(popup).getOptions()) {
            types.add(option.type);
        }
        assertTrue(types.toString(), types.containsAll(Arrays.asList(
                "rename", "sleep_timer", "bass_treble", "register_device", "device_light_mode", "bluetooth_speakers_setting")));
        assertFalse(types.contains("setting_color"));
        assertFalse(types.contains("eq_setting"));
    }

    @Test
    public void greyedOptionDoesNothingAndChosenOptionsStartTheirScreens() throws Exception {
        DeviceOptionsDlg.OptionsPopupWindow popup = openOptions();
        choose(popup, "bass_treble");
        // Waits past any delayed reaction to the click and then runs the main looper. Any action
        // the greyed option posted would therefore have happened before the checks.
        SystemClock.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        choose(popup, "sleep_timer");
        assertEquals(ShutdownDeviceActivity.class.getName(), nextScreen().getComponent().getClassName());
        choose(popup, "rename");
        assertEquals(AliasSettingActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void showsTheSpeakersShutdownTimeAndARangeBarPickSetsIt() throws Exception {
        // The shutdown time is ten minutes ahead, so the time view must read 10:00, or 09:5x once
        // a few seconds have passed.
        speaker.shutdownAt = System.currentTimeMillis() + 600_000;
        DeviceOptionsDlg.OptionsPopupWindow popup = openOptions();
        TextView time = adapter(popup).getTimeView();
        waitFor(() -> time.getText().toString().matches("10:00|09:5\\d"));
        assertTrue(adapter(popup).getTimerSwitch().isChecked());

        // the third step is 60 minutes
        AlarmRangeBar bar = adapter(popup).getRangeBar();
        // The width is 400 plus the padding, so the bar's track is 400 px wide and x lands 200 px
        // into it.
        bar.layout(0, 0, 400 + bar.getPaddingLeft() + bar.getPaddingRight(), 100);
        float x = bar.getPaddingLeft() + 200;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        // The pick must move the speaker's shutdown time to about an hour from now, within 10
        // seconds, and the shown time to 01:00:00 or just under it.
        waitFor(() -> Math.abs(speaker.shutdownAt - System.currentTimeMillis() - 3_600_000) < 10_000);
        waitFor(() -> time.getText().toString().matches("01:00:00|59:\\d\\d"));
    }

    @Test
    public void bluetoothStartsAStoppedServerAndOpensTheScreenWithItsHistory() throws Exception {
        // The Bluetooth status starts at 0, so choosing the entry must start the server before the
        // screen opens.
        speaker.btStatus = 0;
        choose(openOptions(), "bluetooth_speakers_setting");
        Intent screen = nextScreen();
        assertEquals(BTSpeakersSettingActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(SpeakerStandIn.BT_RUNNING, speaker.btStatus);
        assertEquals(8, speaker.btServer);
        // The intent carries the history flag and the speaker's history list, whose first name
        // must match the speaker's first entry.
        assertTrue(screen.getBooleanExtra("bt history", false));
        List<?> history = (List<?>) screen.getSerializableExtra("bt history array");
        assertEquals(speaker.btHistory.get(0)[0], ((BTDeviceItem) history.get(0)).name);
    }

    @Test
    public void aFailedBluetoothStatusReadShowsTheFailureMessage() throws Exception {
        DeviceItem unreachable = new DeviceItem();
        // Binding port 0 picks a free port. Closing the socket leaves that port with nothing
        // listening, so the status request fails.
        ServerSocket closed = new ServerSocket(0);
        unreachable.address = "localhost:" + closed.getLocalPort();
        closed.close();
        // openBluetoothSettings is called directly on a dialog built for the unreachable device,
        // without opening the popup.
        new DeviceOptionsDlg(activity, unreachable).openBluetoothSettings();
        waitFor(() -> activity.getString(R.string.devicelist_Getting_Bluetooth_status_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
