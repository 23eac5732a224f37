/*
 * Stand-in for the UPnP library's GetControlDeviceInfo callback on a RenderingControl service.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class a_2 extends ActionCallback {
    public a_2(Service service, String udn) {
        super(new org.teleal.cling.model.action.c(service, "GetControlDeviceInfo")
                .setInput("InstanceID", 0).setInput("UDN", udn));
    }
}
