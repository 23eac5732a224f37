/*
 * Stand-in for the UPnP library's play-queue source helper: tells a track source
 * of the TuneIn radio service apart.
 */
package org.teleal.cling.support.playqueue.callback;

public class TrackSource {
    /** True when the speaker's track source is TuneIn. */
    public static boolean isTuneIn(String trackSource) {
        return trackSource != null && trackSource.toLowerCase().contains("tunein");
    }
}
