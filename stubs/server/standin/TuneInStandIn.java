/*
 * Stand-in for the TuneIn service the app's TuneIn pages talk to (JDK only). It serves, under /tunein/,
 * a sign-in page whose form redirects with code=, a token endpoint that exchanges a code or a refresh
 * token, and the JSON the app's beans parse: home, browse, sub-lists, search, favorites (kept per
 * account), program profiles and their contents, and the play address of an item. The catalogue comes
 * from stubs/server/tunein-catalogue.tsv, read relative to the working directory (the project root).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TuneInStandIn implements HttpHandler {
    public static final String CATALOGUE = "stubs/server/tunein-catalogue.tsv";
    static final int TOKEN_SECONDS = 3600;

    static class Entry {
        String kind;      // category, station or show
        String id;
        String parent;    // category of a station, station of a show
        String title;
        String subtitle = "";
        String description = "";
        String location;
        int followers;
        String startTime;
    }

    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();           // code -> account
    private final Map<String, String> refreshTokens = new HashMap<>();   // refresh token -> account
    private final Map<String, String> accessTokens = new HashMap<>();    // access token -> account
    private final Map<String, Long> accessExpiry = new HashMap<>();

    public TuneInStandIn() {
        this(Paths.get(CATALOGUE));
    }

    public TuneInStandIn(Path catalogue) {
        try {
            for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                Entry e = new Entry();
                e.kind = f[0];
                switch (f[0]) {
                    case "category":
                        e.id = f[1];
                        e.title = f[2];
                        break;
                    case "station":
                        e.id = f[1];
                        e.parent = f[2];
                        e.title = f[3];
                        e.subtitle = f[4];
                        e.description = f[5];
                        e.location = f[6];
                        e.followers = Integer.parseInt(f[7]);
                        break;
                    case "show":
                        e.id = f[1];
                        e.parent = f[2];
                        e.title = f[3];
                        e.description = f[4];
                        e.startTime = f[5];
                        e.subtitle = entries.get(f[2]).title;
                        break;
                    case "favorite":
                        favorites.computeIfAbsent(f[1], k -> new LinkedHashSet<>()).add(f[2]);
                        continue;
                    default:
                        throw new IllegalArgumentException("unknown record: " + line);
                }
                entries.put(e.id, e);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + catalogue.toAbsolutePath(), e);
        }
    }

    /** The guide ids the account follows, in the order followed. */
    public synchronized List<String> favoritesOf(String account) {
        return new ArrayList<>(favorites.getOrDefault(account, new LinkedHashSet<>()));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", json(map("error", String.valueOf(e))));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring("/tunein/".length());
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/tunein/";

        if (path.equals("login")) {
            if ("POST".equals(method)) {
                login(ex, base, parseForm(readBody(ex)));
            } else {
                sendHtml(ex, 200, loginPage(""));
            }
            return;
        }
        if (path.equals("authorized")) {
            sendHtml(ex, 200, "<html><body><p>" + (query.containsKey("code") ? "Signed in." : "Sign-in cancelled.")
                    + "</p></body></html>");
            return;
        }
        if (path.equals("token") && "POST".equals(method)) {
            token(ex, readBody(ex));
            return;
        }
        if (path.startsWith("media/")) {
            media(ex, base, path.substring("media/".length()));
            return;
        }
        if (path.startsWith("images/")) {
            send(ex, 200, "image/png", image(path.substring("images/".length()).replace(".png", "")));
            return;
        }

        String account = account(ex);
        if (account == null) {
            sendJson(ex, 401, map("error", "unauthorized"));
            return;
        }
        if (path.equals("home")) {
            sendJson(ex, 200, home(base));
        } else if (path.equals("browse")) {
            sendJson(ex, 200, browse(base));
        } else if (path.startsWith("categories/")) {
            Entry category = entries.get(path.substring("categories/".length()));
            if (category == null || !category.kind.equals("category")) {
                sendJson(ex, 404, map("error", "not found"));
            } else {
                sendJson(ex, 200, map("Header", map("Title", category.title),
                        "Items", list(section(category.title, null, null, children(base, childrenOf(category.id))))));
            }
        } else if (path.equals("search")) {
            sendJson(ex, 200, search(base, query.getOrDefault("query", "")));
        } else if (path.equals("favorites")) {
            sendJson(ex, 200, map("Items", list(section("Favorites", null, null, children(base, favoriteEntries(account))))));
        } else if (path.startsWith("favorites/")) {
            changeFavorite(ex, account, method, path.substring("favorites/".length()));
        } else if (path.startsWith("profiles/") && path.endsWith("/contents")) {
            Entry entry = entries.get(path.substring("profiles/".length(), path.length() - "/contents".length()));
            if (entry == null) {
                sendJson(ex, 404, map("error", "not found"));
            } else {
                sendJson(ex, 200, contents(base, entry));
            }
        } else if (path.startsWith("profiles/")) {
            Entry entry = entries.get(path.substring("profiles/".length()));
            if (entry == null || entry.kind.equals("category")) {
                sendJson(ex, 404, map("error", "not found"));
            } else {
                sendJson(ex, 200, map("Item", profile(base, entry, account)));
            }
        } else {
            sendJson(ex, 404, map("error", "not found"));
        }
    }

    // --- sign-in and tokens ---

    private static String loginPage(String message) {
        return "<html><body><h3>Sign in to TuneIn</h3><p>" + message + "</p>"
                + "<form method=\"post\" action=\"login\">"
                + "<p>User name <input name=\"username\"></p>"
                + "<p>Password <input name=\"password\" type=\"password\"></p>"
                + "<p><button name=\"action\" value=\"signin\">Sign in</button>"
                + " <button name=\"action\" value=\"cancel\">Cancel</button></p>"
                + "</form></body></html>";
    }

    private synchronized void login(HttpExchange ex, String base, Map<String, String> form) throws IOException {
        String redirect;
        if ("cancel".equals(form.get("action"))) {
            redirect = base + "authorized?error=access_denied";
        } else {
            String username = form.getOrDefault("username", "").trim();
            // Any non-empty user name with any non-empty password signs in, and the password is
            // never matched against an account, unlike the real TuneIn sign-in, which checks the
            // credentials.
            if (username.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                sendHtml(ex, 200, loginPage("Enter a user name and a password."));
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, username);
            redirect = base + "authorized?code=" + code;
        }
        ex.getResponseHeaders().set("Location", redirect);
        ex.sendResponseHeaders(302, -1);
    }

    /** The request's refresh_token is a sign-in code (used once) or a refresh token. */
    private synchronized void token(HttpExchange ex, String body) throws IOException {
        Matcher m = Pattern.compile("\"refresh_token\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        String grant = m.find() ? m.group(1) : "";
        String account = codes.remove(grant);
        String refreshToken = grant;
        if (account != null) {
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, account);
        } else {
            account = refreshTokens.get(grant);
        }
        if (account == null) {
            sendJson(ex, 401, map("error", "invalid_grant"));
            return;
        }
        favorites.computeIfAbsent(account, k -> new LinkedHashSet<>());
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, account);
        accessExpiry.put(accessToken, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        sendJson(ex, 200, map("auth", map("access_token", accessToken, "refresh_token", refreshToken,
                "expires", TOKEN_SECONDS)));
    }

    private synchronized String account(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        String token = header.substring("Bearer ".length());
        Long expiry = accessExpiry.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return null;
        }
        return accessTokens.get(token);
    }

    // --- catalogue pages ---

    private Map<String, Object> home(String base) {
        List<Object> items = new ArrayList<>();
        boolean first = true;
        for (Entry category : ofKind("category")) {
            List<Entry> stations = childrenOf(category.id);
            if (stations.isEmpty()) {
                continue;
            }
            items.add(section(category.title, base + "categories/" + category.id, first ? "Gallery" : "List",
                    children(base, stations)));
            first = false;
        }
        return map("Items", items);
    }

    private Map<String, Object> browse(String base) {
        List<Entry> popular = ofKind("station");
        popular.sort((a, b) -> b.followers - a.followers);
        return map("Items", list(
                section("Categories", null, null, children(base, ofKind("category"))),
                section("Popular", null, null, children(base, popular.subList(0, Math.min(3, popular.size()))))));
    }

    private Map<String, Object> search(String base, String text) {
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<Entry> stations = new ArrayList<>();
        List<Entry> shows = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (Entry e : entries.values()) {
                String hay = (e.title + " " + e.subtitle + " " + e.description).toLowerCase(Locale.ROOT);
                if (hay.contains(needle)) {
                    if (e.kind.equals("station")) {
                        stations.add(e);
                    } else if (e.kind.equals("show")) {
                        shows.add(e);
                    }
                }
            }
        }
        List<Object> items = new ArrayList<>();
        if (!stations.isEmpty()) {
            items.add(section("Stations", null, null, children(base, stations)));
        }
        if (!shows.isEmpty()) {
            items.add(section("Shows", null, null, children(base, shows)));
        }
        if (items.isEmpty()) {
            // no Children: the app shows the title as its no-result message
            items.add(map("Title", "No results for \"" + text + "\""));
        }
        return map("Items", items);
    }

    private Map<String, Object> contents(String base, Entry entry) {
        List<Object> shows = new ArrayList<>();
        for (Entry show : childrenOf(entry.id)) {
            Map<String, Object> child = child(base, show);
            child.put("Presentation", map("Layout", "OnDemandTile"));
            shows.add(child);
        }
        if (shows.isEmpty()) {
            return map("Items", list(map("Title", "No shows for " + entry.title + " yet")));
        }
        return map("Items", list(section("Shows", null, null, shows)));
    }

    private synchronized Map<String, Object> profile(String base, Entry e, String account) {
        Map<String, Object> item = map("GuideId", e.id, "Title", e.title, "Subtitle", e.subtitle,
                "Image", base + "images/" + e.id + ".png", "Description", e.description);
        item.put("Actions", map("Play", map("GuideId", e.id),
                "Share", map("ShareUrl", base + "profiles/" + e.id, "ShareText", "Listen to " + e.title),
                "Follow", map("IsFollowing", favorites.get(account).contains(e.id), "FollowerCount", followers(e))));
        Entry station = e.kind.equals("station") ? e : entries.get(e.parent);
        item.put("Properties", map("Location", map("DisplayName", station.location)));
        if (e.kind.equals("station")) {
            item.put("Pivots", map("Contents", map("Url", base + "profiles/" + e.id + "/contents")));
        }
        return item;
    }

    private synchronized void changeFavorite(HttpExchange ex, String account, String method, String id) throws IOException {
        Entry entry = entries.get(id);
        if (entry == null || entry.kind.equals("category")) {
            sendJson(ex, 404, map("error", "not found"));
        } else if ("POST".equals(method)) {
            favorites.get(account).add(id);
            sendJson(ex, 200, map("IsFollowing", true));
        } else if ("DELETE".equals(method)) {
            favorites.get(account).remove(id);
            sendJson(ex, 200, map("IsFollowing", false));
        } else {
            sendJson(ex, 405, map("error", "method not allowed"));
        }
    }

    /** The address the speaker plays, with what it shows while playing. No sign-in needed. */
    private synchronized void media(HttpExchange ex, String base, String id) throws IOException {
        Entry e = entries.get(id);
        if (e == null || e.kind.equals("category")) {
            sendJson(ex, 404, map("error", "not found"));
            return;
        }
        String account = account(ex);
        boolean following = account != null && favorites.get(account).contains(id);
        sendJson(ex, 200, map("body", list(map("url", base + "stream/" + id, "title", e.title,
                "subtitle", e.subtitle, "image", base + "images/" + id + ".png", "guide_id", id,
                "is_live", e.kind.equals("station"), "is_following", following))));
    }

    private synchronized int followers(Entry e) {
        int count = e.followers;
        for (Set<String> followed : favorites.values()) {
            if (followed.contains(e.id)) {
                count++;
            }
        }
        return count;
    }

    private synchronized List<Entry> favoriteEntries(String account) {
        List<Entry> list = new ArrayList<>();
        for (String id : favorites.get(account)) {
            list.add(entries.get(id));
        }
        return list;
    }

    private List<Entry> ofKind(String kind) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (e.kind.equals(kind)) {
                list.add(e);
            }
        }
        return list;
    }

    private List<Entry> childrenOf(String parent) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (parent.equals(e.parent)) {
                list.add(e);
            }
        }
        return list;
    }

    private static Map<String, Object> section(String title, String containerUrl, String layout, List<Object> children) {
        Map<String, Object> section = map("Title", title);
        if (containerUrl != null) {
            section.put("ContainerNavigation", map("Url", containerUrl));
        }
        if (layout != null) {
            section.put("Presentation", map("Layout", layout));
        }
        section.put("Children", children);
        return section;
    }

    private static List<Object> children(String base, List<Entry> list) {
        List<Object> children = new ArrayList<>();
        for (Entry e : list) {
            children.add(child(base, e));
        }
        return children;
    }

    /** A category browses, a station opens its profile, a show plays. */
    private static Map<String, Object> child(String base, Entry e) {
        Map<String, Object> child = map("GuideId", e.id, "Title", e.title, "Subtitle", e.subtitle,
                "Description", e.description);
        switch (e.kind) {
            case "category":
                child.put("Image", "");
                child.put("Behaviors", map("Default", map("ActionName", "Browse")));
                child.put("Actions", map("Browse", map("Url", base + "categories/" + e.id)));
                break;
            case "station":
                child.put("Image", base + "images/" + e.id + ".png");
                child.put("Behaviors", map("Default", map("ActionName", "Profile")));
                child.put("Actions", map("Profile", map("Url", base + "profiles/" + e.id), "Play", map("GuideId", e.id)));
                break;
            default:
                child.put("Image", base + "images/" + e.id + ".png");
                child.put("Behaviors", map("Default", map("ActionName", "Play")));
                child.put("Actions", map("Play", map("GuideId", e.id, "StartTime", e.startTime)));
                break;
        }
        return child;
    }

    // --- media bytes ---

    /** A plain square cover, its colour taken from the guide id. */
    private static byte[] image(String id) throws IOException {
        // The cover is a flat 64 by 64 square in one colour picked from the guide id's hash, not
        // the artwork the real service returns for a station or show.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // --- HTTP and JSON ---

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void sendHtml(HttpExchange ex, int code, String html) throws IOException {
        send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json(value));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static List<Object> list(Object... values) {
        List<Object> list = new ArrayList<>();
        for (Object v : values) {
            list.add(v);
        }
        return list;
    }

    static byte[] json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object v : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, v);
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
