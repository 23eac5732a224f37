/*
 * Stand-in for the UPnP library's service of a device: its type and the URL its actions are posted to.
 */
package org.teleal.cling.model.meta;

public class Service {
    private final Device device;
    private final String serviceName;
    private final String controlURL;

    public Service(Device device, String serviceName, String controlURL) {
        this.device = device;
        this.serviceName = serviceName;
        this.controlURL = controlURL;
    }

    public Device getDevice() {
        return device;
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
