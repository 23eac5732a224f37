package com.galsaza.model;

import java.io.Serializable;

/** Metadata of the item now playing, filled from the speaker's reports. */
public class AlbumInfo implements Serializable {
    public String title;
    public String subtitle;
    public String artist;
    public String album;
    public String albumArtURI;
    public String subid;
    /** TuneIn guide id of the item. */
    public String tuneIn_songid;
    /** "1" when followed. */
    public String isFollowing;
    /** "1" for a live stream. */
    public String isLive;
}
