/*
 * Stand-in for the UPnP library's service of a device: its type and the URL its actions are posted to.
 */
package org.teleal.cling.model.meta;

public class Service {
    private final String serviceName;
    private final String controlURL;

    public Service(String serviceName, String controlURL) {
        this.serviceName = serviceName;
        this.controlURL = controlURL;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return "urn:schemas-upnp-org:service:" + serviceName + ":1";
    }

    public String getControlURL() {
        return controlURL;
    }
}
