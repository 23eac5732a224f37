/*
 * Stand-in for the UPnP library's device: its identity (getIdentity()) and the services it offers, each
 * controlled at <base URL>/upnp/control/<service name>.
 */
package org.teleal.cling.model.meta;

import java.util.ArrayList;
import java.util.List;

public class Device {
    private final DeviceIdentity identity;
    private final List<Service> services = new ArrayList<Service>();

    public Device(DeviceIdentity identity, String baseUrl, String... serviceNames) {
        this.identity = identity;
        for (String name : serviceNames) {
            services.add(new Service(name, baseUrl + "/upnp/control/" + name));
        }
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    /** The service with this short name (e.g. "RenderingControl"), or null when the device lacks it. */
    public Service findService(String serviceName) {
        for (Service service : services) {
            if (service.getServiceName().equals(serviceName)) {
                return service;
            }
        }
        return null;
    }
}
