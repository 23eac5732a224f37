/*
 * Stand-in for the UPnP library's value of one state variable; b() is the value.
 */
package org.teleal.cling.model.c;

public class b {
    private final Object value;

    public b(Object value) {
        this.value = value;
    }

    public Object b() {
        return value;
    }
}
