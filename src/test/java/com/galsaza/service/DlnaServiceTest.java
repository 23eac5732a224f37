/*
 * Checks DlnaService, taken from DlnaServiceManager for a DeviceItem at the speaker address,
 * against the speaker StandInServer serves. setUp restarts the speaker from its first track in the
 * playing state. Each test runs refresh or seek calls inside refreshAndWait, which observes
 * AlbumInfoNotifier until a seek-time message arrives once the item's total time is set. The test
 * then reads what the service wrote into item.devInfoExt. broadcastSent scans the Robolectric
 * broadcast log for an action name.
 */
package com.galsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoNotifier;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ConcurrentModificationException;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SpeakerStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DlnaServiceTest {
    private SpeakerStandIn speaker;
    private Application app;
    private DlnaService service;
    private DeviceItem item;

    @Before
    public void setUp() throws Exception {
        speaker = StandInServer.start(StandInServer.DEFAULT_PORT).speaker;
        app = RuntimeEnvironment.getApplication();
        item = new DeviceItem();
        // a new uuid per test: the manager outlives each test's Application
        item.uuid = "dlna-service-test-" + System.nanoTime();
        item.address = app.getString(R.string.speaker_address);
        service = DlnaServiceManager.getInstance().addDevice(app, item);
        // Stopping, resetting to index 0 and playing leaves a known first track playing at the
        // start of each test.
        speaker.stop();
        speaker.trackIndex = 0;
        speaker.play();
    }

    /**
     * Runs the refresh and waits for a seek-time message that comes after this item's position is in
     * (the app's own speaker refreshes send such messages too).
     */
    private void refreshAndWait(Runnable refresh) throws InterruptedException {
        final CountDownLatch seekTime = new CountDownLatch(1);
        Observer observer = (observable, message) -> {
            // A total time above zero shows that this item's position info has arrived, and not
            // only a message from another refresh.
            if (((AlbumMessage) message).getType() == MessageAlbumType.TYPE_UPDATE_SEEKTIME
                    && item.devInfoExt.getDlnaTotalTime() > 0) {
                seekTime.countDown();
            }
        };
        // The observer is added before the refresh runs, so a quick reply cannot slip past it.
        AlbumInfoNotifier.getInstance().addObserver(observer);
        refresh.run();
        // Waits at most 10 s, so a missing message fails the test instead of hanging it.
        assertTrue(seekTime.await(10, TimeUnit.SECONDS));
        // Removed so messages from later tests do not reach this latch.
        AlbumInfoNotifier.getInstance().deleteObserver(observer);
    }

    @Test
    public void refreshFillsDeviceInfoExtAndTellsThePlayViews() throws Exception {
        refreshAndWait(() -> {
            service.refreshTransportInfo();
            service.refreshPositionInfo();
        });

        DeviceInfoExt ext = item.devInfoExt;
        assertEquals("PLAYING", ext.getDlnaPlayStatus());
        assertEquals(speaker.duration(), ext.getDlnaTotalTime());
        // Less than or equal to, because the speaker keeps advancing after the service read its
        // position.
        assertTrue(ext.getDlnaTickTime() <= speaker.position());
        assertEquals(speaker.currentTrack().title, ext.albumInfo.title);
        assertEquals(speaker.currentTrack().source, ext.getDlnaTrackSource());
        assertTrue(ext.isTuneInPlay());
        assertTrue(broadcastSent("play status update"));
    }

    private boolean broadcastSent(String action) {
        // Retries until one read of the broadcast list completes without a concurrent change.
        while (true) {
            try {
                return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).anyMatch(action::equals);
            } catch (ConcurrentModificationException e) {
                // the app's own speaker refresh broadcast meanwhile from its thread; read again
            }
        }
    }

    @Test
    public void seekMovesThePosition() throws Exception {
        refreshAndWait(() -> {
            service.seek(100);
            service.refreshPositionInfo();
        });

        long tick = item.devInfoExt.getDlnaTickTime();
        // Accepts 100 to 102, which leaves room for playback to advance by up to two units between
        // the seek and the position read.
        assertTrue("tick " + tick, tick >= 100 && tick <= 102);
        assertTrue(speaker.position() >= 100);
    }
}
