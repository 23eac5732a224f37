/*
 * Stand-in for the UPnP library's SetChannel callback on a RenderingControl service.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetChannel extends ActionCallback {
    public SetChannel(Service service, int channel) {
        super(new ActionInvocation(service, "SetChannel")
                .setInput("InstanceID", 0).setInput("Channel", channel));
    }
}
