/*
 * Carries the token reply in getter and setter pairs, so code can read it after parsing or build
 * and change it itself.
 */
package com.zentalia.tuneIn.bean.callback;

/**
 * Token reply: {"auth":{"access_token","refresh_token","expires"}}.
 */
public class RefreshTokenCallBack {
    private AuthBean auth;

    public AuthBean getAuth() {
        return auth;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }

    public static class AuthBean {
        private String access_token;
        private String refresh_token;
        /**
         * Held as an int, which reads 0 when the reply lacks the key; the unit of the number is
         * not fixed here.
         */
        private int expires;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public int getExpires() {
            return expires;
        }

        public void setExpires(int expires) {
            this.expires = expires;
        }
    }
}
