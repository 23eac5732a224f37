package com.galsaza.action.tuneIn;

/**
 * The TuneIn login the speaker holds, as GetUserInfo reports it. Both tokens are encrypted with the
 * first 16 characters of the speaker's uuid.
 */
public class DeviceTokenInfo {
    private String username;
    private String token;
    private String refresh_token;
    private int expires_in;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }
}
