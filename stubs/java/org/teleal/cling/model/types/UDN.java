/*
 * Stand-in for the UPnP library's unique device name: "uuid:" followed by the device's identifier.
 */
package org.teleal.cling.model.types;

public class UDN {
    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString.startsWith("uuid:")
                ? identifierString.substring("uuid:".length()) : identifierString;
    }

    @Override
    public String toString() {
        return "uuid:" + identifierString;
    }
}
