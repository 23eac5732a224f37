/*
 * Stand-in for the UPnP library's event subscription; h() gives the current state variable values by name.
 */
package org.teleal.cling.model.gena;

import org.teleal.cling.model.c.b;

import java.util.Map;

public class a_2 {
    private final Map<String, b> currentValues;

    public a_2(Map<String, b> currentValues) {
        this.currentValues = currentValues;
    }

    public Map<String, b> h() {
        return currentValues;
    }
}
