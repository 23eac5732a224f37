package com.galsaza.model.capability;

/** Bit tests on a speaker's capability words. */
public class CapabilityUtils {

    /** Bit 0-31 of capability, 32-63 of cap1 (17: Bluetooth transmitter). */
    public static boolean hasCapability(DeviceCapability c, int bit) {
        int word = bit < 32 ? c.capability : c.cap1;
        return (word & (1 << (bit % 32))) != 0;
    }

    /** Bit of the streams word (22: shutdown timer). */
    public static boolean hasStreamsCapability(DeviceCapability c, int bit) {
        return (c.streams & (1 << bit)) != 0;
    }
}
