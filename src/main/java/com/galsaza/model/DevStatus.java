package com.galsaza.model;

import java.io.Serializable;

/**
 * The status block a speaker reports (its getStatusEx reply, field for field): identity, capability
 * bitmasks and feature flags.
 */
public class DevStatus implements Serializable {
    public String uuid;
    public String DeviceName;
    public String mqtt_support;
    public int lbc_support;
    public int capability;
    public int cap1;
    public int streams;
    public int plm_support;
    /** UPnP version of the speaker's firmware; 1005 and above know six play modes. */
    public int upnp_version;
}
