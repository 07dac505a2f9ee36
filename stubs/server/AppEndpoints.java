// Stand-in for the backend endpoint the app's own start calls (com.renmera.litta: the foreground check of
// AppStatusService and the logout push): the push client id of the device a user is signed in on
// (GET_USER_CLIENT), which tells a device whether its user has signed in elsewhere since. The clients are in memory,
// seeded from app.json beside this file (user id -> client id). LittaServer hands each request to handle() first;
// every post is checked with LittaServer's lk-sign check.
package server;

import static server.LittaServer.envelope;
import static server.LittaServer.replyJson;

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

public class AppEndpoints {

    static final int OK = 0;
    static final int BAD_SIGN = 1001;
    static final int BAD_PARAM = 1002;

    private final WebEndpoints.SignatureCheck signature;
    /** The push client id of the device each user (by id) is signed in on. */
    private final Map<String, String> clients = new ConcurrentHashMap<>();

    public AppEndpoints(Supplier<String> baseUrl, WebEndpoints.SignatureCheck signature) throws IOException {
        JsonObject seed;
        try (InputStream in = AppEndpoints.class.getResourceAsStream("app.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.signature = signature;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("signedInClients").entrySet()) {
            clients.put(e.getKey(), e.getValue().getAsString());
        }
    }

    /** Answers the request when the path is this endpoint; false leaves it to the others. */
    public boolean handle(HttpExchange ex, String path, Map<String, String> headers, byte[] body) throws IOException {
        if (!path.endsWith("/public_platform.user_sys.user_front.pull/GET_USER_CLIENT")) {
            return false;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (!signature.valid(headers, text)) {
            replyJson(ex, envelope(BAD_SIGN, "签名错误", null));
            return true;
        }
        JsonObject input = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        replyJson(ex, userClient(input));
        return true;
    }

    /**
     * The client the user is signed in on ({"client", "plateform": the kind of app that asks}); a user with none
     * recorded answers without a client, a request without a user id is refused.
     */
    private String userClient(JsonObject input) {
        String userId = string(input, "user_id");
        if (userId.isEmpty()) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        JsonObject data = new JsonObject();
        if (clients.containsKey(userId)) {
            data.addProperty("client", clients.get(userId));
            data.addProperty("plateform", string(input, "client"));
        }
        return envelope(OK, "success", data);
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
