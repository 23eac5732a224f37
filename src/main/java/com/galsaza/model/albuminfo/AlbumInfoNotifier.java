package com.galsaza.model.albuminfo;

import java.util.Observable;

/** Tells the play views in-process that the playing item changed; observers run on the sender's thread. */
public class AlbumInfoNotifier extends Observable {
    private static final AlbumInfoNotifier instance = new AlbumInfoNotifier();

    public static AlbumInfoNotifier getInstance() {
        return instance;
    }

    public void sendMessage(MessageAlbumType type) {
        setChanged();
        notifyObservers(new AlbumMessage(type));
    }
}
