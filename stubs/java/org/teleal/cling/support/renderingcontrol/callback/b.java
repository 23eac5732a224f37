/*
 * Stand-in for the UPnP library's SetChannel callback on a RenderingControl service.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class b extends ActionCallback {
    public b(Service service, int channel) {
        super(new org.teleal.cling.model.action.c(service, "SetChannel")
                .setInput("InstanceID", 0).setInput("Channel", channel));
    }
}
