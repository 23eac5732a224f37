/*
 * Sends getAlexaStatus to the speaker and maps its JSON reply onto exactly one listener call. A
 * transport error or an unreadable body goes to onAlexaAuthFailed. Otherwise the state field picks
 * cancelled, started or authorized, and an authorized reply is mapped as a whole onto
 * AlexaProfileInfo.
 */
package com.galsaza.alexa.auth;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.http.DeviceUrlSender;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Asks the speaker (HTTP command getAlexaStatus) for its voice-assistant sign-in state: "none",
 * "started" or "authorized" with the profile's name and email. The listener hears on the sender's
 * thread.
 */
public class AlexaAuthHelper {

    public static void checkAuth(DeviceItem device, final AlexaAuthListener listener) {
        DeviceUrlSender.forDevice(device).sendRequest(DeviceUrlSender.getBaseUrl(device) + "getAlexaStatus",
                new DeviceUrlSender.Callback() {
                    @Override
                    public void onSuccess(Object resp) {
                        JsonObject reply;
                        try {
                            // The reply is read as text through String.valueOf, so a null response
                            // becomes "null", which Gson parses to a null object that the state
                            // check below handles.
                            reply = new Gson().fromJson(String.valueOf(resp), JsonObject.class);
                        } catch (RuntimeException e) {
                            listener.onAlexaAuthFailed(e);
                            return;
                        }
                        // A missing object or state field gives an empty state, which falls
                        // through to the failure branch with the raw reply in the exception
                        // message.
                        String state = reply == null || !reply.has("state") ? "" : reply.get("state").getAsString();
                        if ("none".equals(state)) {
                            listener.onAuthCancelled();
                        } else if ("started".equals(state)) {
                            listener.onAlexaAuthStarted();
                        } else if ("authorized".equals(state)) {
                            listener.onAlexaAuthorized(new Gson().fromJson(reply, AlexaProfileInfo.class));
                        } else {
                            listener.onAlexaAuthFailed(new Exception("unknown state: " + resp));
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        listener.onAlexaAuthFailed(error);
                    }
                });
    }
}
