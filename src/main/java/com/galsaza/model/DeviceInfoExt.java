package com.galsaza.model;

import java.io.Serializable;

/**
 * Live mirror of one speaker's playback state: transport status, position and duration in seconds,
 * play mode, track source, play medium and the playing item. The "ByLocal" setters record what the app
 * itself just caused; the delayed timers hold back the speaker's reports for a while after such a
 * local change, so a poll does not undo it on screen.
 */
public class DeviceInfoExt implements Serializable {

    /** A lock-out started by updateStartTime(); held while setRefreshTime(true) (a seek-bar drag). */
    public static class DelayedTimer implements Serializable {
        private final long delayMs;
        private long startTime;
        private boolean refreshTime;

        public DelayedTimer(long delayMs) {
            this.delayMs = delayMs;
        }

        public void updateStartTime() {
            startTime = System.currentTimeMillis();
        }

        public void setRefreshTime(boolean refreshTime) {
            this.refreshTime = refreshTime;
        }

        /** True once the lock-out has elapsed and no drag holds it. */
        public boolean isValidate() {
            return !refreshTime && System.currentTimeMillis() - startTime >= delayMs;
        }
    }

    public AlbumInfo albumInfo = new AlbumInfo();
    public int upnp_version;

    public DelayedTimer mProgressDelayedTimer = new DelayedTimer(2000);
    public DelayedTimer mProgressAutoDelayedTimer = new DelayedTimer(2000);
    public DelayedTimer mPausePlayDelayedTimer = new DelayedTimer(2000);
    public DelayedTimer mPreviousDelayedTimer = new DelayedTimer(1000);
    public DelayedTimer mLoopModeDelayedTimer = new DelayedTimer(2000);

    private long dlnaTickTime;
    private long dlnaTotalTime;
    private String dlnaPlayStatus = "STOPPED";
    private String dlnaTrackSource = "";
    private String dlnaPlayMedium = "";
    private int dlnaPlayMode;

    public long getDlnaTickTime() {
        return dlnaTickTime;
    }

    public void setDlnaTickTime(long tickTime) {
        dlnaTickTime = tickTime;
    }

    public void setDlnaTickTimeByLocal(long tickTime) {
        dlnaTickTime = tickTime;
    }

    public long getDlnaTotalTime() {
        return dlnaTotalTime;
    }

    public void setDlnaTotalTime(long totalTime) {
        dlnaTotalTime = totalTime;
    }

    /** "STOPPED", "PLAYING", "PAUSED_PLAYBACK" or "TRANSITIONING". */
    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    public void setDlnaPlayStatus(String playStatus) {
        dlnaPlayStatus = playStatus;
    }

    public void setDlnaPlayStatusByLocal(String playStatus) {
        dlnaPlayStatus = playStatus;
    }

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public void setDlnaTrackSource(String trackSource) {
        dlnaTrackSource = trackSource;
    }

    public String getDlnaPlayMedium() {
        return dlnaPlayMedium;
    }

    public void setDlnaPlayMedium(String playMedium) {
        dlnaPlayMedium = playMedium;
    }

    /** 0..5: the shuffle and repeat combinations of the play views. */
    public int getDlnaPlayMode() {
        return dlnaPlayMode;
    }

    public void setDlnaPlayMode(int playMode) {
        dlnaPlayMode = playMode;
    }

    public void setDlnaPlayModeByLocal(int playMode) {
        dlnaPlayMode = playMode;
    }

    public boolean isTuneInPlay() {
        return dlnaTrackSource != null && dlnaTrackSource.toLowerCase().contains("tunein");
    }

    public boolean isAlexaOrPandora() {
        String source = dlnaTrackSource == null ? "" : dlnaTrackSource.toLowerCase();
        return source.contains("alexa") || source.contains("pandora");
    }

    public boolean isSpotifyPlay() {
        return dlnaPlayMedium != null && dlnaPlayMedium.trim().equalsIgnoreCase("SPOTIFY");
    }
}
