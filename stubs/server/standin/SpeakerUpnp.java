/*
 * Speaker stand-in: its UPnP control actions. A SOAP 1.1 POST to /upnp/control/<ServiceName> with
 * SOAPACTION "urn:schemas-upnp-org:service:<ServiceName>:1#<Action>" is answered with
 * <u:<Action>Response> and its out arguments, or refused with HTTP 500 and a UPnPError fault.
 * To add an action, add a case to dispatch.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers UPnP SOAP control requests for the speaker. handle checks the method and the SOAPACTION
 * header against the service named in the path; arguments turns the children of the Body's first
 * element into a name-to-text map; dispatch reads or changes SpeakerStandIn state for each
 * service#action pair; and send wraps the reply in a SOAP envelope. A Refusal thrown by any of
 * these steps is turned into an HTTP 500 UPnPError fault that carries its code.
 */
class SpeakerUpnp {

    /** An action the speaker refuses, with its UPnP error code. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private final SpeakerStandIn speaker;

    SpeakerUpnp(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String serviceName = path.substring(path.lastIndexOf('/') + 1);
        String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
        String action = soapAction.substring(soapAction.indexOf('#') + 1);
        String serviceType = "urn:schemas-upnp-org:service:" + serviceName + ":1";
        Map<String, String> out = new LinkedHashMap<String, String>();
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !soapAction.startsWith(serviceType + "#")) {
                throw new Refusal(401, "Invalid Action");
            }
            dispatch(serviceName, action, arguments(exchange), out);
        } catch (Refusal refusal) {
            send(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + refusal.code
                    + "</errorCode><errorDescription>" + escape(refusal.getMessage())
                    + "</errorDescription></UPnPError></detail></s:Fault>");
            return;
        }
        StringBuilder body = new StringBuilder("<u:" + action + "Response xmlns:u=\"" + serviceType + "\">");
        for (Map.Entry<String, String> argument : out.entrySet()) {
            body.append('<').append(argument.getKey()).append('>').append(escape(argument.getValue()))
                    .append("</").append(argument.getKey()).append('>');
        }
        send(exchange, 200, body.append("</u:").append(action).append("Response>").toString());
    }

    /**
     * The standard UPnP AVTransport actions each take an InstanceID argument and answer 402
     * Invalid Args when it is missing. None of these AVTransport cases reads or checks InstanceID,
     * and Play ignores its Speed argument.
     */
    private void dispatch(String service, String action, Map<String, String> in, Map<String, String> out)
            throws Refusal {
        switch (service + "#" + action) {
            case "AVTransport#SetAVTransportURI": {
                SpeakerTrack track;
                try {
                    track = SpeakerMediaLoader.load(speaker, required(in, "CurrentURI"));
                } catch (java.io.IOException e) {
                    track = null;
                }
                if (track == null) {
                    throw new Refusal(716, "Resource not found");
                }
                speaker.load(track);
                break;
            }
            case "AVTransport#Play":
                speaker.play();
                break;
            case "AVTransport#Pause":
                speaker.pause();
                break;
            case "AVTransport#Stop":
                speaker.stop();
                break;
            case "AVTransport#Next":
                speaker.next();
                break;
            case "AVTransport#Previous":
                speaker.previous();
                break;
            case "AVTransport#Seek":
                if (!"REL_TIME".equals(in.get("Unit")) || !speaker.seek(seconds(required(in, "Target")))) {
                    throw new Refusal(711, "Illegal seek target");
                }
                break;
            case "AVTransport#GetPositionInfo": {
                SpeakerTrack track = speaker.currentTrack();
                out.put("Track", String.valueOf(speaker.trackIndex + 1));
                out.put("TrackDuration", time(track.duration));
                out.put("TrackMetaData", track.didl());
                out.put("TrackURI", track.uri);
                out.put("RelTime", time(speaker.position()));
                out.put("AbsTime", time(speaker.position()));
                out.put("RelCount", "2147483647");
                out.put("AbsCount", "2147483647");
                break;
            }
            case "AVTransport#GetInfoEx": {
                SpeakerTrack track = speaker.currentTrack();
                out.put("CurrentTransportState", speaker.transportState());
                out.put("LoopMode", String.valueOf(speaker.loopMode));
                out.put("PlayMedium", track.medium);
                out.put("TrackSource", track.source);
                break;
            }
            case "RenderingControl#GetControlDeviceInfo":
                out.put("Volume", String.valueOf(speaker.volume));
                out.put("Mute", speaker.mute ? "1" : "0");
                out.put("Channel", String.valueOf(speaker.channel));
                out.put("DeviceName", speaker.deviceName);
                break;
            case "RenderingControl#SetVolume":
                speaker.volume = number(required(in, "DesiredVolume"), 0, 100);
                break;
            case "RenderingControl#SetMute":
                speaker.mute = number(required(in, "DesiredMute"), 0, 1) == 1;
                break;
            case "RenderingControl#SetChannel":
                speaker.channel = number(required(in, "Channel"), 0, 2);
                break;
            case "PlayQueue#SetQueueLoopMode":
                speaker.loopMode = number(required(in, "LoopMode"), 0, 5);
                break;
            case "PlayQueue#GetUserInfo":
                out.put("Result", "newTuneIn".equals(in.get("ServiceName")) ? speaker.httpApi.tuneInLogin() : "{}");
                break;
            case "PlayQueue#UserLogout":
                if ("newTuneIn".equals(in.get("ServiceName"))) {
                    speaker.tuneInUserName = speaker.tuneInToken = speaker.tuneInRefreshToken = speaker.tuneInExpiresIn = null;
                }
                out.put("Result", "OK");
                break;
            case "PDAControl#GetPDADevice":
                out.put("GetDeviceInfo", "{\"endpoints\":[{\"endpointId\":\"" + speaker.uuid + "\",\"friendlyName\":\""
                        + speaker.deviceName + "\",\"manufacturerName\":\"Speaker\",\"displayCategories\":[\"SPEAKER\"]}]}");
                out.put("UUID", speaker.uuid);
                out.put("MacAddress", speaker.macAddress);
                break;
            case "PDAControl#SetPDAClientCfg":
                for (String name : new String[]{"DeviceUid", "ClientRestEndpoint", "CertificatePem", "PrivateKey", "ClientCfg"}) {
                    speaker.pdaClientCfg.put(name, required(in, name));
                }
                out.put("Result", "OK");
                break;
            default:
                throw new Refusal(401, "Invalid Action");
        }
    }

    private static Map<String, String> arguments(HttpExchange exchange) throws Refusal {
        Map<String, String> in = new LinkedHashMap<String, String>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
            Node action = bodies.getLength() == 0 ? null : firstElement(bodies.item(0));
            for (Node n = action == null ? null : action.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    in.put(n.getLocalName() == null ? n.getNodeName() : n.getLocalName(), n.getTextContent());
                }
            }
        } catch (Exception e) {
            throw new Refusal(402, "Invalid Args");
        }
        return in;
    }

    private static Node firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return n;
            }
        }
        return null;
    }

    private static String required(Map<String, String> in, String name) throws Refusal {
        String value = in.get(name);
        if (value == null) {
            throw new Refusal(402, "Invalid Args");
        }
        return value;
    }

    private static int number(String value, int min, int max) throws Refusal {
        try {
            int n = Integer.parseInt(value.trim());
            if (n >= min && n <= max) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refusal(402, "Invalid Args");
    }

    private static int seconds(String time) throws Refusal {
        int seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part);
            }
        } catch (NumberFormatException e) {
            throw new Refusal(711, "Illegal seek target");
        }
        return seconds;
    }

    static String time(int seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body
                + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
