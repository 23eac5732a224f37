/*
 * Stand-in for the UPnP library's value of one state variable; getValue() is the value.
 */
package org.teleal.cling.model.state;

public class StateVariableValue {
    private final Object value;

    public StateVariableValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
