/*
 * Stand-in for the UPnP library's GetControlDeviceInfo callback on a RenderingControl service.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class GetControlDeviceInfo extends ActionCallback {
    public GetControlDeviceInfo(Service service, String udn) {
        super(new ActionInvocation(service, "GetControlDeviceInfo")
                .setInput("InstanceID", 0).setInput("UDN", udn));
    }
}
