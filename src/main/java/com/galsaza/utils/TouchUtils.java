/*
 * Enlarges a view's touch target by setting an OnTouchListener on its parent. The listener
 * forwards touches that land in the view's padded hit rectangle to the view, with new coordinates.
 * Each call replaces the parent's listener, so one parent can extend only one child at a time. The
 * view must already have a parent when setTouchPadding runs.
 */
package com.galsaza.utils;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.app.WAApplication;

public class TouchUtils {
    /**
     * 将{@code view}四周的可触摸区域各扩大width_20
     *
     * @param view 需要设置的View
     */
    public static void setDefaultTouchPadding(View view) {
        if (view != null) {
            // getDimension returns pixels, so the same value is used for all four sides.
            int px = (int) WAApplication.instance.getResources().getDimension(R.dimen.width_20);
            setTouchPadding(view, px, px, px, px);
        }
    }

    /**
     * 将SeekBar上下的可触摸区域各扩大100px。
     *
     * @param seekBar 要设置的SeekBar
     */
    public static void setSeekBarTouchArea(SeekBar seekBar) {
        if (seekBar != null)
            setTouchPadding(seekBar, 100, 100, 0, 0);
    }

    /**
     * 在父View上设置触摸监听，把落在{@code view}扩展区域内的触摸转发给{@code view}
     *
     * @param view   被设置的View
     * @param top    上边
     * @param bottom 下边
     * @param left   左边
     * @param right  右边
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setTouchPadding(final View view, final int top, final int bottom, final int left, final int right) {
        if (view != null) {
            View parent = (View) view.getParent();
            parent.setOnTouchListener((v, event) -> {
                Rect rect = new Rect();
                // The hit rect is in the parent's coordinates, which match the listener's event
                // coordinates.
                view.getHitRect(rect);
                if (event.getY() >= rect.top - top && event.getY() <= rect.bottom + bottom
                        && event.getX() >= rect.left - left && event.getX() <= rect.right + right) {
                    // 纵向移到view中线，横向限制在view宽度内
                    float y = rect.height() / 2;
                    // Converted to view-local x and clamped. With rect.left 50 and width 200, a
                    // touch at x 30 becomes -20, then 0.
                    float x = event.getX() - rect.left;
                    if (x < 0F) {
                        x = 0F;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    // The same action is forwarded, so the view receives the full down, move and
                    // up sequence.
                    return view.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            event.getAction(), x, y, event.getMetaState()));
                }
                // False leaves touches outside the padded area to the parent's normal handling.
                return false;
            });
        }
    }
}
