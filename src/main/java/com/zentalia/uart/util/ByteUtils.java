package com.zentalia.uart.util;

/**
 * Header fields are written and read big-endian (network order).
 */
public class ByteUtils {
    /**
     * The value as an unsigned 32-bit number; putInt already writes network order, so no bytes move.
     */
    public static long convertInt(int value) {
        return value & 0xFFFFFFFFL;
    }

    public static void putInt(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >>> 24);
        buf[offset + 1] = (byte) (value >>> 16);
        buf[offset + 2] = (byte) (value >>> 8);
        buf[offset + 3] = (byte) value;
    }

    public static int getInt(byte[] buf, int offset) {
        return ((buf[offset] & 0xFF) << 24) | ((buf[offset + 1] & 0xFF) << 16)
                | ((buf[offset + 2] & 0xFF) << 8) | (buf[offset + 3] & 0xFF);
    }
}
