/*
 * Checks EventParser on LastChange values wrapped in a GENASubscription built by event. Each parse
 * method returns a map from an element name, or a key derived from an action, to the element's val
 * attribute. The tests cover a volume and mute LastChange, a rendering state with Slave elements,
 * a queue play-info event, and the exception parseXml throws on malformed XML.
 */
package com.galsaza.service.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.state.StateVariableValue;
import org.teleal.cling.transport.spi.UnsupportedDataException;

import java.util.Collections;
import java.util.Map;

public class EventParserTest {

    private static GENASubscription event(String lastChange) {
        // Puts the XML under the single state variable LastChange, which the parse methods read.
        return new GENASubscription(Collections.singletonMap("LastChange", new StateVariableValue(lastChange)));
    }

    @Test
    public void parsesVolumeAndMuteOfALastChange() {
        // Expects Volume 35 and Mute 1; the channel attribute does not appear in the keys.
        Map<String, String> values = EventParser.parseLastChange(event("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/RCS/\">"
                + "<InstanceID val=\"0\"><Volume channel=\"Master\" val=\"35\"/><Mute channel=\"Master\" val=\"1\"/></InstanceID></Event>"));

        assertEquals("35", values.get("Volume"));
        assertEquals("1", values.get("Mute"));
    }

    @Test
    public void parsesSlaveChangesOfARenderingState() {
        // Slave with action add maps to slave_add and rm to slave_rm; volumechange carries uuid,
        // volume and timestamp inside its val and yields three keys; a Slave without action maps
        // to Slave.
        Map<String, String> values = EventParser.parseRenderingState(event("<Event><InstanceID val=\"0\">"
                + "<Slave action=\"add\" val=\"uuid-2\"/><Slave action=\"rm\" val=\"uuid-3\"/>"
                + "<Slave action=\"volumechange\" val=\"\"uuid-4\", SlaveVolume=\"35\", TimeStamp=\"9\"\"/>"
                + "<Volume channel=\"Master\" val=\"20\"/><Slave val=\"uuid-5\"/><network val=\"1\"/></InstanceID></Event>"));

        assertEquals("uuid-2", values.get("slave_add"));
        assertEquals("uuid-3", values.get("slave_rm"));
        assertEquals("uuid-4", values.get("slaveUUID"));
        assertEquals("35", values.get("volumechange"));
        assertEquals("9", values.get("volumechangeTimeStamp"));
        assertEquals("20", values.get("Volume"));
        assertEquals("uuid-5", values.get("Slave"));
    }

    @Test
    public void parsesPlayInfo() {
        // Keys are taken from the element names exactly as they are spelled.
        Map<String, String> values = EventParser.parsePlayInfo(event("<Event><QueueID val=\"0\">"
                + "<CurretPlayListName val=\"Favorites\"/><LoopMpde val=\"2\"/><CurrentIndex val=\"4\"/><online val=\"1\"/>"
                + "</QueueID></Event>"));

        assertEquals("Favorites", values.get("CurretPlayListName"));
        assertEquals("2", values.get("LoopMpde"));
        assertEquals("4", values.get("CurrentIndex"));
        assertEquals("1", values.get("online"));
    }

    @Test(expected = UnsupportedDataException.class)
    public void malformedXmlThrowsUnsupportedDataException() {
        // InstanceID is never closed, so the XML cannot be parsed.
        EventParser.parseXml("<Event><InstanceID val=\"0\"></Event>");
    }
}
