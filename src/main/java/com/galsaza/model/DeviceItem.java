package com.galsaza.model;

import java.io.Serializable;

/**
 * One speaker as the app knows it: identity, network address (host:port, from the speaker_address
 * setting), the status block it reports and its live playback state. Travels in Intent extras.
 */
public class DeviceItem implements Serializable {
    public String uuid;
    public String Name;
    public String ssidName;
    public String address;
    /** "slave" marks a slave in a multi-room group. */
    public String pendSlave = "";
    public String groupName = "";
    public DevStatus devStatus = new DevStatus();
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();

    public String getGroupName() {
        return groupName;
    }
}
