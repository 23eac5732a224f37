/*
 * Serves an 8 by 6 PNG from a local HttpServer and checks that GlideMgtUtil.loadBitmap reports
 * results correctly: a decoded bitmap through onSuccess, and a missing file through onError. The
 * load helper starts each request either on the test thread or on a separate thread. It then
 * polls, draining the main looper each time, until a callback has appended to results, so the
 * first call's outcome sits at index 0 and the second's at index 1.
 */
package com.utils.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GlideMgtUtilTest {
    /**
     * Filled by the listener callbacks in the order the loads finish.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void reportsTheBitmapOrTheError() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back through getAddress when base
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/cover.png");
            // Any path other than /cover.png gets a 404 with a length of -1, which HttpServer
            // sends as a response with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Built from defConfig with setAsBitmap(true), so onSuccess is handed a Bitmap.
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setAsBitmap(true).build();
            load(base + "cover.png", config, false);
            // A width of 8 matches the generated image, showing the served bytes were decoded.
            assertEquals(8, ((Bitmap) results.get(0)).getWidth());
            // callers also load from other threads
            load(base + "missing.png", config, true);
            assertEquals("error", results.get(1));
        } finally {
            server.stop(0);
        }
    }

    private void load(String url, ImageLoadConfig config, boolean offMainThread) throws InterruptedException {
        // Counting the entries first lets the loop below wait for this call's entry only.
        int before = results.size();
        Runnable start = () -> GlideMgtUtil.loadBitmap(RuntimeEnvironment.getApplication(), url, config, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                results.add(bitmap);
            }

            @Override
            public void onError() {
                results.add("error");
            }
        });
        if (offMainThread) {
            Thread thread = new Thread(start);
            thread.start();
            // join returns once loadBitmap has been called on the other thread. The callback may
            // come later; the polling loop covers that.
            thread.join();
        } else {
            start.run();
        }
        // Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so
        // callbacks posted there get to run.
        for (int i = 0; i < 100 && results.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(results.size() > before);
    }
}
