/*
 * Stand-in for the UPnP library's value of one state variable; b() is the value.
 */
package org.teleal.cling.model.c;

public class b {
    private final String name;
    private final Object value;

    public b(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object b() {
        return value;
    }
}
