package com.galsaza.service.locator;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

/** Finds the services of a UPnP device. */
public class ServiceLocator {

    /** The device's RenderingControl service, or null when it has none. */
    public static Service getRenderingControlService(Device device) {
        return device == null ? null : device.findService("RenderingControl");
    }
}
