/*
 * Stand-in for the UPnP library's exception for a message payload it cannot read (unchecked).
 */
package org.teleal.cling.transport.spi;

public class UnsupportedDataException extends RuntimeException {
    public UnsupportedDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
