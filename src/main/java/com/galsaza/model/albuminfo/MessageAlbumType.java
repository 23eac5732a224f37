package com.galsaza.model.albuminfo;

/** Which part of the playing item an AlbumMessage reports as changed. */
public enum MessageAlbumType {
    TYPE_UPDATE_ALBUMINFO,
    TYPE_UPDATE_SEEKTIME,
    TYPE_UPDATE_PLAYSTATUS,
    TYPE_UPDATE_ALIAS,
    TYPE_UPDATE_VOLUME,
    TYPE_UPDATE_COVER,
    TYPE_UPDATE_COVER_COMMON_BLURBG
}
