package com.galsaza.view.pagesmsccenter;

import static com.galsaza.view.pagesmsccontent.MusicContentPagersActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.spotify.SpotifyAlbumInfo;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.SpeakerStandIn;
import standin.SpeakerTrack;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SpotifyPlayControlFragmentTest {
    private static SpeakerStandIn speaker;
    private static List<SpeakerTrack> radioQueue;
    private ActivityController<MusicContentPagersActivity> controller;
    private View page;

    @BeforeClass
    public static void startSpeaker() throws Exception {
        speaker = StandInServer.start(StandInServer.DEFAULT_PORT).speaker;
        // Keeps a copy of the queue as the server started it, so it can be restored after the
        // class.
        radioQueue = new ArrayList<SpeakerTrack>(speaker.queue);
    }

    @AfterClass
    public static void backToRadio() {
        // Puts back every speaker field these tests change, so later test classes find the speaker
        // as it was started.
        speaker.stop();
        speaker.queue.clear();
        speaker.queue.addAll(radioQueue);
        speaker.trackIndex = 0;
        speaker.loopMode = 0;
        speaker.upnpVersion = 1005;
        speaker.presets.clear();
    }

    @After
    public void closeLauncher() {
        // The launcher is taken through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
        // the service would go on refreshing into later tests
        WAApplication.instance.getDlnaService().stopRefresh();
    }


    /** Puts the stand-in on Spotify, starts the launcher and opens the play view once the speaker reports it. */
    private DeviceInfoExt openOnSpotify(boolean podcast, int skipLimit) throws Exception {
        // Starting from loop mode 0 means the mode-button steps in each test begin from the same
        // state.
        speaker.loopMode = 0;
        speaker.playSpotify(podcast, skipLimit);
        controller = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        // The Spotify play view opens only after the app has read Spotify album info from the
        // speaker.
        waitFor(() -> WAApplication.instance.currentDevice.devInfoExt.albumInfo instanceof SpotifyAlbumInfo);
        controller.get().findViewById(R.id.mini_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.play_view_container)
                instanceof SpotifyPlayControlFragment);
        page = controller.get().findViewById(R.id.play_view_container);
        // Waits until the view shows the title of the speaker's current track before any checks
        // run.
        waitFor(() -> text(R.id.vsong_name).equals(speaker.currentTrack().title));
        return WAApplication.instance.currentDevice.devInfoExt;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Icons are compared by the drawable resource each one was created from.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSpotifyTrackTheSpeakerPlays() throws Exception {
        openOnSpotify(false, 0);
        assertEquals("The Lanterns", text(R.id.vsinger_name));
        // The expected total is DlnaPlayerStatus's own text for 215 seconds.
        assertEquals(DlnaPlayerStatus.getTimeTotal(215), text(R.id.vsong_timetotal));
        // A progress of at least 1 shows the position is being updated while the track plays.
        waitFor(() -> ((SeekBar) page.findViewById(R.id.vseek_time)).getProgress() >= 1);
        assertEquals(R.drawable.select_icon_playtrl_cvtplay, icon(R.id.vsong_play));
        assertEquals(R.drawable.icon_playtrl_cvtlooplist_spotify, icon(R.id.vsong_more));
        assertEquals(R.drawable.icon_playtrl_cvtshuffle, icon(R.id.vsong_mode));
        assertTrue(page.findViewById(R.id.vseek_time).isEnabled());

        page.findViewById(R.id.vsong_play).performClick();
        waitFor(() -> SpeakerStandIn.PAUSED.equals(speaker.transportState()));
        assertEquals(R.drawable.select_icon_playtrl_cvtpaused, icon(R.id.vsong_play));
    }

    @Test
    public void nextMovesTheSpeakerToTheNextTrack() throws Exception {
        openOnSpotify(false, 0);
        page.findViewById(R.id.vsong_next).performClick();
        waitFor(() -> speaker.trackIndex == 1 && text(R.id.vsong_name).equals("Paper Boats"));
    }

    @Test
    public void modeButtonsStepShuffleAndRepeatOnTheSpeaker() throws Exception {
        openOnSpotify(false, 0);
        page.findViewById(R.id.vsong_mode).performClick();
        // Starting from loop mode 0, the mode button must set 2 and the repeat button must then
        // set 5 on the speaker, each showing its Spotify icon.
        waitFor(() -> speaker.loopMode == 2);
        assertEquals(R.drawable.icon_playtrl_cvtshuffle_spotify, icon(R.id.vsong_mode));
        page.findViewById(R.id.vsong_more).performClick();
        waitFor(() -> speaker.loopMode == 5);
        assertEquals(R.drawable.icon_playtrl_cvtloopsingle_spotify, icon(R.id.vsong_more));
    }

    @Test
    public void anOlderSpeakerHasNoRepeatOne() throws Exception {
        speaker.upnpVersion = 1004;
        try {
            // the app may have read the speaker's status before the version changed
            WAApplication.instance.readStatus(WAApplication.instance.currentDevice);
            waitFor(() -> WAApplication.instance.currentDevice.devInfoExt.upnp_version == 1004);
            openOnSpotify(false, 0);
            page.findViewById(R.id.vsong_more).performClick();
            // On this version the same two buttons must set 4 and then 3.
            waitFor(() -> speaker.loopMode == 4);
            page.findViewById(R.id.vsong_mode).performClick();
            waitFor(() -> speaker.loopMode == 3);
        } finally {
            // Restored even if the test fails, because the speaker is shared.
            speaker.upnpVersion = 1005;
        }
    }

    @Test
    public void aSkipLimitLocksSeekingAndSkipping() throws Exception {
        // A music track with a skip limit of 3.
        openOnSpotify(false, 3);
        assertFalse(page.findViewById(R.id.vseek_time).isEnabled());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.vsong_next).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.vsong_prev).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vsong_play).getVisibility());
    }

    @Test
    public void podcastBackAndForwardMoveItsPosition() throws Exception {
        DeviceInfoExt ext = openOnSpotify(true, 0);
        speaker.pause();
        speaker.seek(100);
        // Paused at 100 seconds, so the position only changes when a button moves it.
        waitFor(() -> ext.getDlnaTickTime() == 100);
        assertEquals(R.drawable.select_icon_playtrl_fastforward, icon(R.id.vsong_more));

        page.findViewById(R.id.vsong_more).performClick();
        // Forward moves 15 seconds, so 100 becomes 115 both on the speaker and in the app's tick
        // time. Back then returns it to 100.
        waitFor(() -> speaker.position() == 115 && ext.getDlnaTickTime() == 115);
        page.findViewById(R.id.vsong_mode).performClick();
        waitFor(() -> speaker.position() == 100);
    }

    @Test
    public void songListButtonStoresThePlaylistAsAPreset() throws Exception {
        speaker.presets.clear();
        openOnSpotify(false, 0);
        page.findViewById(R.id.vsong_list).performClick();
        waitFor(() -> speaker.presets.size() == 1);
        // The preset is stored as JSON text that names the playlist uri and gives SPOTIFY as its
        // source.
        assertTrue(speaker.presets.get(0).contains("\"title\":\"spotify:playlist:evening-mix\""));
        assertTrue(speaker.presets.get(0).contains("\"source\":\"SPOTIFY\""));
    }
}
