/*
 * Builds the token request body through setters only. The caller fills a ClientIdBean and a
 * LocationBean, then sets them together with the refresh token. Nothing here reads the values
 * back, since there are no getters.
 */
package com.zentalia.tuneIn.bean.upload;

/**
 * Body of the token request.
 */
public class RefreshTokenUpload {
    private ClientIdBean client_id;
    private LocationBean location;
    private String refresh_token;

    public void setClient_id(ClientIdBean client_id) {
        this.client_id = client_id;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public static class ClientIdBean {
        private String partner_id;
        private String serial;
        private String version;

        public void setPartner_id(String partner_id) {
            this.partner_id = partner_id;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Latitude and longitude are doubles, so a LocationBean whose setters are never called holds
     * 0.0 for both rather than nothing.
     */
    public static class LocationBean {
        private double latitude;
        private double longitude;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
