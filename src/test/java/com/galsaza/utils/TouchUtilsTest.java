package com.galsaza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchUtilsTest {
    private MotionEvent received;

    @Test
    public void forwardsATouchInThePaddedAreaToTheView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // MotionEvent.obtain copies the event, so the coordinates checked later are the
                // ones the view received.
                received = MotionEvent.obtain(event);
                return true;
            }
        };
        parent.addView(view);
        parent.layout(0, 0, 400, 400);
        // The view spans x 100 to 300 and y 200 to 220 inside a 400 by 400 parent.
        view.layout(100, 200, 300, 220);
        TouchUtils.setTouchPadding(view, 50, 50, 0, 0);

        // y 160 is 40 px above the view's top edge at 200, within the padding of 50. The view must
        // receive x 50 (150 minus its left edge of 100) and y 10.
        parent.dispatchTouchEvent(down(150, 160));
        assertEquals(50f, received.getX(), 0f);
        assertEquals(10f, received.getY(), 0f);

        received = null;
        // y 140 is 60 px above the top edge, past the padding, so the view must receive nothing.
        parent.dispatchTouchEvent(down(150, 140));
        assertNull(received);
    }

    private static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
