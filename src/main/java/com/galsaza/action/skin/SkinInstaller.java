package com.galsaza.action.skin;

/** Installs skins; observers of a skin change receive a {@link SkinChangedMessage}. */
public class SkinInstaller {

    /** Notification that the current skin changed. */
    public static class SkinChangedMessage {
    }
}
