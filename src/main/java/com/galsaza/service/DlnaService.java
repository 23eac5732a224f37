/*
 * Controls one speaker over UPnP. Each public command goes through send, which builds an
 * ActionInvocation from name-value pairs and queues it on a single-thread executor, so actions
 * reach the speaker in call order. startRefresh polls GetPositionInfo and GetInfoEx every second.
 * applyPositionInfo and applyTransportInfo copy the replies into the device's DeviceInfoExt,
 * skipping any field whose delayed timer still holds a local change. They then broadcast an intent
 * named after each changed part and post AlbumInfoNotifier messages.
 */
package com.galsaza.service;

import android.content.Context;
import android.content.Intent;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.albuminfo.AlbumInfoNotifier;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.spotify.SpotifyAlbumInfo;
import com.galsaza.service.callback.DlnaResultCallback;
import com.galsaza.service.dlna.CommandBase;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDN;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The UPnP control point of one speaker. Actions run one after another on this service's own thread,
 * in the order they were asked for. The refreshes copy the speaker's reports into its DeviceInfoExt
 * and then tell the play views (broadcasts and AlbumInfoNotifier messages).
 */
public class DlnaService {
    private static final String TAG = "DlnaService";
    static final String AV_TRANSPORT = "AVTransport";
    static final String RENDERING_CONTROL = "RenderingControl";
    static final String PLAY_QUEUE = "PlayQueue";
    static final String PDA_CONTROL = "PDAControl";

    private final Context context;
    private final DeviceItem deviceItem;
    private final Device device;
    /**
     * One core thread, at most one thread and an unbounded queue: actions run strictly one at a
     * time in submission order, and the queue length is what the refresh timer checks.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    private Timer refreshTimer;

    public DlnaService(Context context, DeviceItem deviceItem) {
        this.context = context;
        this.deviceItem = deviceItem;
        this.device = new Device(new DeviceIdentity(new UDN(deviceItem.uuid)), "http://" + deviceItem.address,
                AV_TRANSPORT, RENDERING_CONTROL, PLAY_QUEUE, PDA_CONTROL);
    }

    public Device getDevice() {
        return device;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void play() {
        send(AV_TRANSPORT, "Play", null, "InstanceID", "0", "Speed", "1");
    }

    public void pause() {
        send(AV_TRANSPORT, "Pause", null, "InstanceID", "0");
    }

    public void stop() {
        send(AV_TRANSPORT, "Stop", null, "InstanceID", "0");
    }

    public void next() {
        send(AV_TRANSPORT, "Next", null, "InstanceID", "0");
    }

    public void previous() {
        send(AV_TRANSPORT, "Previous", null, "InstanceID", "0");
    }

    /** Plays an address on the speaker: SetAVTransportURI, then Play once the speaker took it. */
    public void playUrl(String url, final DlnaResultCallback callback) {
        send(AV_TRANSPORT, "SetAVTransportURI", new DlnaResultCallback() {
            @Override
            public void onSuccess(Map returnVals) {
                // Play is queued only from inside the first action's success, so it runs after the
                // speaker accepted the URI. The caller's callback hears the Play result, and a
                // SetAVTransportURI failure goes straight to it.
                send(AV_TRANSPORT, "Play", callback, "InstanceID", "0", "Speed", "1");
            }

            @Override
            public void onFailure(Throwable err) {
                if (callback != null) {
                    callback.onFailure(err);
                }
            }
        }, "InstanceID", "0", "CurrentURI", url, "CurrentURIMetaData", "");
    }

    public void playNext() {
        next();
    }

    /** Seeks to a position in seconds within the current track. */
    public void seek(int seconds) {
        // Negative targets are clamped to 0, and the seconds go out as REL_TIME hh:mm:ss; for
        // example, 3725 becomes 01:02:05.
        send(AV_TRANSPORT, "Seek", null, "InstanceID", "0", "Unit", "REL_TIME",
                "Target", toTimeString(Math.max(seconds, 0)));
    }

    public void seekToEnd() {
        // The target is the last polled duration, which is 0 before any GetPositionInfo reply has
        // arrived.
        seek((int) deviceItem.devInfoExt.getDlnaTotalTime());
    }

