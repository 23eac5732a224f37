package com.galsaza.action;

/** Album actions of the play views; the TuneIn play view only creates one. */
public class AlbumAction {
}
