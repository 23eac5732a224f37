/*
 * Stand-in for the UPnP library's play-queue source helper (obfuscated name): tells a track source
 * of the TuneIn radio service apart.
 */
package org.teleal.cling.support.playqueue.callback.d;

public class b {
    /** True when the speaker's track source is TuneIn. */
    public static boolean c(String trackSource) {
        return trackSource != null && trackSource.toLowerCase().contains("tunein");
    }
}
