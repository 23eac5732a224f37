package com.galsaza.model.spotify;

import com.galsaza.model.AlbumInfo;

/** AlbumInfo of a Spotify Connect item; a non-zero skiplimit locks seeking and skipping. */
public class SpotifyAlbumInfo extends AlbumInfo {
    public int skiplimit;
}
