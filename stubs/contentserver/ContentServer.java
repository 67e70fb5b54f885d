/*
 * Stand-in for the app's content server and for the wallpaper image search API, which can't be had
 * here: a small HTTP server on loopback. It serves the endpoints that
 * com.vs.fennezo.ly.Retrofit.ApiInterface and com.fennezo.wallpaper.Retrofit.ApiInterface declare from
 * the catalogue file <root>/catalogue.json (filtering, sorting, searching, paging and counting done
 * here), and any other path as the file of that name in <root>/files (thumbnails, template zips,
 * preview videos, images). An image URL of a wallpaper hit that names a file is served as that file. The app reaches it through its own settings (server_url / vid_url and the
 * wallpaper base URL) pointed at this machine.
 *
 *   java ... contentserver.ContentServer <root> [port]
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentServer implements Closeable {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private final File root;
    private final JsonObject catalogue;
    private final List<String> deviceTokens = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket server;

    public ContentServer(File root) throws IOException {
        this.root = root;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(root, "catalogue.json")),
                StandardCharsets.UTF_8)) {
            catalogue = new Gson().fromJson(in, JsonObject.class);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/contentserver"));
        s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("content server on " + s.baseUrl());
    }

    /** Binds 127.0.0.1 on the given port (0: any free one) and serves until closed. */
    public ContentServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    new Thread(() -> serve(s), "content-server-request").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "content-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    public List<String> deviceTokens() {
        return deviceTokens;
    }

    @Override
    public void close() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            int length = 0;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                if (h.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(h.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            for (int n = 0; n < length; ) {
                int r = in.read(body, n, length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            String[] parts = requestLine.split(" ");
            String target = parts[1];
            int q = target.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
            Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
            respond(socket.getOutputStream(), parts[0], path, query, new String(body, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable: nothing to answer
        }
    }

    private void respond(OutputStream out, String method, String path, Map<String, String> query, String body)
            throws IOException {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/");
        if ("POST".equals(method) && seg[0].equals("add_device_token")) {
            deviceTokens.add(body);
            json(out, result("success"));
        } else if (seg[0].equals("video") && seg.length == 2 && seg[1].equals("category")) {
            JsonObject o = result("success");
            o.add("category", catalogue.getAsJsonArray("category"));
            json(out, o);
        } else if (seg[0].equals("video") && seg.length == 3 && (seg[1].equals("viewAdd") || seg[1].equals("downloadAdd"))) {
            JsonObject v = video(seg[2]);
            if (v == null) {
                json(out, result("fail"));
            } else {
                String field = seg[1].equals("viewAdd") ? "V_views" : "V_downloads";
                synchronized (catalogue) {
                    v.addProperty(field, number(v, field) + 1);
                }
                json(out, result("success"));
            }
        } else if (seg[0].equals("video") && (seg.length == 2 || seg.length == 3)) {
            List<JsonObject> list = videos(seg[1], seg.length == 3 ? seg[2] : null, query.get("search"));
            if (list == null) {
                status(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject o = result("success");
            JsonArray a = new JsonArray();
            for (JsonObject v : list) {
                a.add(v);
            }
            o.add("video", a);
            json(out, o);
        } else if (seg[0].equals("api") && seg.length == 1) {
            json(out, wallpapers(query));
        } else {
            File f = new File(new File(root, "files"), seg[seg.length - 1]);
            if (!f.isFile()) {
                status(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            status(out, 200, contentType(f.getName()), readAll(f));
        }
    }

    private JsonObject video(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("video")) {
            if (id.equals(e.getAsJsonObject().get("V_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The videos of a sort endpoint, of one category when cid is given, matching search when given. */
    private List<JsonObject> videos(String sort, String cid, String search) {
        List<JsonObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        long days = sort.contains("weekly") ? 7 : sort.contains("monthly") ? 30 : 0;
        for (JsonElement e : catalogue.getAsJsonArray("video")) {
            JsonObject v = e.getAsJsonObject();
            if (cid != null && !cid.equals(text(v, "V_cat"))) {
                continue;
            }
            if (search != null && !search.trim().isEmpty() && !matches(v, search.trim())) {
                continue;
            }
            if (days > 0 && now - date(v) > days * DAY_MS) {
                continue;
            }
            list.add(v);
        }
        Comparator<JsonObject> byDate = (a, b) -> Long.compare(date(a), date(b));
        Comparator<JsonObject> byViews = (a, b) -> Long.compare(number(b, "V_views"), number(a, "V_views"));
        switch (sort) {
            case "latest":
                Collections.sort(list, Collections.reverseOrder(byDate));
                break;
            case "oldest":
                Collections.sort(list, byDate);
                break;
            case "popular":
            case "weekly_popular":
            case "weeklypopular":
            case "monthly_popular":
            case "monthlypopular":
                Collections.sort(list, byViews);
                break;
            case "random":
                Collections.shuffle(list);
                break;
            default:
                return null;
        }
        return list;
    }

    private static boolean matches(JsonObject v, String search) {
        String s = search.toLowerCase(Locale.ROOT);
        return text(v, "V_title").toLowerCase(Locale.ROOT).contains(s) || text(v, "V_tag").toLowerCase(Locale.ROOT).contains(s);
    }

    /** The image search: q (every word in the tags), category, image_type, orientation, order, page, per_page. */
    private JsonObject wallpapers(Map<String, String> query) {
        List<JsonObject> hits = new ArrayList<>();
        String q = query.containsKey("q") ? query.get("q").toLowerCase(Locale.ROOT).trim() : "";
        String orientation = query.containsKey("orientation") ? query.get("orientation") : "all";
        String type = query.containsKey("image_type") ? query.get("image_type") : "all";
        for (JsonElement e : catalogue.getAsJsonArray("hits")) {
            JsonObject h = e.getAsJsonObject();
            String tags = text(h, "tags").toLowerCase(Locale.ROOT);
            boolean ok = true;
            for (String word : q.split("[\\s+]+")) {
                ok &= word.isEmpty() || tags.contains(word);
            }
            ok &= !query.containsKey("category") || query.get("category").equalsIgnoreCase(text(h, "category"));
            ok &= type.equals("all") || type.equals(text(h, "type"));
            long w = number(h, "imageWidth"), ht = number(h, "imageHeight");
            ok &= orientation.equals("all") || (orientation.equals("vertical") ? ht > w : w >= ht);
            ok &= !"true".equals(query.get("editors_choice")) || h.has("editors_choice") && h.get("editors_choice").getAsBoolean();
            if (ok) {
                hits.add(h);
            }
        }
        if ("latest".equals(query.get("order"))) {
            Collections.sort(hits, (a, b) -> Long.compare(number(b, "id"), number(a, "id")));
        } else {
            Collections.sort(hits, (a, b) -> Long.compare(number(b, "downloads"), number(a, "downloads")));
        }
        int perPage = query.containsKey("per_page") ? Integer.parseInt(query.get("per_page")) : 20;
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        JsonObject o = new JsonObject();
        o.addProperty("total", hits.size());
        o.addProperty("totalHits", hits.size());
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(hits.size(), page * perPage); i++) {
            JsonObject h = hits.get(i).deepCopy();
            for (String key : h.keySet()) {                          // a file name -> its URL here
                String v = key.endsWith("URL") ? text(h, key) : "";
                if (!v.isEmpty() && !v.startsWith("http")) {
                    h.addProperty(key, baseUrl() + "files/" + v);
                }
            }
            a.add(h);
        }
        o.add("hits", a);
        return o;
    }

    private static long date(JsonObject v) {
        String d = text(v, "V_date");
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(d).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return 0;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long number(JsonObject o, String key) {
        try {
            return Long.parseLong(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject result(String r) {
        JsonObject o = new JsonObject();
        o.addProperty("result", r);
        return o;
    }

    private static Map<String, String> parseQuery(String q) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String p : q.split("&")) {
            if (p.isEmpty()) {
                continue;
            }
            int i = p.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".zip") ? "application/zip" : "application/octet-stream";
    }

    private static void json(OutputStream out, JsonObject o) throws IOException {
        status(out, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void status(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString("UTF-8");
    }

    private static byte[] readAll(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }
}
