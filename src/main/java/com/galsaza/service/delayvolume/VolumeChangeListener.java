package com.galsaza.service.delayvolume;

/**
 * Receives the debounced volume of a volume SeekBar. onVolumeChanged runs on an executor thread.
 */
public interface VolumeChangeListener {
    void onProgressUpdate();

    void onTrackingStart();

    void onTrackingStop();

    void onVolumeChanged(int vol);
}
