/*
 * Launches MusicContentPagersActivity under Robolectric against the speaker that StandInServer
 * serves on DEFAULT_PORT. It checks that the app's current device, its device list and its mini
 * bar all reflect that speaker. The speaker is started once and shared by every test, so a test
 * that changes it (starting playback, hiding the mini bar) sets it back before it ends. Replies
 * from the speaker arrive on other threads, so checks on screen text go through waitFor, which
 * keeps draining the main looper until the text appears.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.SpeakerStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MusicContentPagersActivityTest {
    /**
     * Held for the whole class; its deviceName, uuid and currentTrack are the values the screens
     * are compared with.
     */
    private static SpeakerStandIn speaker;

    @BeforeClass
    public static void startSpeaker() throws Exception {
        speaker = StandInServer.start(StandInServer.DEFAULT_PORT).speaker;
    }

    /** Runs the main looper until the condition holds (the speaker answers on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds, each an idle plus a 50 ms sleep, so about 15 seconds. The condition
        // is tested before each round, so a state that is already reached costs no wait.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last drain applies work posted during the final sleep before the assertion, which
        // fails the test if time ran out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static String text(MusicContentPagersActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsWithTheSpeakerOfTheSettingsAndShowsItsName() throws Exception {
        MusicContentPagersActivity activity = Robolectric.setupActivity(MusicContentPagersActivity.class);
        DeviceItem device = WAApplication.instance.currentDevice;
        assertEquals("127.0.0.1:" + StandInServer.DEFAULT_PORT, device.address);
        waitFor(() -> speaker.deviceName.equals(text(activity, R.id.tv_device_name)));
        // Checked only after the name is on screen, by which point the speaker has answered.
        assertEquals(speaker.uuid, device.uuid);
        assertTrue(WAApplication.instance.getDlnaService() != null);
    }

    @Test
    public void deviceListListsTheSpeakerAndPickingItMakesItCurrent() throws Exception {
        MusicContentPagersActivity activity = Robolectric.setupActivity(MusicContentPagersActivity.class);
        DeviceItem speakerItem = WAApplication.instance.currentDevice;
        // Waiting for the uuid makes sure the speaker has answered before currentDevice is
        // cleared, so the list has a named entry to show.
        waitFor(() -> speakerItem.uuid != null);
        // Clearing currentDevice lets the assertSame below prove two things: the row click set it,
        // and it set the very object the activity created.
        WAApplication.instance.currentDevice = null;

        activity.findViewById(R.id.btn_devices).performClick();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.device_rows);
        assertEquals(1, rows.getChildCount());
        assertEquals(speaker.deviceName, ((TextView) rows.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        rows.getChildAt(0).performClick();
        assertSame(speakerItem, WAApplication.instance.currentDevice);
        // Picking a device also hides the device list.
        assertEquals(View.GONE, activity.findViewById(R.id.device_list).getVisibility());
    }

    @Test
    public void miniBarShowsTheTrackTheSpeakerPlaysAndHidesOnRequest() throws Exception {
        // Playback starts before the activity exists, so the speaker already reports a track when
        // the activity first asks.
        speaker.play();
        MusicContentPagersActivity activity = Robolectric.setupActivity(MusicContentPagersActivity.class);
        waitFor(() -> speaker.currentTrack().title.equals(text(activity, R.id.mini_bar_title)));
        assertEquals(speaker.currentTrack().artist, text(activity, R.id.mini_bar_artist));

        // setMiniBarHidden is static and outlives this activity, so it is reset to false, and the
        // speaker stopped, before the test ends.
        FragMenuContentCT.setMiniBarHidden(true);
        // Drains the main looper so the hide is applied before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.mini_bar).getVisibility());
        FragMenuContentCT.setMiniBarHidden(false);
        speaker.stop();
    }
}
