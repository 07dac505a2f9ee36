// Stand-in for the backend endpoints the H5 container (com.renmera.webview, com.renmera.update.hybrid) calls:
// smart booking ("帮我预约"), the H5 offline-package list with its package downloads, and the upload of pictures an
// H5 page picked. Data in memory, seeded from web.json beside this file. LittaServer hands each request to handle()
// first; JSON posts are checked with LittaServer's lk-sign check, the static downloads carry no lk-* headers.
package server;

import static server.LittaServer.envelope;
import static server.LittaServer.replyJson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebEndpoints {

    static final int OK = 0;
    static final int BAD_SIGN = 1001;
    static final int BAD_PARAM = 1002;
    static final int FULL = 1003;

    /** LittaServer's lk-sign check over the signed data (the JSON body). */
    public interface SignatureCheck {
        boolean valid(Map<String, String> headers, String data);
    }

    private final JsonObject seed;
    private final Supplier<String> baseUrl;
    private final SignatureCheck signature;
    /** Seats left per schedule id. */
    private final Map<Integer, Integer> seats = new ConcurrentHashMap<>();
    /** "device/scheduleId" of every booking. */
    private final Set<String> bookings = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    public WebEndpoints(Supplier<String> baseUrl, SignatureCheck signature) throws IOException {
        try (InputStream in = WebEndpoints.class.getResourceAsStream("web.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.baseUrl = baseUrl;
        this.signature = signature;
        for (JsonElement e : seed.getAsJsonArray("schedules")) {
            seats.put(e.getAsJsonObject().get("scheduleId").getAsInt(), e.getAsJsonObject().get("seats").getAsInt());
        }
    }

    /** Answers the request when the path is one of these endpoints; false leaves it to LittaServer. */
    public boolean handle(HttpExchange ex, String path, Map<String, String> headers, byte[] body) throws IOException {
        if (path.startsWith("/hybrid/package/")) {
            byte[] zip = modulePackage(path.substring("/hybrid/package/".length()));
            if (zip == null) {
                notFound(ex);
            } else {
                reply(ex, 200, zip, "application/zip");
            }
            return true;
        }
        if (path.startsWith("/files/")) {
            byte[] file = uploads.get(path);
            if (file == null) {
                notFound(ex);
            } else {
                reply(ex, 200, file, URLConnection.guessContentTypeFromName(path));
            }
            return true;
        }
        if (path.endsWith("/app/api/v1/file/uploadImages")) {
            replyJson(ex, upload(headers, body));
            return true;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        JsonObject input = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String answer;
        if (path.endsWith(".AppointFrontApi/getScheduleRecommend")) {
            answer = scheduleRecommend(input);
        } else if (path.endsWith(".AppointFrontApi/frontBatchAppoint")) {
            answer = batchAppoint(headers, input);
        } else if (path.endsWith("/lens/hybrid/app/v1/modules")) {
            answer = hybridModules(input);
        } else {
            return false;
        }
        replyJson(ex, signature.valid(headers, text) ? answer : envelope(BAD_SIGN, "签名错误", null));
        return true;
    }

    /**
     * Schedules of the asked city (and stores, when given) with seats left, for a known scene; distance from the
     * sent position.
     */
    private String scheduleRecommend(JsonObject input) {
        JsonObject req = input.has("requestData") ? input.getAsJsonObject("requestData") : new JsonObject();
        JsonObject scenes = seed.getAsJsonObject("appointScenes");
        String scene = req.has("sceneSourceId") ? req.get("sceneSourceId").getAsString() : "";
        if (!scenes.has(scene) || !req.has("cityId")) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        List<String> stores = new ArrayList<>();
        if (req.has("storeIdList")) {
            for (JsonElement e : req.getAsJsonArray("storeIdList")) {
                stores.add(e.getAsString());
            }
        }
        double lat = req.has("lat") ? req.get("lat").getAsDouble() : 0;
        double lon = req.has("lon") ? req.get("lon").getAsDouble() : 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject();
            int id = s.get("scheduleId").getAsInt();
            if (s.get("cityId").getAsInt() != req.get("cityId").getAsInt() || seats.get(id) <= 0
                    || (!stores.isEmpty() && !stores.contains(s.get("storeId").getAsString()))) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : Arrays.asList("scheduleId", "coachName", "coachPic", "className", "storeName", "timeDesc", "marketingTag")) {
                item.add(key, s.get(key));
            }
            if (lat != 0 || lon != 0) {
                item.addProperty("distance", String.format("%.1fkm", km(lat, lon, s.get("lat").getAsDouble(), s.get("lon").getAsDouble())));
            }
            JsonArray tags = new JsonArray();
            for (JsonElement tag : s.getAsJsonArray("classTags")) {
                JsonObject t = new JsonObject();
                t.add("name", tag);
                tags.add(t);
            }
            item.add("classTags", tags);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sceneSource", scenes.get(scene).getAsString());
        data.add("scheduleList", list);
        return envelope(OK, "success", data);
    }

    /** Books every listed schedule for the device, or none when one is unknown, full or booked already. */
    private synchronized String batchAppoint(Map<String, String> headers, JsonObject input) {
        JsonObject req = input.has("requestData") ? input.getAsJsonObject("requestData") : new JsonObject();
        String device = headers.get("lk-devid");
        if (device == null || !req.has("scheduleIds") || !req.has("sceneSourceId")
                || !seed.getAsJsonObject("appointScenes").has(req.get("sceneSourceId").getAsString())) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : req.get("scheduleIds").getAsString().split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                return envelope(BAD_PARAM, "参数错误", null);
            }
        }
        for (int id : ids) {
            if (!seats.containsKey(id)) {
                return envelope(BAD_PARAM, "课程不存在", null);
            }
            if (seats.get(id) <= 0 || bookings.contains(device + "/" + id)) {
                return envelope(FULL, "课程已约满或已预约", null);
            }
        }
        for (int id : ids) {
            seats.put(id, seats.get(id) - 1);
            bookings.add(device + "/" + id);
        }
        return envelope(OK, "预约成功", null);
    }

    /** Whether the device holds a booking of the schedule. */
    public boolean isBooked(String device, int scheduleId) {
        return bookings.contains(device + "/" + scheduleId);
    }

    /** The offline modules of the app key, each with the address of its package. */
    private String hybridModules(JsonObject input) {
        JsonObject apps = seed.getAsJsonObject("hybridModules");
        String appKey = input.has("appKey") ? input.get("appKey").getAsString() : "";
        if (!apps.has(appKey)) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : apps.getAsJsonArray(appKey)) {
            JsonObject m = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("applicationCode", m.get("applicationCode"));
            item.add("domainName", m.get("domainName"));
            item.add("versionCode", m.get("versionCode"));
            item.addProperty("packageUrl", baseUrl.get() + "/hybrid/package/" + appKey + "/"
                    + m.get("applicationCode").getAsString() + "/" + m.get("versionCode").getAsString() + ".zip");
            list.add(item);
        }
        return envelope(OK, "success", list);
    }

    /** "{appKey}/{applicationCode}/{versionCode}.zip": the module's files zipped, null when there is no such version. */
    private byte[] modulePackage(String name) throws IOException {
        String[] parts = name.split("/");
        JsonObject apps = seed.getAsJsonObject("hybridModules");
        if (parts.length != 3 || !apps.has(parts[0]) || !parts[2].endsWith(".zip")) {
            return null;
        }
        for (JsonElement e : apps.getAsJsonArray(parts[0])) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("applicationCode").getAsString().equals(parts[1])
                    && (m.get("versionCode").getAsString() + ".zip").equals(parts[2])) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    for (Map.Entry<String, JsonElement> f : m.getAsJsonObject("files").entrySet()) {
                        zip.putNextEntry(new ZipEntry(f.getKey()));
                        zip.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                }
                return out.toByteArray();
            }
        }
        return null;
    }

    /**
     * A multipart post of pictures: each file part is kept and answered with its address, in order. The app signs
     * the JSON of the text fields ("{}" without any).
     */
    private String upload(Map<String, String> headers, byte[] body) {
        String type = headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        String delimiter = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (String part : raw.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String partHeaders = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String partName = attribute(partHeaders, "name");
            String fileName = attribute(partHeaders, "filename");
            if (fileName != null) {
                files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (partName != null) {
                fields.put(partName, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (!signature.valid(headers, fields.isEmpty() ? "{}" : new Gson().toJson(fields))) {
            return envelope(BAD_SIGN, "签名错误", null);
        }
        if (files.isEmpty()) {
            return envelope(BAD_PARAM, "没有图片", null);
        }
        JsonArray urls = new JsonArray();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String path = "/files/" + UUID.randomUUID() + "/" + file.getKey();
            uploads.put(path, file.getValue());
            urls.add(baseUrl.get() + path);
        }
        return envelope(OK, "success", urls);
    }

    private static String attribute(String partHeaders, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(partHeaders);
        return m.find() ? m.group(1) : null;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        reply(ex, 404, "Not Found".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private static void reply(HttpExchange ex, int status, byte[] bytes, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
