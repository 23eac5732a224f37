package com.zentalia.tuneIn.utils.okhttp;

/**
 * One HTTP reply: status code and body text.
 */
public class OkHttpResponseItem {
    public int code;
    public String body;

    @Override
    public String toString() {
        return "code=" + code;
    }
}
