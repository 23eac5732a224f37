/*
 * Speaker stand-in: one item of its play queue.
 */
package standin;

public class SpeakerTrack {
    public final String id;
    public final String title;
    public final String artist;
    public final String album;
    public final String albumArtURI;
    public final String uri;
    /** seconds */
    public final int duration;
    /** the track source the speaker reports, e.g. "newTuneIn" */
    public final String source;
    /** the play medium the speaker reports, e.g. "RADIO-NETWORK" or "SPOTIFY" */
    public final String medium;
    /** the content the track plays from (e.g. a Spotify playlist), or "" */
    public String subid = "";
    /** skips left to a Spotify free account; while non-zero the app locks seeking and skipping */
    public int skipLimit;
    /** TuneIn items: their subtitle, live flag and whether the signed-in account follows them */
    public String subtitle;
    public boolean live;
    public boolean following;

    public SpeakerTrack(String id, String title, String artist, String album, String albumArtURI, String uri,
            int duration, String source, String medium) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumArtURI = albumArtURI;
        this.uri = uri;
        this.duration = duration;
        this.source = source;
        this.medium = medium;
    }

    /** The track as a DIDL-Lite document, as GetPositionInfo reports it. */
    public String didl() {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\""
                + " xmlns:song=\"urn:speaker:song\">"
                + "<item id=\"" + SpeakerUpnp.escape(id) + "\">"
                + "<dc:title>" + SpeakerUpnp.escape(title) + "</dc:title>"
                + "<upnp:artist>" + SpeakerUpnp.escape(artist) + "</upnp:artist>"
                + "<upnp:album>" + SpeakerUpnp.escape(album) + "</upnp:album>"
                + (albumArtURI == null ? "" : "<upnp:albumArtURI>" + SpeakerUpnp.escape(albumArtURI) + "</upnp:albumArtURI>")
                + "<song:subid>" + SpeakerUpnp.escape(subid) + "</song:subid>"
                + "<song:skiplimit>" + skipLimit + "</song:skiplimit>"
                + (subtitle == null ? "" : "<song:subtitle>" + SpeakerUpnp.escape(subtitle) + "</song:subtitle>"
                        + "<song:isLive>" + (live ? 1 : 0) + "</song:isLive>"
                        + "<song:isFollowing>" + (following ? 1 : 0) + "</song:isFollowing>")
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + "</item></DIDL-Lite>";
    }
}