    public void fastForward() {
        DeviceInfoExt ext = deviceItem.devInfoExt;
        // Jumps 15 seconds ahead but not past the duration: at tick 290 of 300 the target is 300.
        seek((int) Math.min(ext.getDlnaTickTime() + 15, ext.getDlnaTotalTime()));
    }

    public void rewind() {
        // Steps back 15 seconds from the last polled position, and seek clamps the result at 0, so
        // tick 10 seeks to 00:00:00.
        seek((int) deviceItem.devInfoExt.getDlnaTickTime() - 15);
    }

    /** playMode is 0..5, as DeviceInfoExt.getDlnaPlayMode. */
    public void setPlayMode(int playMode) {
        // The mode number goes to the PlayQueue service unchanged as LoopMode.
        send(PLAY_QUEUE, "SetQueueLoopMode", null, "LoopMode", String.valueOf(playMode));
    }

    public void refreshPositionInfo() {
        send(AV_TRANSPORT, "GetPositionInfo", new DlnaResultCallback() {
            @Override
            public void onSuccess(Map returnVals) {
                applyPositionInfo(returnVals);
            }

            // Poll failures are ignored; the next timer tick simply polls again.
            @Override
            public void onFailure(Throwable err) {
            }
        }, "InstanceID", "0");
    }

    public void refreshTransportInfo() {
        send(AV_TRANSPORT, "GetInfoEx", new DlnaResultCallback() {
            @Override
            public void onSuccess(Map returnVals) {
                applyTransportInfo(returnVals);
            }

            @Override
            public void onFailure(Throwable err) {
            }
        }, "InstanceID", "0");
    }

