/*
 * Stand-in for the UPnP library's response status of an HTTP exchange.
 */
package org.teleal.cling.model.message;

public class UpnpResponse {
    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "(" + statusCode + ") " + statusMessage;
    }
}
