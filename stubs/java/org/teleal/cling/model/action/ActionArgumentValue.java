/*
 * Stand-in for the UPnP library's value of one action argument.
 */
package org.teleal.cling.model.action;

public class ActionArgumentValue {
    private final Object value;

    public ActionArgumentValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }
}
