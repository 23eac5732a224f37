/*
 * Speaker stand-in: a plain stand-in for the network speaker the app controls. It keeps real state
 * (transport state, a position that advances each second while playing, volume, mute, channel, play
 * mode, the play queue with each track's metadata and source, stored TuneIn login and location, IoT
 * client config, sleep timer, Bluetooth transmitter, voice-assistant sign-in) and answers the speaker's UPnP control actions (SpeakerUpnp, POST /upnp/control/<service>)
 * and its HTTP command API (SpeakerHttpApi, GET /httpapi.asp?command=...).
 * Tests read and set the public fields and call the methods directly.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeakerStandIn implements HttpHandler {
    public static final String STOPPED = "STOPPED";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSED = "PAUSED_PLAYBACK";

    public String uuid = "7b3c9f10-5d2e-4a61-9c8f-2f7a1e4b6d05";
    public String deviceName = "Living Room Speaker";
    public String macAddress = "02:00:00:00:00:01";
    public volatile int volume = 30;
    public volatile boolean mute;
    /** 0 stereo, 1 left, 2 right */
    public volatile int channel;
    /** 0..5: 0 repeat all, 1 repeat one, 2 shuffle + repeat all, 3 shuffle, 4 no repeat, 5 shuffle + repeat one */
    public volatile int loopMode;
    public final List<SpeakerTrack> queue = new ArrayList<SpeakerTrack>();
    public int trackIndex;

    /** TuneIn login stored by setTuneinToken (null when signed out) and the location by setTuneinLocation. */
    public String tuneInUserName;
    public String tuneInToken;
    public String tuneInRefreshToken;
    public String tuneInExpiresIn;
    public String tuneInLatitude;
    public String tuneInLongitude;

    /** Reported in getStatusEx; below 1005 the speaker knows only play modes 0, 2, 3 and 4. */
    public volatile int upnpVersion = 1005;
    /** Presets stored by setPreset, each as the JSON the app sent; preset n is presets.get(n - 1). */
    public final List<String> presets = new ArrayList<String>();

    /** IoT client configuration stored by SetPDAClientCfg, by argument name. */
    public final Map<String, String> pdaClientCfg = new LinkedHashMap<String, String>();

    /** Status capability words: bit 17 Bluetooth transmitter, streams bit 22 sleep timer. */
    public volatile int capability = 1 << 17;
    public volatile int streams = 1 << 22;
    /** When the sleep timer switches the speaker off (epoch ms), 0 when it is off. */
    public volatile long shutdownAt;

    /** Bluetooth server state: 0 stopped, 1 start failed, 2 server failed, BT_RUNNING; its mode; paired speakers (name, address). */
    public static final int BT_RUNNING = 3;
    public volatile int btStatus;
    public volatile int btServer;
    public final List<String[]> btHistory = new ArrayList<String[]>();

    /** Voice-assistant sign-in: "none", "started" or "authorized" with the profile's name and email. */
    public volatile String alexaState = "none";
    public String alexaName = "";
    public String alexaEmail = "";

    private String transportState = STOPPED;
    /** position in ms at playingSince (or the held position when not playing) */
    private long positionBase;
    private long playingSince;

    final SpeakerUpnp upnp = new SpeakerUpnp(this);
    final SpeakerHttpApi httpApi = new SpeakerHttpApi(this);

    public SpeakerStandIn() {
        queue.add(new SpeakerTrack("s24896", "Morning Jazz", "Jazz Radio", "Live from the studio", "", "x-radio:s24896", 240, "newTuneIn", "RADIO-NETWORK"));
        queue.add(new SpeakerTrack("s17077", "Evening News", "News Radio", "Headlines", "", "x-radio:s17077", 180, "newTuneIn", "RADIO-NETWORK"));
        btHistory.add(new String[]{"Kitchen Speaker", "02:00:00:00:00:10"});
        queue.add(new SpeakerTrack("p31822", "Talk of the Week", "Talk Radio", "Weekly show", "", "x-radio:p31822", 300, "newTuneIn", "RADIO-NETWORK"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().startsWith("/upnp/")) {
                upnp.handle(exchange);
            } else if (exchange.getRequestURI().getPath().startsWith("/control/")) {
                control(exchange);
            } else {
                httpApi.handle(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The stand-in's own control, as another phone's Spotify app takes the speaker over:
     * GET /control/spotify?item=track|podcast[&skiplimit=n] puts it on a Spotify playlist or podcast episode;
     * GET /control/alexa?state=S[&name=N][&email=E] sets the voice-assistant sign-in state, as the user signs in on the speaker.
     */
    private void control(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        boolean known = exchange.getRequestURI().getPath().equals("/control/spotify")
                && (query.contains("item=track") || query.contains("item=podcast"));
        if (known) {
            Matcher skipLimit = Pattern.compile("skiplimit=(\\d+)").matcher(query);
            playSpotify(query.contains("item=podcast"), skipLimit.find() ? Integer.parseInt(skipLimit.group(1)) : 0);
        } else if (exchange.getRequestURI().getPath().equals("/control/alexa")) {
            Map<String, String> form = TuneInStandIn.parseForm(exchange.getRequestURI().getRawQuery());
            known = form.containsKey("state");
            if (known) {
                setAlexa(form.get("state"), form.getOrDefault("name", ""), form.getOrDefault("email", ""));
            }
        }
        byte[] body = (known ? "OK" : "unknown control").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(known ? 200 : 400, body.length);
        exchange.getResponseBody().write(body);
    }

    public synchronized void setAlexa(String state, String name, String email) {
        alexaState = state;
        alexaName = name;
        alexaEmail = email;
    }

    /** Replaces the queue with Spotify tracks (or one podcast episode) carrying the skip limit, and plays it. */
    public synchronized void playSpotify(boolean podcast, int skipLimit) {
        queue.clear();
        if (podcast) {
            queue.add(new SpeakerTrack("e1", "Episode 12: Quiet Rooms", "The Listening Hour", "The Listening Hour",
                    null, "spotify:episode:e1", 1800, "SpotifyPodcast", "SPOTIFY"));
        } else {
            queue.add(new SpeakerTrack("t1", "Blue Horizon", "The Lanterns", "Night Drive", "", "spotify:track:t1",
                    215, "Spotify", "SPOTIFY"));
            queue.add(new SpeakerTrack("t2", "Paper Boats", "Mira Stone", "Harbour", "", "spotify:track:t2",
                    198, "Spotify", "SPOTIFY"));
            queue.add(new SpeakerTrack("t3", "Long Way Home", "The Lanterns", "Night Drive", "", "spotify:track:t3",
                    242, "Spotify", "SPOTIFY"));
        }
        for (SpeakerTrack track : queue) {
            track.subid = podcast ? "spotify:show:listening-hour" : "spotify:playlist:evening-mix";
            track.skipLimit = skipLimit;
        }
        startTrack(0);
        transportState = PLAYING;
    }

    public synchronized String transportState() {
        advance();
        return transportState;
    }

    public synchronized SpeakerTrack currentTrack() {
        advance();
        return queue.get(trackIndex);
    }

    /** Seconds into the current track. */
    public synchronized int position() {
        advance();
        return (int) (positionNow() / 1000);
    }

    public synchronized int duration() {
        return currentTrack().duration;
    }

    public synchronized void play() {
        advance();
        if (!PLAYING.equals(transportState)) {
            transportState = PLAYING;
            playingSince = System.currentTimeMillis();
        }
    }

    public synchronized void pause() {
        advance();
        if (PLAYING.equals(transportState)) {
            positionBase = positionNow();
            transportState = PAUSED;
        }
    }

    public synchronized void stop() {
        transportState = STOPPED;
        positionBase = 0;
    }

    public synchronized void next() {
        advance();
        startTrack((trackIndex + 1) % queue.size());
    }

    public synchronized void previous() {
        advance();
        startTrack((trackIndex + queue.size() - 1) % queue.size());
    }

    /** Makes the track the only one in the queue, stopped at its start (SetAVTransportURI). */
    public synchronized void load(SpeakerTrack track) {
        queue.clear();
        queue.add(track);
        startTrack(0);
        transportState = STOPPED;
    }

    /** Returns false for a position outside the current track. */
    public synchronized boolean seek(int seconds) {
        advance();
        if (seconds < 0 || seconds > queue.get(trackIndex).duration) {
            return false;
        }
        positionBase = seconds * 1000L;
        playingSince = System.currentTimeMillis();
        advance();
        return true;
    }

    private void startTrack(int index) {
        trackIndex = index;
        positionBase = 0;
        playingSince = System.currentTimeMillis();
    }

    private long positionNow() {
        return PLAYING.equals(transportState) ? positionBase + System.currentTimeMillis() - playingSince : positionBase;
    }

    /** Moves past each track that has played to its end, as the play mode says. */
    private void advance() {
        long now = System.currentTimeMillis();
        while (PLAYING.equals(transportState) && queue.get(trackIndex).duration > 0
                && positionNow() >= queue.get(trackIndex).duration * 1000L) {
            long endedAt = playingSince + queue.get(trackIndex).duration * 1000L - positionBase;
            boolean repeatOne = loopMode == 1 || loopMode == 5;
            boolean noRepeat = loopMode == 3 || loopMode == 4;
            if (noRepeat && trackIndex == queue.size() - 1) {
                stop();
                return;
            }
            startTrack(repeatOne ? trackIndex : (trackIndex + 1) % queue.size());
            playingSince = Math.min(endedAt, now);
        }
    }
}