    /** Refreshes position and transport info every second until stopRefresh. */
    public synchronized void startRefresh() {
        // A second call while the timer runs is ignored, so only one timer polls per service.
        if (refreshTimer != null) {
            return;
        }
        // A daemon timer does not keep the process alive; its first run is immediate, then it
        // repeats every 1000 ms.
        refreshTimer = new Timer("dlna-refresh", true);
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // a slow speaker must not pile up refreshes
                if (executor.getQueue().size() < 4) {
                    // These calls only queue the two polls; with four or more actions still
                    // waiting, the whole tick is skipped.
                    refreshPositionInfo();
                    refreshTransportInfo();
                }
            }
        }, 0, 1000);
    }

    public synchronized void stopRefresh() {
        if (refreshTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // startRefresh creates a new one.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /** The speaker's stored login of a music service (cmd names it); the map holds "Result". */
    public void sendGetUserInfo(String cmd, DlnaResultCallback callback) {
        send(PLAY_QUEUE, "GetUserInfo", callback, "ServiceName", cmd);
    }

    public void sendUserLogout(String cmd, DlnaResultCallback callback) {
        send(PLAY_QUEUE, "UserLogout", callback, "ServiceName", cmd);
    }

    /** The map holds "GetDeviceInfo" (JSON), "UUID" and "MacAddress". */
    public void getPDADevice(DlnaResultCallback callback) {
        send(PDA_CONTROL, "GetPDADevice", callback);
    }

    public void makeDlnaSetPDAClientCfg(String deviceUid, String clientRestEndpoint, String certificatePem,
            String privateKey, String clientCfg, DlnaResultCallback callback) {
        send(PDA_CONTROL, "SetPDAClientCfg", callback, "DeviceUid", deviceUid,
                "ClientRestEndpoint", clientRestEndpoint, "CertificatePem", certificatePem,
                "PrivateKey", privateKey, "ClientCfg", clientCfg);
    }

    /** Queues one action; arguments are name, value pairs. */
    private void send(String serviceName, final String actionName, final DlnaResultCallback callback,
            String... arguments) {
        Service service = device.findService(serviceName);
        if (service == null) {
            // If the Device lacks the named service, CommandBase gets an "<action> Error"
            // exception for the callback and nothing is queued.
            CommandBase.reportError(new Exception(actionName + " Error"), callback);
            return;
        }
        ActionInvocation invocation = new ActionInvocation(service, actionName);
        // Arguments are read two at a time, and a trailing name without a value is dropped; for
        // example, ("InstanceID","0","Speed") sets only InstanceID.
        for (int i = 0; i + 1 < arguments.length; i += 2) {
            invocation.setInput(arguments[i], arguments[i + 1]);
        }
        executor.execute(new ActionCallback(invocation) {
            @Override
            public void success(ActionInvocation invocation) {
                // The output map goes to CommandBase together with the callback, which is null for
                // fire-and-forget commands such as play().
                CommandBase.reportSuccess(invocation.getOutputMap(), callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                CommandBase.handleResponse(actionName, operation, defaultMsg, callback);
            }
        });
    }

    private void applyPositionInfo(Map<String, ActionArgumentValue> values) {
        DeviceInfoExt ext = deviceItem.devInfoExt;
        // Durations arrive as h:mm:ss text and become seconds; an empty or unreadable value counts
        // as 0.
        long total = DlnaPlayerStatus.fromTimeString(value(values, "TrackDuration"));
        // The change is measured before the setter runs, so the total-time broadcast goes out only
        // when the duration differs.
        boolean totalChanged = total != ext.getDlnaTotalTime();
        ext.setDlnaTotalTime(total);
        // after a local seek or during a drag the app's own position stands
        if (ext.mProgressDelayedTimer.isValidate() && ext.mProgressAutoDelayedTimer.isValidate()) {
            // Both timers must have elapsed. During the 2000 ms after updateStartTime on either,
            // or while a drag holds one, the polled RelTime is dropped.
            ext.setDlnaTickTime(DlnaPlayerStatus.fromTimeString(value(values, "RelTime")));
        }
        // Parsing uses the medium and source stored by the latest transport poll, since
        // isSpotifyPlay and isTuneInPlay choose the info type and whether the guide id is read.
        AlbumInfo albumInfo = parseMetaData(value(values, "TrackMetaData"), ext);
        // The item is replaced only when some field differs, so observers keep the same AlbumInfo
        // object while nothing changes.
        boolean albumChanged = !sameAlbum(albumInfo, ext.albumInfo);
        if (albumChanged) {
            ext.albumInfo = albumInfo;
        }

        if (totalChanged) {
            broadcast("total time update ");
        }
        if (albumChanged) {
            broadcast("album info update ");
            AlbumInfoNotifier.getInstance().sendMessage(MessageAlbumType.TYPE_UPDATE_ALBUMINFO);
        }
        // The tick broadcast and the SEEKTIME message go out on every successful poll, changed or
        // not, so progress views refresh once per second.
        broadcast("tick time update ");
        AlbumInfoNotifier.getInstance().sendMessage(MessageAlbumType.TYPE_UPDATE_SEEKTIME);
    }

    private void applyTransportInfo(Map<String, ActionArgumentValue> values) {
        DeviceInfoExt ext = deviceItem.devInfoExt;
        String status = value(values, "CurrentTransportState");
        // During the 2000 ms after a local play or pause, the polled state is ignored and counts
        // as unchanged, so no status broadcast goes out either.
        boolean statusChanged = ext.mPausePlayDelayedTimer.isValidate() && !status.equals(ext.getDlnaPlayStatus());
        if (statusChanged) {
            ext.setDlnaPlayStatus(status);
        }
        int mode = toInt(value(values, "LoopMode"));
        boolean modeChanged = ext.mLoopModeDelayedTimer.isValidate() && mode != ext.getDlnaPlayMode();
        if (modeChanged) {
            ext.setDlnaPlayMode(mode);
        }
        String source = value(values, "TrackSource");
        // Source and medium have no timer: they are always taken from the poll, and only a
        // difference from the stored value triggers their broadcasts.
        boolean sourceChanged = !source.equals(ext.getDlnaTrackSource());
        ext.setDlnaTrackSource(source);
        String medium = value(values, "PlayMedium");
        boolean mediumChanged = !medium.equals(ext.getDlnaPlayMedium());
        ext.setDlnaPlayMedium(medium);

        // The broadcast actions are these fixed strings, some with a trailing space, so a receiver
        // must register exactly the same text.
        if (mediumChanged) {
            broadcast("play medium update ");
        }
        if (sourceChanged) {
            broadcast("tracksource update ");
        }
        if (modeChanged) {
            broadcast("play mode update ");
        }
        if (statusChanged) {
            broadcast("play status update");
            AlbumInfoNotifier.getInstance().sendMessage(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS);
        }
    }

    /** Reads the DIDL-Lite item the speaker reports for its current track. */
    private static AlbumInfo parseMetaData(String didl, DeviceInfoExt ext) {
        // The type follows the stored medium: SPOTIFY yields SpotifyAlbumInfo, the only case in
        // which skiplimit is read, and sameAlbum then counts a change of type as a new item.
        AlbumInfo albumInfo = ext.isSpotifyPlay() ? new SpotifyAlbumInfo() : new AlbumInfo();
        // Text that does not start with "<", such as an empty value, yields an info whose fields
        // all stay null.
        if (didl.trim().startsWith("<")) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Namespace awareness makes getLocalName drop prefixes such as dc: or upnp:, so
                // "dc:title" matches "title".
                factory.setNamespaceAware(true);
                Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(didl)))
                        .getDocumentElement();
                NodeList items = root.getElementsByTagNameNS("*", "item");
                // The first item element is used; without one, the root element's own children are
                // read.
                Element item = items.getLength() > 0 ? (Element) items.item(0) : root;
                for (Node node = item.getFirstChild(); node != null; node = node.getNextSibling()) {
                    String name = node.getLocalName();
                    if ("title".equals(name)) {
                        albumInfo.title = node.getTextContent();
                    } else if ("artist".equals(name)) {
                        albumInfo.artist = node.getTextContent();
                    } else if ("album".equals(name)) {
                        albumInfo.album = node.getTextContent();
                    } else if ("albumArtURI".equals(name)) {
                        albumInfo.albumArtURI = node.getTextContent();
                    } else if ("subid".equals(name)) {
                        albumInfo.subid = node.getTextContent();
                    } else if ("skiplimit".equals(name) && albumInfo instanceof SpotifyAlbumInfo) {
                        ((SpotifyAlbumInfo) albumInfo).skiplimit = toInt(node.getTextContent());
                    } else if ("subtitle".equals(name)) {
                        albumInfo.subtitle = node.getTextContent();
                    } else if ("isLive".equals(name)) {
                        albumInfo.isLive = node.getTextContent();
                    } else if ("isFollowing".equals(name)) {
                        albumInfo.isFollowing = node.getTextContent();
                    }
                }
                // The guide id comes from the item's id attribute and is kept only while the
                // source is TuneIn.
                if (ext.isTuneInPlay() && item.hasAttribute("id")) {
                    albumInfo.tuneIn_songid = item.getAttribute("id");
                }
            } catch (Exception e) {
                // A parse error is logged, and any fields read before it stay in the returned
                // info.
                AppLog.error(TAG, "TrackMetaData: " + e);
            }
        }
        return albumInfo;
    }

    private static boolean sameAlbum(AlbumInfo a, AlbumInfo b) {
        // Compares the class and every field, so a switch between plain and Spotify info counts as
        // a change even when all the text is equal.
        return a.getClass() == b.getClass() && equal(a.title, b.title) && equal(a.artist, b.artist)
                && equal(a.album, b.album) && equal(a.albumArtURI, b.albumArtURI)
                && equal(a.tuneIn_songid, b.tuneIn_songid) && equal(a.subid, b.subid)
                && equal(a.subtitle, b.subtitle) && equal(a.isLive, b.isLive) && equal(a.isFollowing, b.isFollowing)
                && (!(a instanceof SpotifyAlbumInfo) || ((SpotifyAlbumInfo) a).skiplimit == ((SpotifyAlbumInfo) b).skiplimit);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String value(Map<String, ActionArgumentValue> values, String name) {
        ActionArgumentValue value = values.get(name);
        // A missing argument becomes an empty string, which lets callers compare and parse it
        // without null checks.
        return value == null ? "" : value.toString();
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String toTimeString(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        // The uuid extra lets receivers tell which speaker's service sent the broadcast.
        intent.putExtra("uuid", deviceItem.uuid);
        context.sendBroadcast(intent);
    }
}
