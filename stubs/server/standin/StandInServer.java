/*
 * Stand-in server for what the app talks to on the network: the speaker (UPnP control actions and its
 * HTTP command API), the TuneIn service and the IoT account service. JDK only; one loopback port.
 * Start it with: java stubs/server/... (see README), or in-process from tests with StandInServer.start(port).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final int DEFAULT_PORT = 18765;
    private static StandInServer running;

    public final HttpServer http;
    public final SpeakerStandIn speaker = new SpeakerStandIn();
    public final TuneInStandIn tuneIn = new TuneInStandIn();
    public final IotStandIn iot = new IotStandIn();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/upnp/", speaker);
        http.createContext("/httpapi.asp", speaker);
        http.createContext("/control/", speaker);
        http.createContext("/tunein/", tuneIn);
        http.createContext("/iot/", iot);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server on the port, or returns the one this JVM already runs. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null) {
            running = new StandInServer(port);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = start(port);
        // "spotify-track" or "spotify-podcast" puts the speaker on Spotify from the start
        if (args.length > 1 && args[1].startsWith("spotify-")) {
            server.speaker.playSpotify(args[1].equals("spotify-podcast"), 0);
        }
        System.out.println("Stand-in server listening on 127.0.0.1:" + port);
    }
}
