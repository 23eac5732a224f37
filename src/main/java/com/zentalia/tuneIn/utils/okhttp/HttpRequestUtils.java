package com.zentalia.tuneIn.utils.okhttp;

public class HttpRequestUtils {

    /** One request header. */
    public static class Param {
        public String name;
        public String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * onSuccess gets an OkHttpResponseItem for every reply, whatever its status; onFailure gets
     * transport errors. Both run on a network thread.
     */
    public static abstract class ResultCallback {
        public abstract void onSuccess(Object o);

        public abstract void onFailure(Exception e);
    }
}
