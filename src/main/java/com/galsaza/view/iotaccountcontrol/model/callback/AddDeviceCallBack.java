/*
 * Read-only holder for the add-device reply: a code string and a result with the device UID, the
 * client REST endpoint, the certificate PEM and the private key. It has only getters, so nothing
 * in this class sets the fields.
 */
package com.galsaza.view.iotaccountcontrol.model.callback;

/** The IoT service's answer to adding a device: code "0" with the device's identity and credentials. */
public class AddDeviceCallBack {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String deviceUid;
        private String clientRestEndpoint;
        private String certificatePem;
        private String privateKey;

        public String getDeviceUid() {
            return deviceUid;
        }

        public String getClientRestEndpoint() {
            return clientRestEndpoint;
        }

        public String getCertificatePem() {
            return certificatePem;
        }

        public String getPrivateKey() {
            return privateKey;
        }
    }
}
