/*
 * Stand-in for the camera cloud server, which can't be had here. A small working server on the
 * JDK's own HTTP server, speaking the protocol as the app's callers send and parse it (POST form
 * bodies, JSON replies with err and msg). It keeps accounts, devices, recordings, sessions and
 * stream tokens, serves the stream and snapshot URLs it hands out, and takes talkback audio on a
 * TCP listener of its own. Tests and the start command fill it and read what arrived.
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class CloudServer {
    /** A session lives this long after login or its last keepalive. */
    static final long SESSION_MILLIS = 120_000;
    static final String TIME_OUT = "access time out error";

    public static class Device {
        public final String sn;
        public final String name;
        /** A camera may go offline while the app shows it. */
        public volatile boolean online;
        final List<String[]> recordings = new CopyOnWriteArrayList<>(); // id, start, end

        Device(String sn, String name, boolean online) {
            this.sn = sn;
            this.name = name;
            this.online = online;
        }
    }

    /** One PTZ command as it arrived. */
    public static class Ptz {
        public final String sn;
        public final String cmd;
        public final String param;

        Ptz(String sn, String cmd, String param) {
            this.sn = sn;
            this.cmd = cmd;
            this.param = param;
        }
    }

    private static class Account {
        volatile String pwdMd5;
        final List<Device> devices = new CopyOnWriteArrayList<>();
    }

    private static class Session {
        final String user;
        volatile long expiresAt = System.currentTimeMillis() + SESSION_MILLIS;
        final AtomicInteger keepalives = new AtomicInteger();

        Session(String user) {
            this.user = user;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> streamDevices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, AtomicInteger> videoKeepalives = new ConcurrentHashMap<>();
    private final Map<String, String> talkDevices = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> talkBytes = new ConcurrentHashMap<>();
    private final List<Ptz> ptz = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int versionCode;
    private volatile String versionName = "";
    private volatile String versionUrl = "";
    private volatile boolean available = true;

    private final HttpServer http;
    private final ServerSocket talkback;
    private final String url;

    /** Listens on 127.0.0.1; port 0 picks a free one. */
    public CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        talkback = new ServerSocket(0, 50, http.getAddress().getAddress());
        Thread accept = new Thread(this::acceptTalkback, "talkback-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        try {
            talkback.close();
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- data

    public void addAccount(String user, String password) {
        Account account = new Account();
        account.pwdMd5 = md5(password);
        accounts.put(user, account);
    }

    public Device addDevice(String user, String sn, String name, boolean online) {
        Device device = new Device(sn, name, online);
        devices.put(sn, device);
        accounts.get(user).devices.add(device);
        return device;
    }

    /** Times as "yyyy-MM-dd HH:mm:ss". */
    public void addRecording(String sn, String id, String start, String end) {
        devices.get(sn).recordings.add(new String[]{id, start, end});
    }

    public void setVersion(int code, String name, String downloadUrl) {
        versionCode = code;
        versionName = name;
        versionUrl = downloadUrl;
    }

    /** Every access token issued so far times out. */
    public void expireTokens() {
        for (Session session : sessions.values()) {
            session.expiresAt = 0;
        }
    }

    /** While unavailable, every API call is answered with HTTP 503. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    // ---------------------------------------------------------------- what arrived

    /**
     * The API paths called, in order, each followed by the devsn and day where they were sent
     * ("/app/video/recordList SN1 2026-01-31").
     */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** User keepalives counted for the user's sessions. */
    public int keepalives(String user) {
        int count = 0;
        for (Session session : sessions.values()) {
            if (session.user.equals(user)) {
                count += session.keepalives.get();
            }
        }
        return count;
    }

    public int videoKeepalives(String streamToken) {
        AtomicInteger count = videoKeepalives.get(streamToken);
        return count == null ? 0 : count.get();
    }

    /** The stream tokens handed out for a device, oldest first. */
    public List<String> streamTokens(String sn) {
        List<String> tokens = new ArrayList<>();
        synchronized (streamDevices) {
            for (Map.Entry<String, String> entry : streamDevices.entrySet()) {
                if (entry.getValue().equals(sn)) {
                    tokens.add(entry.getKey());
                }
            }
        }
        return tokens;
    }

    public List<Ptz> ptzCommands() {
        return new ArrayList<>(ptz);
    }

    /** Audio bytes received after a valid talktoken, per device. */
    public long talkbackBytes(String sn) {
        long total = 0;
        for (Map.Entry<String, String> entry : talkDevices.entrySet()) {
            AtomicLong bytes = talkBytes.get(entry.getKey());
            if (entry.getValue().equals(sn) && bytes != null) {
                total += bytes.get();
            }
        }
        return total;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/stream/")) {
                serveStream(exchange, path.substring("/stream/".length()));
            } else if (path.startsWith("/snap/")) {
                serveSnapshot(exchange, path.substring("/snap/".length()));
            } else if (!available) {
                send(exchange, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> form = parseForm(exchange.getRequestBody());
                String request = path;
                for (String key : new String[]{"devsn", "day"}) {
                    request += form.containsKey(key) ? " " + form.get(key) : "";
                }
                requests.add(request);
                JSONObject reply = api(path, form);
                if (reply == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject api(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "/app/video/login":
                return login(form);
            case "/app/version/latest":
                return ok().put("versionCode", versionCode).put("versionName", versionName).put("url", versionUrl);
            case "/app/online/ptz":
                return ptz(form);
        }
        String tokenName = path.equals("/app/members/updateUser") ? "apptoken" : "accesstoken";
        Session session = sessions.get(String.valueOf(form.get(tokenName)));
        if (session == null) {
            return error(80, "invalid accesstoken");
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            return error(100, TIME_OUT);
        }
        Account account = accounts.get(session.user);
        switch (path) {
            case "/app/video/keepalive":
                return keepalive(session, form);
            case "/app/video/getDevList":
                return deviceList(account, form);
            case "/app/unitTree/tree":
                return tree(session.user, account);
            case "/app/video/realplayReq":
                return realplay(account, form);
            case "/app/video/recordList":
                return recordList(account, form);
            case "/app/video/playbackReq":
                return playback(account, form);
            case "/app/online/talkback":
                return talkback(account, form);
            case "/app/members/updateUser":
                return updateUser(session, account, form);
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        Account account = accounts.get(String.valueOf(form.get("user")));
        JSONObject reply;
        if (account != null && account.pwdMd5.equalsIgnoreCase(String.valueOf(form.get("pwd")))) {
            String token = newToken();
            sessions.put(token, new Session(form.get("user")));
            reply = ok().put("accesstoken", token).put("videourl", url);
        } else {
            reply = error(80, "user or password error");
        }
        return reply;
    }

    private JSONObject keepalive(Session session, Map<String, String> form) throws JSONException {
        String streamToken = form.get("streamtoken");
        if (streamToken == null) {
            session.keepalives.incrementAndGet();
            session.expiresAt = System.currentTimeMillis() + SESSION_MILLIS;
            return ok();
        }
        if (!streamDevices.containsKey(streamToken)) {
            return error(1, "invalid streamtoken");
        }
        videoKeepalives.computeIfAbsent(streamToken, k -> new AtomicInteger()).incrementAndGet();
        return ok();
    }

    private JSONObject deviceList(Account account, Map<String, String> form) throws JSONException {
        int page = Integer.parseInt(form.get("page"));
        int length = Integer.parseInt(form.get("length"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * length; i >= 0 && i < page * length && i < account.devices.size(); i++) {
            Device device = account.devices.get(i);
            list.put(new JSONObject().put("Active", device.online ? 1 : 0).put("Name", device.name)
                    .put("Screen", url + "/snap/" + device.sn).put("Serial", device.sn));
        }
        return ok().put("devlist", list);
    }

    private JSONObject tree(String user, Account account) throws JSONException {
        String gid = "g-" + user;
        JSONObject children = new JSONObject();
        for (Device device : account.devices) {
            children.put(device.sn, new JSONObject().put("type", "2").put("sn", device.sn)
                    .put("title", device.name).put("pid", gid));
        }
        return ok().put("tree", new JSONArray().put(new JSONObject().put("gid", gid).put("tree", children)));
    }

    private Device ownDevice(Account account, Map<String, String> form) {
        for (Device device : account.devices) {
            if (device.sn.equals(form.get("devsn"))) {
                return device;
            }
        }
        return null;
    }

    private JSONObject stream(Device device) throws JSONException {
        String token = newToken();
        streamDevices.put(token, device.sn);
        return ok().put("playurl", url + "/stream/" + token).put("streamtoken", token);
    }

    private JSONObject realplay(Account account, Map<String, String> form) throws JSONException {
        Device device = ownDevice(account, form);
        if (device == null || !device.online) {
            return error(1, "device offline");
        }
        return stream(device);
    }

    private JSONObject recordList(Account account, Map<String, String> form) throws JSONException {
        Device device = ownDevice(account, form);
        if (device == null) {
            return error(1, "no such device");
        }
        String day = form.get("day");
        JSONArray list = new JSONArray();
        for (String[] record : device.recordings) {
            if (day == null || (record[1].compareTo(day + " 23:59:59") <= 0 && record[2].compareTo(day + " 00:00:00") >= 0)) {
                list.put(new JSONObject().put("id", record[0]).put("sn", device.sn).put("stime", record[1]).put("etime", record[2]));
            }
        }
        return ok().put("list", list);
    }

    private JSONObject playback(Account account, Map<String, String> form) throws JSONException {
        Device device = ownDevice(account, form);
        if (device != null) {
            String clip = form.get("clipid");
            String time = String.valueOf(form.get("time"));
            for (String[] record : device.recordings) {
                boolean holds = time.compareTo(record[1]) >= 0 && time.compareTo(record[2]) <= 0;
                if (clip != null ? record[0].equals(clip) : holds) {
                    return stream(device);
                }
            }
        }
        return error(1, "no record at that time");
    }

    private JSONObject talkback(Account account, Map<String, String> form) throws JSONException {
        Device device = ownDevice(account, form);
        if (device == null || !device.online) {
            return error(1, "device offline");
        }
        String token = newToken();
        talkDevices.put(token, device.sn);
        return ok().put("ip", "127.0.0.1").put("port", String.valueOf(talkback.getLocalPort())).put("talktoken", token);
    }

    /** The access token here is the stream token of the device being steered. */
    private JSONObject ptz(Map<String, String> form) throws JSONException {
        String sn = streamDevices.get(String.valueOf(form.get("accesstoken")));
        if (sn == null || !sn.equals(form.get("devsn"))) {
            return error(1, "invalid streamtoken");
        }
        ptz.add(new Ptz(sn, form.get("cmd"), form.get("param")));
        return ok();
    }

    /** The app sends the new password in plain text; login compares its MD5. */
    private JSONObject updateUser(Session session, Account account, Map<String, String> form) throws JSONException {
        if (!session.user.equals(form.get("user"))) {
            return error(1, "not your account");
        }
        if (form.get("pwd") != null) {
            account.pwdMd5 = md5(form.get("pwd"));
        }
        return ok();
    }

    private void serveStream(HttpExchange exchange, String token) throws IOException {
        if (!streamDevices.containsKey(token)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // MPEG-TS sized packets: sync byte, then filler
        byte[] packets = new byte[188 * 64];
        for (int i = 0; i < packets.length; i += 188) {
            packets[i] = 0x47;
        }
        send(exchange, 200, "video/mp2t", packets);
    }

    private void serveSnapshot(HttpExchange exchange, String sn) throws IOException {
        Device device = devices.get(sn);
        if (device == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        int rgb = (device.online ? new Color(46, 160, 67) : new Color(140, 140, 140)).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // ---------------------------------------------------------------- talkback

    private void acceptTalkback() {
        while (!talkback.isClosed()) {
            try {
                Socket socket = talkback.accept();
                Thread reader = new Thread(() -> readTalkback(socket), "talkback-read");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The first line is the talktoken; the audio follows until the app closes the connection. */
    private void readTalkback(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c == -1) {
                    return;
                }
                line.append((char) c);
            }
            String token = line.toString();
            if (!talkDevices.containsKey(token)) {
                return;
            }
            AtomicLong bytes = talkBytes.computeIfAbsent(token, k -> new AtomicLong());
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                bytes.addAndGet(read);
            }
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("err", 0).put("msg", "success");
    }

    private static JSONObject error(int err, String msg) throws JSONException {
        return new JSONObject().put("err", err).put("msg", msg);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
