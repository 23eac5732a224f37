/*
 * Stand-in for the UPnP library's SetMute callback on a RenderingControl service.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetMute extends ActionCallback {
    public SetMute(Service service, boolean desiredMute) {
        super(new ActionInvocation(service, "SetMute")
                .setInput("InstanceID", 0).setInput("Channel", "Master").setInput("DesiredMute", desiredMute ? 1 : 0));
    }
}
