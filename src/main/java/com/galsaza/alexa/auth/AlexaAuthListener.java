package com.galsaza.alexa.auth;

import com.galsaza.model.amazon.AlexaProfileInfo;

/** Result of a speaker's voice-assistant sign-in check: exactly one method is called. */
public interface AlexaAuthListener {
    void onAuthCancelled();

    void onAlexaAuthorized(AlexaProfileInfo info);

    void onAlexaAuthStarted();

    void onAlexaAuthFailed(Exception e);
}
