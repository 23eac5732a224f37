package com.galsaza.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.model.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SpeakerStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceUrlSenderTest {

    /** Sends one command and returns what reached the callback. */
    private static Object send(DeviceItem device, String command) throws InterruptedException {
        // A one-element array is used because the anonymous callback can only write through a
        // final reference. It ends up holding either the response or the exception.
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        DeviceUrlSender.forDevice(device).sendRequest(DeviceUrlSender.getBaseUrl(device) + command,
                new DeviceUrlSender.Callback() {
                    @Override
                    public void onSuccess(Object resp) {
                        result[0] = resp;
                        done.countDown();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        result[0] = error;
                        done.countDown();
                    }
                });
        // The callback may run on another thread, so the test blocks on the latch. It fails if
        // neither callback method is called within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void deliversTheReplyBodyOfACommand() throws Exception {
        SpeakerStandIn speaker = StandInServer.start(StandInServer.DEFAULT_PORT).speaker;
        DeviceItem device = new DeviceItem();
        // The device address is read from the speaker_address string resource, and getBaseUrl
        // builds each command URL from it.
        device.address = RuntimeEnvironment.getApplication().getString(R.string.speaker_address);

        Object reply = send(device, "setTuneinLocation:latitude=45.5:longitude=9.2");
        assertEquals("OK", ((DeviceUrlResponse) reply).body);
        assertEquals("45.5", speaker.tuneInLatitude);
        assertEquals("9.2", speaker.tuneInLongitude);

        assertTrue(send(device, "noSuchCommand") instanceof Exception);
    }
}
