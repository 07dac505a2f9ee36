// Stand-in for the backend endpoints of the user's mirrors (MirrorFrontApi): the mirrors bound to the user, binding
// and unbinding; a request without a user is refused.
// Bindings in memory, seeded from mirror.json beside this file (user id -> mirrors). LittaServer hands each request to
// handle() first; every post is checked with LittaServer's lk-sign check.
package server;

import static server.LittaServer.envelope;
import static server.LittaServer.replyJson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class MirrorEndpoints {

    static final int OK = 0;
    static final int BAD_SIGN = 1001;
    static final int BAD_PARAM = 1002;
    static final int MIRROR_TAKEN = 1003;

    private static final String API = "com.lefit.litta.mirror.api.front.MirrorFrontApi/";

    private final WebEndpoints.SignatureCheck signature;
    /** The mirrors bound to each user id. */
    private final Map<String, JsonArray> bindings = new ConcurrentHashMap<>();

    public MirrorEndpoints(Supplier<String> baseUrl, WebEndpoints.SignatureCheck signature) throws IOException {
        JsonObject seed;
        try (InputStream in = MirrorEndpoints.class.getResourceAsStream("mirror.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.signature = signature;
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("bindings").entrySet()) {
            bindings.put(user.getKey(), user.getValue().getAsJsonArray().deepCopy());
        }
    }

    /** Answers the request when the path is one of these endpoints; false leaves it to the others. */
    public boolean handle(HttpExchange ex, String path, Map<String, String> headers, byte[] body) throws IOException {
        String method = path.substring(path.lastIndexOf('/') + 1);
        if (!path.endsWith("/" + API + method)
                || !(method.equals("getMyMirrors") || method.equals("bindMirror") || method.equals("unbindMirror"))) {
            return false;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (!signature.valid(headers, text)) {
            replyJson(ex, envelope(BAD_SIGN, "签名错误", null));
            return true;
        }
        JsonObject input = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String userId = input.has("userId") && !input.get("userId").isJsonNull() ? input.get("userId").getAsString() : "";
        JsonObject requestData = input.has("requestData") && input.get("requestData").isJsonObject()
                ? input.getAsJsonObject("requestData") : new JsonObject();
        if (userId.isEmpty()) {
            replyJson(ex, envelope(BAD_PARAM, "请先登录", null));
        } else if (method.equals("bindMirror")) {
            replyJson(ex, bindMirror(userId, requestData));
        } else if (method.equals("unbindMirror")) {
            replyJson(ex, unbindMirror(userId, requestData));
        } else {
            replyJson(ex, myMirrors(userId));
        }
        return true;
    }

    /**
     * Removes the mirror (requestData.mirrorDeviceId) from the user's bindings: data.isSuccess is true when it was
     * bound to the user and false otherwise.
     */
    private String unbindMirror(String userId, JsonObject requestData) {
        String deviceId = requestData.has("mirrorDeviceId") && !requestData.get("mirrorDeviceId").isJsonNull()
                ? requestData.get("mirrorDeviceId").getAsString() : "";
        boolean removed = false;
        JsonArray mirrors = bindings.get(userId);
        for (int i = mirrors == null ? -1 : mirrors.size() - 1; i >= 0; i--) {
            JsonElement id = mirrors.get(i).getAsJsonObject().get("deviceId");
            if (id != null && deviceId.equals(id.getAsString())) {
                mirrors.remove(i);
                removed = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("isSuccess", removed);
        return envelope(OK, "success", data);
    }

    /**
     * Binds the mirror (requestData.mirror.deviceId) to the user, so getMyMirrors lists it; answers the mirror. A
     * request without a device id is refused, and so is a mirror bound to another user.
     */
    private String bindMirror(String userId, JsonObject requestData) {
        JsonObject mirror = requestData.has("mirror") && requestData.get("mirror").isJsonObject()
                ? requestData.getAsJsonObject("mirror") : new JsonObject();
        String deviceId = mirror.has("deviceId") && !mirror.get("deviceId").isJsonNull() ? mirror.get("deviceId").getAsString() : "";
        if (deviceId.isEmpty()) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        JsonObject bound = new JsonObject();
        bound.addProperty("deviceId", deviceId);
        for (Map.Entry<String, JsonArray> user : bindings.entrySet()) {
            if (user.getValue().contains(bound)) {
                return user.getKey().equals(userId) ? envelope(OK, "success", bound)
                        : envelope(MIRROR_TAKEN, "该健身镜已被其他账号绑定", null);
            }
        }
        bindings.computeIfAbsent(userId, id -> new JsonArray()).add(bound);
        return envelope(OK, "success", bound.deepCopy());
    }

    /** The user's bound mirrors ({"mirrors": [...]}, empty when none); a request without a user is refused. */
    private String myMirrors(String userId) {
        JsonObject data = new JsonObject();
        JsonArray mirrors = bindings.get(userId);
        data.add("mirrors", mirrors == null ? new JsonArray() : mirrors.deepCopy());
        return envelope(OK, "success", data);
    }
}
