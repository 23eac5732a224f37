package com.galsaza.model.capability;

/** The capability words a speaker reports in its status, for bit tests by CapabilityUtils. */
public class DeviceCapability {
    /** Bits 0-31 and 32-63 of the feature mask. */
    int capability;
    int cap1;
    int streams;

    public DeviceCapability(int capability, int cap1) {
        this.capability = capability;
        this.cap1 = cap1;
    }

    public DeviceCapability(int capability, int plm_support, int streams) {
        this.capability = capability;
        this.streams = streams;
    }
}
