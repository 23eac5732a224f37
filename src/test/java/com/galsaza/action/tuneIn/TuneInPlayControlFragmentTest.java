/*
 * Opens the TuneIn play-control page of MusicContentPagersActivity for an item playing on
 * StandInServer's speaker, and checks what the page shows and what its buttons do to that speaker.
 * One server is started for the class, and tests read its speaker and TuneIn favorites directly.
 * Each test copies the queue in setUp and hands it to TuneInHostTest.restore afterwards. play
 * starts the item through the app's DLNA service, waits until the app's album info carries the
 * guide id, then shows the page and waits for the title. text and icon read back a view's text and
 * the resource its drawable came from.
 */
package com.galsaza.action.tuneIn;

import static com.galsaza.view.pagesmsccontent.MusicContentPagersActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.tuneIn.view.account.FragmentTuneInLogin;
import com.zentalia.tuneIn.view.page.FragTuneInIndex;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.SpeakerStandIn;
import standin.SpeakerTrack;
import standin.StandInServer;

/** The TuneIn now-playing page against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TuneInPlayControlFragmentTest {
    /**
     * Kept static so a test can query server.tuneIn for an account's favorites as well as reading
     * its speaker.
     */
    private static StandInServer server;
    private SpeakerStandIn speaker;
    private List<SpeakerTrack> queue;
    private MusicContentPagersActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Before
    public void setUp() throws Exception {
        speaker = server.speaker;
        queue = new ArrayList<>(speaker.queue);
        activity = Robolectric.setupActivity(MusicContentPagersActivity.class);
        waitFor(() -> WAApplication.instance.currentDevice.devStatus != null && WAApplication.instance.getDlnaService() != null);
    }

    @After
    public void restoreSpeaker() {
        TuneInHostTest.restore(speaker, queue);
    }

    /** Plays the guide id on the speaker through the app and opens the page once the speaker reports it. */
    private void play(String guideId, String title) throws Exception {
        // Playback starts through the DLNA service rather than through the page, so the page is
        // judged only on what the speaker then reports.
        WAApplication.instance.getDlnaService().playUrl(activity.getString(R.string.tunein_base_url) + "media/" + guideId, null);
        // Waits until the app's device info holds the new guide id, so the page is opened on this
        // item.
        waitFor(() -> guideId.equals(WAApplication.instance.currentDevice.devInfoExt.albumInfo.tuneIn_songid));
        FragMenuContentCT.setPlayControlVisible(activity, true);
        // The title appearing shows that the page has filled its views from the album info.
        waitFor(() -> title.equals(text(R.id.vsong_name)));
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns null for a missing view, so a waitFor condition keeps polling instead of
        // throwing.
        return view == null ? null : view.getText().toString();
    }

    private int icon(int id) {
        // Icons are compared by the drawable resource they were created from, which Robolectric's
        // shadow records.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheStationAndItsControlsActOnTheSpeaker() throws Exception {
        play("p2001", "Morning Briefing");
        assertEquals("City News 24", text(R.id.vsinger_name));
        assertEquals(speaker.deviceName, text(R.id.vtitle));
        // Total time and play icon are polled together because both settle only after the
        // speaker's state reaches the page.
        waitFor(() -> "30:00".equals(text(R.id.vsong_timetotal)) && icon(R.id.vsong_play) == R.drawable.tunein_music_play_d);

        // The first tap must pause the speaker and switch the icon to the play_n drawable; the
        // second tap must resume it.
        activity.findViewById(R.id.vsong_play).performClick();
        waitFor(() -> SpeakerStandIn.PAUSED.equals(speaker.transportState()));
        assertEquals(R.drawable.tunein_music_play_n, icon(R.id.vsong_play));
        activity.findViewById(R.id.vsong_play).performClick();
        waitFor(() -> SpeakerStandIn.PLAYING.equals(speaker.transportState()));

        // Position taken just before forward, since the speaker keeps advancing while playing.
        int before = speaker.position();
        activity.findViewById(R.id.vsong_forward).performClick();
        waitFor(() -> speaker.position() >= before + 30);
        int after = speaker.position();
        // A second tap straight after the first must not move the position another 30, as the
        // assertion message states a 5 s lock after a tap.
        activity.findViewById(R.id.vsong_forward).performClick();
        Thread.sleep(500);
        assertTrue("locked for 5 s after a tap", speaker.position() < after + 30);

        // Back must hide the whole play view container.
        activity.findViewById(R.id.tunein_palycontrol_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.play_view_container).getVisibility());
    }

    @Test
    public void liveStationDisablesBackAndForwardAndFollowAddsIt() throws Exception {
        // Signs in first, as account play-user, whose favorites list on the server is checked at
        // the end.
        TuneInHostTest.signIn((FragmentTuneInLogin) activity.getSupportFragmentManager().findFragmentById(R.id.vfrag), "play-user");
        waitFor(() -> speaker.tuneInToken != null
                && activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragTuneInIndex);

        play("s1002", "Northern Lights Radio");
        // For s1002 both skip buttons are expected disabled, and the favorite icon starts as
        // more_n.
        assertFalse(activity.findViewById(R.id.vsong_backward).isEnabled());
        assertFalse(activity.findViewById(R.id.vsong_forward).isEnabled());
        assertEquals(R.drawable.tunein_music_more_n, icon(R.id.vfavorite));

        // One tap must add s1002 to play-user's favorites on the server and switch the icon to
        // more_d.
        activity.findViewById(R.id.vfavorite).performClick();
        waitFor(() -> server.tuneIn.favoritesOf("play-user").contains("s1002")
                && icon(R.id.vfavorite) == R.drawable.tunein_music_more_d);
    }
}
