/*
 * Speaker stand-in: its HTTP command API. GET /httpapi.asp?command=<name>[:<arguments>] answers a text
 * body (HTTP 400 "unknown command" for a command it lacks). To add a command, add a case to dispatch.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class SpeakerHttpApi {
    private final SpeakerStandIn speaker;

    SpeakerHttpApi(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String command = query == null || !query.startsWith("command=") ? ""
                : URLDecoder.decode(query.substring("command=".length()), "UTF-8");
        int colon = command.indexOf(':');
        String name = colon < 0 ? command : command.substring(0, colon);
        String arguments = colon < 0 ? "" : command.substring(colon + 1);
        String reply = dispatch(name, arguments);
        byte[] body = (reply == null ? "unknown command" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 400 : 200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    /** The reply body, or null for an unknown command. */
    private String dispatch(String name, String arguments) {
        switch (name) {
            case "getStatusEx":
                return "{\"uuid\":\"" + speaker.uuid + "\",\"DeviceName\":\"" + speaker.deviceName
                        + "\",\"mqtt_support\":\"1\",\"lbc_support\":1,\"capability\":" + speaker.capability + ",\"cap1\":0,\"streams\":" + speaker.streams + ",\"plm_support\":0,\"upnp_version\":\"" + speaker.upnpVersion + "\"}";
            case "setTuneinToken":
                // username=..:token=..:refreshToken=..:expires_in=..
                speaker.tuneInUserName = value(arguments, "username");
                speaker.tuneInToken = value(arguments, "token");
                speaker.tuneInRefreshToken = value(arguments, "refreshToken");
                speaker.tuneInExpiresIn = value(arguments, "expires_in");
                return "OK";
            case "setTuneinLocation":
                speaker.tuneInLatitude = value(arguments, "latitude");
                speaker.tuneInLongitude = value(arguments, "longitude");
                return "OK";
            case "setPreset":
                // the preset as JSON (name, title, source, picUrl, url, isRadio); answers its number
                synchronized (speaker.presets) {
                    speaker.presets.add(arguments);
                    return String.valueOf(speaker.presets.size());
                }
            case "refreshTuneinToken":
                return tuneInLogin();
            case "getShutdown":
                return String.valueOf(Math.max(0, (speaker.shutdownAt - System.currentTimeMillis() + 999) / 1000));
            case "setShutdown": {
                int seconds = Integer.parseInt(arguments);
                speaker.shutdownAt = seconds <= 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
                return "OK";
            }
            case "getBtStatus":
                return "{\"status\":" + speaker.btStatus + ",\"server\":" + speaker.btServer + "}";
            case "startBtServer":
                speaker.btServer = Integer.parseInt(arguments);
                speaker.btStatus = SpeakerStandIn.BT_RUNNING;
                return "OK";
            case "getBtHistory": {
                StringBuilder json = new StringBuilder("[");
                for (String[] item : speaker.btHistory) {
                    json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(item[0])
                            .append("\",\"address\":\"").append(item[1]).append("\"}");
                }
                return json.append("]").toString();
            }
            case "getAlexaStatus":
                return "{\"state\":\"" + speaker.alexaState + "\",\"name\":\"" + speaker.alexaName
                        + "\",\"email\":\"" + speaker.alexaEmail + "\"}";
            default:
                return null;
        }
    }

    /** The stored TuneIn login as JSON, or "{}" when signed out. */
    String tuneInLogin() {
        if (speaker.tuneInToken == null) {
            return "{}";
        }
        return "{\"username\":\"" + speaker.tuneInUserName + "\",\"token\":\"" + speaker.tuneInToken
                + "\",\"refresh_token\":\"" + speaker.tuneInRefreshToken + "\",\"expires_in\":"
                + (speaker.tuneInExpiresIn == null || speaker.tuneInExpiresIn.isEmpty() ? "0" : speaker.tuneInExpiresIn) + "}";
    }

    /** The value of name in "a=1:b=2" (values may hold '='), or null. */
    private static String value(String arguments, String name) {
        for (String pair : arguments.split(":")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
