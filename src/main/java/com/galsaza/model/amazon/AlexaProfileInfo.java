package com.galsaza.model.amazon;

import java.io.Serializable;

/** The voice-assistant profile the speaker is signed in with. */
public class AlexaProfileInfo implements Serializable {
    public String name;
    public String email;

    @Override
    public String toString() {
        return name + " (" + email + ")";
    }
}
