package com.galsaza.model.albuminfo;

/** The payload of an AlbumInfoNotifier event. */
public class AlbumMessage {
    private final MessageAlbumType type;

    public AlbumMessage(MessageAlbumType type) {
        this.type = type;
    }

    public MessageAlbumType getType() {
        return type;
    }
}
