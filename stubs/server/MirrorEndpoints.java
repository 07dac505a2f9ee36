// Stand-in for the backend endpoints of the user's mirrors (MirrorFrontApi): the list of mirrors bound to the user.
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
        if (!path.endsWith("/" + API + "getMyMirrors")) {
            return false;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (!signature.valid(headers, text)) {
            replyJson(ex, envelope(BAD_SIGN, "签名错误", null));
            return true;
        }
        JsonObject input = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        replyJson(ex, myMirrors(input));
        return true;
    }

    /** The user's bound mirrors ({"mirrors": [...]}, empty when none); a request without a user is refused. */
    private String myMirrors(JsonObject input) {
        String userId = input.has("userId") && !input.get("userId").isJsonNull() ? input.get("userId").getAsString() : "";
        if (userId.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        JsonObject data = new JsonObject();
        JsonArray mirrors = bindings.get(userId);
        data.add("mirrors", mirrors == null ? new JsonArray() : mirrors.deepCopy());
        return envelope(OK, "success", data);
    }
}
