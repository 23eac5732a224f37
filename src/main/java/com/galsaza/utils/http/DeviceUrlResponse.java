package com.galsaza.utils.http;

/** The reply to one HTTP request: status code and body text. */
public class DeviceUrlResponse {
    public int statusCode;
    public String body;

    public DeviceUrlResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        return body;
    }
}
