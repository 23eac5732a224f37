/*
 * Sends RenderControlCommands actions to the speaker that StandInServer serves, and checks both
 * the speaker's fields and the callback each action receives. setUp registers a DeviceItem at the
 * speaker address with DlnaServiceManager and keeps its Device. Result blocks the test until
 * onSuccess or onFailure arrives. The tests cover setting volume, mute and channel, reading them
 * back, and the failure path for a refused value and for a device without a rendering-control
 * service.
 */
package com.galsaza.service.rendercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.service.callback.DlnaResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.types.UDN;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SpeakerStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RenderControlCommandsTest {
    private SpeakerStandIn speaker;
    private Device device;

    /** Waits for the one callback of an action. */
    static class Result implements DlnaResultCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Map values;
        Throwable error;

        @Override
        public void onSuccess(Map returnVals) {
            values = returnVals;
            done.countDown();
        }

        @Override
        public void onFailure(Throwable err) {
            error = err;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test if neither callback arrives within 10 s.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        speaker = StandInServer.start(StandInServer.DEFAULT_PORT).speaker;
        DeviceItem item = new DeviceItem();
        item.uuid = "render-control-test";
        item.address = RuntimeEnvironment.getApplication().getString(R.string.speaker_address);
        device = DlnaServiceManager.getInstance().addDevice(RuntimeEnvironment.getApplication(), item).getDevice();
    }

    @Test
    public void setsVolumeMuteAndChannelOnTheSpeaker() throws Exception {
        Result volume = new Result();
        RenderControlCommands.setVolume(55, device, volume);
        // Each result is awaited before the next command, so the three actions reach the speaker
        // one after another.
        assertNotNull(volume.await().values);
        Result mute = new Result();
        RenderControlCommands.setMute(true, device, mute);
        assertNotNull(mute.await().values);
        Result channel = new Result();
        RenderControlCommands.setChannel(2, device, channel);
        assertNotNull(channel.await().values);

        assertEquals(55, speaker.volume);
        assertTrue(speaker.mute);
        assertEquals(2, speaker.channel);
    }

    @Test
    public void getControlDeviceInfoReturnsTheSpeakersValues() throws Exception {
        // Values are set on the speaker directly so the reply can be matched against them.
        speaker.volume = 42;
        speaker.mute = false;
        speaker.channel = 1;
        Result info = new Result();
        RenderControlCommands.getControlDeviceInfo(device, info);
        Map values = info.await().values;

        // Each reply value is an ActionArgumentValue keyed by argument name; mute false comes back
        // as "0".
        assertEquals("42", ((ActionArgumentValue) values.get("Volume")).getValue());
        assertEquals("0", ((ActionArgumentValue) values.get("Mute")).getValue());
        assertEquals("1", ((ActionArgumentValue) values.get("Channel")).getValue());
        assertEquals(speaker.deviceName, ((ActionArgumentValue) values.get("DeviceName")).getValue());
    }

    @Test
    public void refusedCommandAndMissingServiceReachOnFailure() throws Exception {
        speaker.volume = 20;
        Result refused = new Result();
        // A volume of 101 must be refused: the error reaches onFailure and the speaker stays at
        // 20.
        RenderControlCommands.setVolume(101, device, refused);
        assertNotNull(refused.await().error);
        assertEquals(20, speaker.volume);

        // A Device built from identity, URL and type alone, with no rendering-control service to
        // call.
        Device noRenderingControl = new Device(new DeviceIdentity(new UDN("no-rc")), "http://"
                + RuntimeEnvironment.getApplication().getString(R.string.speaker_address), "AVTransport");
        Result missing = new Result();
        RenderControlCommands.setMute(true, noRenderingControl, missing);
        // The missing service is reported through onFailure rather than thrown.
        assertNotNull(missing.await().error);
    }
}
