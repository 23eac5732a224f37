/*
 * Speaker stand-in: what it does with an address handed over by SetAVTransportURI. It fetches the
 * address as the speaker would; a TuneIn media reply ({"body":[{url,title,subtitle,image,guide_id,
 * is_live,is_following}]}) becomes the track it plays, with source "TuneIn". The speaker signs the
 * request with the TuneIn token it holds (stored encrypted with the first 16 characters of its uuid),
 * so the service can tell whether the item is followed.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class SpeakerMediaLoader {
    /** Length the stand-in gives an on-demand item; a live stream has none. */
    static final int ON_DEMAND_SECONDS = 1800;

    /** The track for the address, or null when the address is no media item. */
    static SpeakerTrack load(SpeakerStandIn speaker, String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        String token = decrypt(speaker.tuneInToken, speaker.uuid);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (connection.getResponseCode() != 200) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(bytes);
        }
        String json = bytes.toString(StandardCharsets.UTF_8);
        String guideId = field(json, "guide_id");
        if (!json.contains("\"body\"") || guideId == null) {
            return null;
        }
        boolean live = "true".equals(field(json, "is_live"));
        SpeakerTrack track = new SpeakerTrack(guideId, field(json, "title"), "", "", field(json, "image"),
                field(json, "url"), live ? 0 : ON_DEMAND_SECONDS, "TuneIn", "RADIO-NETWORK");
        track.subtitle = field(json, "subtitle");
        track.live = live;
        track.following = "true".equals(field(json, "is_following"));
        return track;
    }

    /** The first value of the key in a flat JSON reply: a string unescaped, or the literal. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\]]+)")
                .matcher(json);
        if (!m.find()) {
            return null;
        }
        if (m.group(2) == null) {
            return m.group(1).trim();
        }
        StringBuilder sb = new StringBuilder();
        String s = m.group(2);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
            } else if (s.charAt(++i) == 'u') {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                char e = s.charAt(i);
                sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
            }
        }
        return sb.toString();
    }

    private static String decrypt(String secret, String uuid) {
        if (secret == null || uuid == null || uuid.length() < 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(uuid.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(secret)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
