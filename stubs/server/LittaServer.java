// Stand-in for the app's backend (not reachable here): a small HTTP server on the JDK's com.sun.net.httpserver
// serving only the endpoints the app calls, its data in memory, seeded from seed.json beside this file. It answers
// in the envelope the app's net layer parses ({"code":0,"msg":..,"data":..}) and checks what the app sends
// (app key and lk-sign). Tests start it in-process on a free 127.0.0.1 port; `main` runs it by hand.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LittaServer {

    /** Codes of the envelope: 0 is success, 1..199999 an error shown to the user. */
    static final int OK = 0;
    static final int BAD_SIGN = 1001;
    static final int BAD_PARAM = 1002;

    private final HttpServer http;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final WebEndpoints web;
    private final AppEndpoints app;
    private final LiveEndpoints live;
    private final HomeEndpoints home;
    private final LoginEndpoints login;
    private final MirrorEndpoints mirror;
    private final CoachEndpoints coach;
    private final PayEndpoints pay;
    /** How many requests were answered, by the last segment of their path (the method called). */
    private final Map<String, AtomicInteger> answered = new ConcurrentHashMap<>();

    private LittaServer(int port) throws IOException {
        web = new WebEndpoints(this::url, this::signatureValid);
        app = new AppEndpoints(this::url, this::signatureValid);
        live = new LiveEndpoints(this::url, this::signatureValid);
        home = new HomeEndpoints(this::url, this::signatureValid);
        login = new LoginEndpoints(this::url, this::signatureValid);
        mirror = new MirrorEndpoints(this::url, this::signatureValid);
        coach = new CoachEndpoints(this::url, this::signatureValid);
        pay = new PayEndpoints(this::url, this::signatureValid);
        try (InputStream in = LittaServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            handle(ex);
            String path = ex.getRequestURI().getPath();
            answered.computeIfAbsent(path.substring(path.lastIndexOf('/') + 1), k -> new AtomicInteger()).incrementAndGet();
        });
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static LittaServer start(int port) throws IOException {
        return new LittaServer(port);
    }

    public static void main(String[] args) throws IOException {
        LittaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Litta server on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** How many requests whose path ends in "/" + method were answered. */
    public int answered(String method) {
        AtomicInteger count = answered.get(method);
        return count == null ? 0 : count.get();
    }

    public WebEndpoints web() {
        return web;
    }

    public LiveEndpoints live() {
        return live;
    }

    public HomeEndpoints home() {
        return home;
    }

    public LoginEndpoints login() {
        return login;
    }

    public CoachEndpoints coach() {
        return coach;
    }

    public PayEndpoints pay() {
        return pay;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = readBytes(ex.getRequestBody());
        Map<String, String> headers = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        // the web container's endpoints (package downloads and files carry no lk-* headers)
        if (web.handle(ex, path, headers, raw)) {
            return;
        }
        if (app.handle(ex, path, headers, raw)) {
            return;
        }
        if (live.handle(ex, path, headers, raw)) {
            return;
        }
        if (home.handle(ex, path, headers, raw)) { return; }
        if (login.handle(ex, path, headers, raw)) {
            return;
        }
        if (mirror.handle(ex, path, headers, raw)) {
            return;
        }
        if (coach.handle(ex, path, headers, raw)) {
            return;
        }
        if (pay.handle(ex, path, headers, raw)) {
            return;
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        if (!signatureValid(headers, body)) {
            reply(ex, 200, envelope(BAD_SIGN, "签名错误", null));
            return;
        }
        JsonObject input = body.isEmpty() || "null".equals(body) ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (path.endsWith("/app/api/dubbo/v1/version/getVersionInfo")) {
            reply(ex, 200, versionInfo(input));
        } else if (path.endsWith("/app/api/dubbo/v1/version/getNewVersionInfo")) {
            reply(ex, 200, newVersionInfo(input));
        } else if (path.endsWith("/app/api/dubbo/v1/version/recordAppVersion")) {
            reply(ex, 200, recordAppVersion(headers, input));
        } else if (path.endsWith("/app/api/v1/sts/token")) {
            reply(ex, 200, stsToken());
        } else if (path.endsWith("/public_platform.ground_sys.open_city.front/GET_OPEN_CITY_LIST")) {
            reply(ex, 200, openCityList());
        } else {
            reply(ex, 404, "Not Found");
        }
    }

    /** lk-sign = hex(SHA1("secret=S" + "&k=v" for the lk-* headers sorted + "&data=" + body)), S by lk-appkey. */
    private boolean signatureValid(Map<String, String> headers, String body) {
        String appKey = headers.get("lk-appkey");
        String sign = headers.get("lk-sign");
        if (appKey == null || sign == null || !seed.getAsJsonObject("appSecrets").has(appKey)) {
            return false;
        }
        StringBuilder sb = new StringBuilder("secret=").append(seed.getAsJsonObject("appSecrets").get(appKey).getAsString());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().startsWith("lk-") && !e.getKey().equals("lk-sign")) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        if (!body.isEmpty()) {
            sb.append("&data=").append(body);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private String versionInfo(JsonObject input) {
        JsonObject versions = seed.getAsJsonObject("versions");
        String client = input.has("clientCode") ? input.get("clientCode").getAsString() : "";
        if (!versions.has(client) || !input.has("versionCode")) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        JsonObject latest = versions.getAsJsonObject(client);
        String current = input.get("versionCode").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("isActive", compare(latest.get("versionCode").getAsString(), current) > 0);
        data.addProperty("isForceUpdate", compare(latest.get("forceBelow").getAsString(), current) > 0);
        data.addProperty("versionCode", latest.get("versionCode").getAsString());
        data.addProperty("title", latest.get("title").getAsString());
        data.addProperty("content", latest.get("content").getAsString());
        data.addProperty("url", url() + latest.get("url").getAsString());
        return envelope(OK, "success", data);
    }

    /**
     * The newest version for the running one: upgradeType 2 (forced) below forceBelow, 1 (offered) below the
     * newest, 0 (none, no text) otherwise.
     */
    private String newVersionInfo(JsonObject input) {
        JsonObject versions = seed.getAsJsonObject("versions");
        String client = input.has("clientCode") ? input.get("clientCode").getAsString() : "";
        if (!versions.has(client) || !input.has("versionCode")) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        JsonObject latest = versions.getAsJsonObject(client);
        String current = input.get("versionCode").getAsString();
        JsonObject data = new JsonObject();
        if (compare(latest.get("forceBelow").getAsString(), current) > 0) {
            data.addProperty("upgradeType", 2);
        } else if (compare(latest.get("versionCode").getAsString(), current) > 0) {
            data.addProperty("upgradeType", 1);
        } else {
            data.addProperty("upgradeType", 0);
            return envelope(OK, "success", data);
        }
        data.addProperty("title", latest.get("title").getAsString());
        data.addProperty("content", latest.get("content").getAsString());
        data.addProperty("url", url() + latest.get("url").getAsString());
        return envelope(OK, "success", data);
    }

    /** Accepts the version a device (lk-devid) reports running, for a known client. */
    private String recordAppVersion(Map<String, String> headers, JsonObject input) {
        String client = input.has("clientCode") ? input.get("clientCode").getAsString() : "";
        if (headers.get("lk-devid") == null || !seed.getAsJsonObject("versions").has(client) || !input.has("versionCode")) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        return envelope(OK, "success", null);
    }

    private String openCityList() {
        JsonObject data = new JsonObject();
        data.add("list", seed.getAsJsonArray("openCities"));
        return envelope(OK, "success", data);
    }

    private String stsToken() {
        JsonObject data = new JsonObject();
        data.addProperty("AccessKeyId", token(8));
        data.addProperty("AccessKeySecret", token(16));
        data.addProperty("SecurityToken", token(24));
        data.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
        return envelope(OK, "success", data);
    }

    private String token(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    /** Dotted versions compared number by number ("1.10.0" > "1.9.2"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static String envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return new Gson().toJson(o);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Answers a JSON envelope with status 200. */
    static void replyJson(HttpExchange ex, String json) throws IOException {
        reply(ex, 200, json);
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
