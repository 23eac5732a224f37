/*
 * Stand-in for the UPnP library's event subscription; getCurrentValues() gives the current state variable values by name.
 */
package org.teleal.cling.model.gena;

import org.teleal.cling.model.state.StateVariableValue;

import java.util.Map;

public class GENASubscription {
    private final Map<String, StateVariableValue> currentValues;

    public GENASubscription(Map<String, StateVariableValue> currentValues) {
        this.currentValues = currentValues;
    }

    public Map<String, StateVariableValue> getCurrentValues() {
        return currentValues;
    }
}
