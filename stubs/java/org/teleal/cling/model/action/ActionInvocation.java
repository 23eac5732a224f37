/*
 * Stand-in for the UPnP library's action invocation: one action on one service, its input arguments
 * and, once the device answered, its output arguments (getOutputMap()).
 */
package org.teleal.cling.model.action;

import org.teleal.cling.model.meta.Service;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionInvocation {
    private final Service service;
    private final String actionName;
    private final Map<String, String> input = new LinkedHashMap<String, String>();
    private final Map<String, ActionArgumentValue> output = new LinkedHashMap<String, ActionArgumentValue>();

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public ActionInvocation setInput(String name, Object value) {
        input.put(name, String.valueOf(value));
        return this;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, String> getInput() {
        return input;
    }

    /** The output arguments by name. */
    public Map<String, ActionArgumentValue> getOutputMap() {
        return output;
    }
}
