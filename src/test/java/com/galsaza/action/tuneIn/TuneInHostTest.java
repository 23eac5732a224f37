/*
 * Drives MusicContentPagersActivity under Robolectric against the speaker that StandInServer
 * serves, and checks TuneIn sign-in, sign-out and playback from the host side. setUp copies the
 * speaker's queue and clears its token before it builds the activity. It then waits until the
 * current device has a status and the DLNA service exists. After each test, restore puts the
 * copied queue back; TuneInPlayControlFragmentTest calls it too. signIn posts credentials to the
 * page the login WebView last loaded and hands the reply's redirect to the WebView's client, so
 * the app's own redirect handling runs. Tests then poll with waitFor until the speaker or the
 * fragment in R.id.vfrag reaches the expected state.
 */
package com.galsaza.action.tuneIn;

import static com.galsaza.view.pagesmsccontent.MusicContentPagersActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoNotifier;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.tuneIn.utils.TuneInConfig;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.view.account.FragmentTuneInLogin;
import com.zentalia.tuneIn.view.page.FragTuneInIndex;
import com.zentalia.tuneIn.view.page.FragTuneInSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.SpeakerStandIn;
import standin.SpeakerTrack;
import standin.StandInServer;

/** The host's side of TuneIn: sign-in hand-off to the speaker, sign-out, playing an item. */
@RunWith(RobolectricTestRunner.class)
public class TuneInHostTest {
    private SpeakerStandIn speaker;
    /**
     * Copy of the speaker's queue as it stood before the test, which restore writes back
     * afterwards.
     */
    private List<SpeakerTrack> queue;
    private MusicContentPagersActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Before
    public void setUp() throws Exception {
        speaker = StandInServer.start(StandInServer.DEFAULT_PORT).speaker;
        // A new list and not a reference: restore clears speaker.queue before adding these items
        // back, and a shared list would be emptied by that clear.
        queue = new ArrayList<>(speaker.queue);
        // Every test starts signed out, so a sign-in test can wait for the token to turn non-null.
        speaker.tuneInToken = null;
        activity = Robolectric.setupActivity(MusicContentPagersActivity.class);
        DeviceItem device = WAApplication.instance.currentDevice;
        // Tests that act before the app has a device status and a DLNA service would find neither,
        // so setup waits for both.
        waitFor(() -> device.devStatus != null && WAApplication.instance.getDlnaService() != null);
    }

    @After
    public void restoreSpeaker() {
        restore(speaker, queue);
    }

    /** Puts the speaker back on its queue, stopped and signed out of TuneIn. */
    static void restore(SpeakerStandIn speaker, List<SpeakerTrack> queue) {
        // the play view of this test must not take the next test's speaker messages
        AlbumInfoNotifier.getInstance().deleteObservers();
        // The speaker is stopped first and then reloaded with the saved queue from index 0, so the
        // next test starts on the first track in a stopped state.
        speaker.stop();
        speaker.queue.clear();
        speaker.queue.addAll(queue);
        speaker.trackIndex = 0;
        speaker.tuneInToken = null;
    }


    private Fragment page() {
        // The fragment shown in the content container; tests use its type to tell which TuneIn
        // page is open.
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Submits the stand-in's sign-in page and hands its redirect to the sign-in page's WebViewClient. */
    static void signIn(FragmentTuneInLogin login, String account) throws Exception {
        WebView webView = login.getView().findViewById(com.zentalia.c.R.id.tunein_login_wv);
        // Opens a separate connection to the URL the WebView last loaded, which is the sign-in
        // page, and posts the form there directly.
        HttpURLConnection post = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // With redirects followed, the connection would fetch the target and the Location header
        // would no longer be readable.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // Only the account varies by caller; the password and action fields are fixed.
            out.write(("username=" + account + "&password=secret&action=signin").getBytes(StandardCharsets.UTF_8));
        }
        // The redirect target goes to the app's WebViewClient as if the WebView were navigating
        // there, and that is where the app acts on the sign-in result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, post.getHeaderField("Location"));
    }

    @Test
    public void signInHandsTheTokenToTheSpeakerAndOpensHome() throws Exception {
        assertTrue(page() instanceof FragmentTuneInLogin);
        signIn((FragmentTuneInLogin) page(), "host-user");

        waitFor(() -> speaker.tuneInToken != null && page() instanceof FragTuneInIndex);
        // The key is the first 16 characters of the speaker's uuid; the decrypted token must equal
        // the access token the app stored for itself.
        String key = speaker.uuid.substring(0, 16);
        assertEquals(TuneInToolUtils.getAccessToken(activity), TuneInToolUtils.decrypt(speaker.tuneInToken, key));
    }

    @Test
    public void signInWithNoSpeakerChosenSaysItFailed() throws Exception {
        // With no device chosen, the app is expected to show its failure toast and the speaker is
        // left without a token.
        WAApplication.instance.currentDevice = null;
        signIn((FragmentTuneInLogin) page(), "host-user");

        waitFor(() -> activity.getString(R.string.tunein_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(speaker.tuneInToken);
    }

    @Test
    public void settingsSignOutLogsTheSpeakerOutAndReturnsToSignIn() throws Exception {
        // A non-null token set in advance lets the wait below show that sign-out cleared it.
        speaker.tuneInToken = "stored";
        FragTuneInSetting setting = new FragTuneInSetting();
        setting.setFragId(R.id.vfrag);
        // The settings page goes into the same container that page() reads.
        TuneInFragTabUtils.addFrag(activity, R.id.vfrag, setting, true);
        waitFor(() -> page() == setting);

        activity.findViewById(com.zentalia.c.R.id.tunein_setting_signout).performClick();
        waitFor(() -> speaker.tuneInToken == null && page() instanceof FragmentTuneInLogin);
    }

    @Test
    public void gotoPlayStartsTheItemOnTheSpeakerAndOpensThePlayView() throws Exception {
        // A media URL for guide id s1001 built on the app's TuneIn base URL; the test then reads
        // that id back from the speaker.
        String url = activity.getString(R.string.tunein_base_url) + "media/s1001?&latlon=0.0,0.0";
        TuneInConfig.monOPtionDeviceListener.gotoPlay(activity, url, "Smooth jazz around the clock");

        waitFor(() -> "s1001".equals(speaker.currentTrack().id) && SpeakerStandIn.PLAYING.equals(speaker.transportState()));
        assertEquals("TuneIn", speaker.currentTrack().source);
        waitFor(() -> activity.findViewById(R.id.play_view_container).getVisibility() == View.VISIBLE);
        // The title and the live and following flags come from what the app gathers for s1001, and
        // the subtitle is the text passed to gotoPlay.
        AlbumInfo albumInfo = WAApplication.instance.currentDevice.devInfoExt.albumInfo;
        assertEquals("Harbour Jazz", albumInfo.title);
        assertEquals("Smooth jazz around the clock", albumInfo.subtitle);
        assertEquals("1", albumInfo.isLive);
        assertEquals("0", albumInfo.isFollowing);
    }
}
