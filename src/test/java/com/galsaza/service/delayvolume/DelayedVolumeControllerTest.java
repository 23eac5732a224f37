/*
 * Feeds hand-made SeekBar events to DelayedVolumeController under Robolectric and records what its
 * VolumeChangeListener receives. volumes collects each onVolumeChanged value, and stopped records
 * onTrackingStop. Each event is followed by a sleep that gives the controller time to deliver. The
 * tests check that small steps during a drag are dropped, that the release value is always sent,
 * and that an oversized jump is reverted with nothing sent.
 */
package com.galsaza.service.delayvolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DelayedVolumeControllerTest {
    /**
     * A copy-on-write list, so the test can read it while listener calls add to it.
     */
    private final List<Integer> volumes = new CopyOnWriteArrayList<>();
    private boolean stopped;

    private final DelayedVolumeController controller = new DelayedVolumeController(new VolumeChangeListener() {
        @Override
        public void onProgressUpdate() {
        }

        @Override
        public void onTrackingStart() {
        }

        @Override
        public void onTrackingStop() {
            stopped = true;
        }

        @Override
        public void onVolumeChanged(int vol) {
            volumes.add(vol);
        }
    });

    /**
     * Sets the bar first so the controller reads the same progress, reports the change as from the
     * user, then waits 300 ms for delivery.
     */
    private void drag(SeekBar bar, int progress) throws InterruptedException {
        bar.setProgress(progress);
        controller.onProgressChanged(bar, progress, true);
        Thread.sleep(300);
    }

    @Test
    public void dropsSmallStepsWhileDraggingAndAlwaysSendsTheReleaseValue() throws Exception {
        SeekBar bar = new SeekBar(RuntimeEnvironment.getApplication());
        controller.onStartTrackingTouch(bar);
        drag(bar, 40);
        drag(bar, 41);
        drag(bar, 44);
        // 40 is sent, 41 is one step from it and dropped, and 44 is four steps from 40 and sent.
        assertEquals(List.of(40, 44), volumes);

        bar.setProgress(45);
        // 45 is only one step above 44, so it reaches the listener only through the release.
        controller.onProgressChanged(bar, 45, true);
        controller.onStopTrackingTouch(bar);
        Thread.sleep(300);
        assertEquals(Integer.valueOf(45), volumes.get(volumes.size() - 1));
        assertTrue(stopped);
    }

    @Test
    public void revertsAJumpOfMoreThan20000AndSendsNothingOnRelease() throws Exception {
        SeekBar bar = new SeekBar(RuntimeEnvironment.getApplication());
        // A max of 100000 lets the bar take a jump of 49000, far above the 20000 limit.
        bar.setMax(100000);
        bar.setProgress(1000);
        controller.onStartTrackingTouch(bar);
        bar.setProgress(50000);
        controller.onProgressChanged(bar, 50000, true);
        // The controller has put the bar back at 1000.
        assertEquals(1000, bar.getProgress());
        controller.onStopTrackingTouch(bar);
        Thread.sleep(300);
        assertEquals(1000, bar.getProgress());
        // After a reverted jump, release must neither call onTrackingStop nor send 50000.
        assertFalse(stopped);
        assertFalse(volumes.contains(50000));
    }
}
