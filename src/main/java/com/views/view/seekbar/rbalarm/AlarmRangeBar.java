/*
 * Draws evenly spaced steps, one per label, along a line, with the thumb's step drawn larger in
 * blue. A touch snaps the thumb to the step nearest its x position. Down and move report
 * onThumbIndexChanging only when the step actually changes, while up always reports
 * onThumbIndexChanged.
 */
package com.views.view.seekbar.rbalarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of labelled steps with one thumb. Dragging reports onThumbIndexChanging; lifting the finger
 * reports onThumbIndexChanged with the step under it. setThumbIndices moves the thumb silently.
 */
public class AlarmRangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onThumbIndexChanging(AlarmRangeBar rangeBar, int nThumbIndex);

        void onThumbIndexChanged(AlarmRangeBar rangeBar, int thumbIndex);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] labels = new String[0];
    private int thumbIndex;
    private OnRangeBarChangeListener listener;

    public AlarmRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** One step per label. */
    public void setLabels(String[] labels) {
        this.labels = labels;
        invalidate();
    }

    public void setThumbIndices(int index) {
        thumbIndex = index;
        invalidate();
    }

    public int getThumbIndex() {
        return thumbIndex;
    }

    private float stepX(int index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The steps span the width inside the padding. With no padding, a width of 300 and 4
        // labels, the step is 100 and x runs 0, 100, 200, 300; a single label puts its step at the
        // left padding.
        float step = labels.length > 1 ? width / (labels.length - 1) : 0;
        return getPaddingLeft() + index * step;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no labels the view declines the gesture, so it gets no further events from it.
        if (labels.length == 0) {
            return false;
        }
        int nearest = 0;
        for (int i = 1; i < labels.length; i++) {
            // Strict less-than sends ties to the lower index. With steps at 0, 100, 200 and 300, x
            // = 150 picks index 1.
            if (Math.abs(event.getX() - stepX(i)) < Math.abs(event.getX() - stepX(nearest))) {
                nearest = i;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moves that stay on the same step fire nothing more.
                if (nearest != thumbIndex) {
                    setThumbIndices(nearest);
                    if (listener != null) listener.onThumbIndexChanging(this, nearest);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Reported even when the step is unchanged, so a tap on the current step still
                // reaches onThumbIndexChanged.
                setThumbIndices(nearest);
                if (listener != null) listener.onThumbIndexChanged(this, nearest);
                return true;
            // Cancel and other actions are consumed without moving the thumb, so a cancelled drag
            // stays where its last move left it and reports no onThumbIndexChanged.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The geometry follows the height: the line sits at a third, the thumb's radius is a
        // sixth, other dots are half that, and the stroke is a third of the radius. A height of 60
        // gives line y 20, thumb radius 10, dots 5 and a stroke of about 3.3.
        float lineY = getHeight() / 3f;
        float radius = getHeight() / 6f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(radius / 3);
        // Math.max keeps the end index at 0 when there are no labels, which draws a zero-length
        // line at the left padding.
        canvas.drawLine(stepX(0), lineY, stepX(Math.max(labels.length - 1, 0)), lineY, paint);
        for (int i = 0; i < labels.length; i++) {
            paint.setColor(i == thumbIndex ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            canvas.drawCircle(stepX(i), lineY, i == thumbIndex ? radius : radius / 2, paint);
            paint.setColor(Color.DKGRAY);
            // The baseline is raised by the descent so letters below the baseline stay inside the
            // view.
            canvas.drawText(labels[i], stepX(i), getHeight() - paint.descent(), paint);
        }
    }
}
