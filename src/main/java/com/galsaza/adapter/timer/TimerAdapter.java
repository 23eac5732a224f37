package com.galsaza.adapter.timer;

/**
 * Adapter of timer rows, which reports each tick of a row as formatted time text. It holds no
 * running rows of its own, so release() has nothing to stop.
 */
public class TimerAdapter {

    public interface OnTimeChangedListener {
        /** time is the text shown ("00:00" once finished), m the milliseconds left. */
        void onTimeChanged(long id, String time, long m);
    }

    public void release() {
    }
}
