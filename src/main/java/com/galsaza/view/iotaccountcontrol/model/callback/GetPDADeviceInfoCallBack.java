package com.galsaza.view.iotaccountcontrol.model.callback;

import java.util.List;

/** The device description the speaker reports (GetPDADevice), sent on to the IoT service. */
public class GetPDADeviceInfoCallBack {
    private List<EndpointsBean> endpoints;

    public List<EndpointsBean> getEndpoints() {
        return endpoints;
    }

    public static class EndpointsBean {
        private String endpointId;
        private String friendlyName;
        private String manufacturerName;
        private List<String> displayCategories;

        public void setFriendlyName(String friendlyName) {
            this.friendlyName = friendlyName;
        }
    }
}
