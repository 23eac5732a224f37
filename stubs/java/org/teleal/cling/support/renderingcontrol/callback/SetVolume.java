/*
 * Stand-in for the UPnP library's SetVolume callback on a RenderingControl service.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {
    public SetVolume(Service service, long desiredVolume) {
        super(new ActionInvocation(service, "SetVolume")
                .setInput("InstanceID", 0).setInput("Channel", "Master").setInput("DesiredVolume", desiredVolume));
    }
}
