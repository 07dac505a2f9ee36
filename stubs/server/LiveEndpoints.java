// Stand-in for the backend endpoints the live classes (com.renmera.liveroom, com.renmera.live) call: the audience's IM
// signature, the member identity, a schedule's class info with its state computed from the clock, the play URLs of a
// running class (and the streams behind them), favourites, the chat room, and the private coach's live room with
// entering, starting and leaving the class. Data in memory, seeded from live.json beside this file (times there are
// minutes from the server's start). LittaServer hands each request to handle() first; JSON posts are checked with
// LittaServer's lk-sign check, the stream requests carry no lk-* headers.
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
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class LiveEndpoints {

    static final int OK = 0;
    static final int BAD_SIGN = 1001;
    static final int BAD_PARAM = 1002;
    static final int NOT_FOUND = 2001;
    static final int NOT_LIVE = 2002;

    private static final String SHOW_API = "com.lefit.liveshow.api.front.LiveShowAppApi/";
    private static final String PTRAINER_API = "com.lefit.litta.ptrainer.api.front.PtrainerFrontApi/";
    private static final String COACH_API = "com.lefit.litta.ptrainer.api.front.CoachApi/";
    /** The stream qualities of a running class: type, name; the second is the default. */
    private static final Object[][] QUALITIES = {{1, "流畅"}, {2, "标清"}, {3, "高清"}, {0, "原画"}};

    private final JsonObject seed;
    private final Supplier<String> baseUrl;
    private final WebEndpoints.SignatureCheck signature;
    private final long startedAt = System.currentTimeMillis();
    /** Schedules by scheduleId and by hashId (the room id of the play URLs and the chat room). */
    private final Map<Long, JsonObject> schedules = new LinkedHashMap<>();
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    /** "userId/scheduleId" of every favourite. */
    private final Set<String> favourites = ConcurrentHashMap.newKeySet();
    /** The users in each chat room (hashId). */
    private final Map<String, Set<String>> chatrooms = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> coachClasses = new LinkedHashMap<>();
    /** Per coach class: "待上课" until the user enters, "已进入", "上课中" once the coach is seen, "已下课" when left. */
    private final Map<Integer, String> classStatus = new ConcurrentHashMap<>();
    private final Map<Integer, Long> classBegan = new ConcurrentHashMap<>();

    public LiveEndpoints(Supplier<String> baseUrl, WebEndpoints.SignatureCheck signature) throws IOException {
        try (InputStream in = LiveEndpoints.class.getResourceAsStream("live.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.baseUrl = baseUrl;
        this.signature = signature;
        for (JsonElement e : seed.getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject();
            schedules.put(s.get("scheduleId").getAsLong(), s);
            rooms.put(s.get("hashId").getAsString(), s);
        }
        for (JsonElement e : seed.getAsJsonArray("favourites")) {
            favourites.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("coachClasses")) {
            JsonObject c = e.getAsJsonObject();
            coachClasses.put(c.get("classId").getAsInt(), c);
            classStatus.put(c.get("classId").getAsInt(), "待上课");
        }
    }

    /** Answers the request when the path is one of these endpoints; false leaves it to the others. */
    public boolean handle(HttpExchange ex, String path, Map<String, String> headers, byte[] body) throws IOException {
        if (path.startsWith("/live/stream/")) {
            stream(ex, path.substring("/live/stream/".length()));
            return true;
        }
        String endpoint = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
        if (!endpoint.startsWith(SHOW_API) && !endpoint.startsWith(PTRAINER_API) && !endpoint.startsWith(COACH_API)) {
            return false;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (!signature.valid(headers, text)) {
            replyJson(ex, envelope(BAD_SIGN, "签名错误", null));
            return true;
        }
        JsonObject input = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String user = input.has("userId") && !input.get("userId").isJsonNull() ? input.get("userId").getAsString() : "";
        JsonObject req = input.has("requestData") ? input.getAsJsonObject("requestData") : new JsonObject();
        String answer;
        switch (endpoint) {
            case SHOW_API + "audienceLogin":
                answer = audienceLogin(user);
                break;
            case SHOW_API + "showUserMemberIdentity":
                answer = memberIdentity(user, req);
                break;
            case SHOW_API + "getClassInfoBySchedule":
                answer = classInfo(user, req);
                break;
            case SHOW_API + "getPlayUrls":
                answer = playUrls(req);
                break;
            case SHOW_API + "getMultiPlayUrls":
                answer = multiPlayUrls(req);
                break;
            case SHOW_API + "collectClass":
                answer = collect(user, req);
                break;
            case SHOW_API + "joinChatroom":
            case SHOW_API + "leaveChatroom":
                answer = chatroom(user, req, endpoint.endsWith("joinChatroom"));
                break;
            case PTRAINER_API + "getLiveInfoByUser":
                answer = liveInfoByUser(user, req);
                break;
            case COACH_API + "onlineClass":
                answer = coachClassStep(user, req, "已进入");
                break;
            case COACH_API + "upClass":
                answer = coachClassStep(user, req, "上课中");
                break;
            case COACH_API + "downClass":
                answer = coachClassStep(user, req, "已下课");
                break;
            default:
                return false;
        }
        replyJson(ex, answer);
        return true;
    }

    /** Whether the user keeps the schedule among the favourites. */
    public boolean isFavourite(String userId, long scheduleId) {
        return favourites.contains(userId + "/" + scheduleId);
    }

    /** Whether the user is in the chat room of the schedule. */
    public boolean inChatroom(String userId, long scheduleId) {
        return chatrooms.getOrDefault(schedules.get(scheduleId).get("hashId").getAsString(), Set.of()).contains(userId);
    }

    /** The state of a private coach class ("待上课", "已进入", "上课中", "已下课"). */
    public String coachClassStatus(int classId) {
        return classStatus.get(classId);
    }

    /** The IM signature of a user: a hash of the user with the seed's secret. */
    private String sign(String user, String kind) {
        try {
            StringBuilder hex = new StringBuilder();
            byte[] d = MessageDigest.getInstance("SHA-256").digest(
                    (seed.get("signSecret").getAsString() + "/" + kind + "/" + user).getBytes(StandardCharsets.UTF_8));
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String audienceLogin(String user) {
        if (user.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userSign", sign(user, "audience"));
        return envelope(OK, "success", data);
    }

    /** Status 1 for a member; 0 with the offer otherwise. Only bizMember 2 (live classes) is known. */
    private String memberIdentity(String user, JsonObject req) {
        if (!req.has("bizMember") || req.get("bizMember").getAsInt() != 2) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        JsonObject data = new JsonObject();
        boolean member = false;
        for (JsonElement m : seed.getAsJsonArray("members")) {
            member |= m.getAsString().equals(user);
        }
        data.addProperty("status", member ? 1 : 0);
        if (!member) {
            data.addProperty("sellShowMsg", seed.get("sellShowMsg").getAsString());
        }
        return envelope(OK, "success", data);
    }

    private long startOf(JsonObject s) {
        return startedAt + s.get("startsInMinutes").getAsLong() * 60_000;
    }

    private long endOf(JsonObject s) {
        return startOf(s) + s.get("minutes").getAsLong() * 60_000;
    }

    /** 0 before the start, 1 while it runs, 2 once it has ended. */
    private int liveStatus(JsonObject s) {
        long now = System.currentTimeMillis();
        return now < startOf(s) ? 0 : now < endOf(s) ? 1 : 2;
    }

    private String classInfo(String user, JsonObject req) {
        JsonObject s = req.has("scheduleId") ? schedules.get(req.get("scheduleId").getAsLong()) : null;
        if (s == null) {
            return envelope(NOT_FOUND, "课程不存在", null);
        }
        String playback = s.get("playback").getAsString();
        JsonObject data = new JsonObject();
        data.add("scheduleId", s.get("scheduleId"));
        data.add("hashId", s.get("hashId"));
        data.add("title", s.get("title"));
        data.add("showCoachName", s.get("coachName"));
        data.add("imroomId", s.get("imRoomId"));
        data.addProperty("liveStartTime", startOf(s));
        data.addProperty("liveEndTime", endOf(s));
        data.addProperty("liveStatus", liveStatus(s));
        data.addProperty("playback", !playback.isEmpty());
        data.addProperty("playbackURL", playback.isEmpty() ? "" : baseUrl.get() + playback);
        data.addProperty("isCollect", isFavourite(user, s.get("scheduleId").getAsLong()));
        return envelope(OK, "success", data);
    }

    /** The room (hashId) of a running class, or null. */
    private JsonObject liveRoom(JsonObject req) {
        JsonObject s = req.has("roomId") ? rooms.get(req.get("roomId").getAsString()) : null;
        return s != null && liveStatus(s) == 1 ? s : null;
    }

    private JsonArray urls(JsonObject s, String format) {
        JsonArray urls = new JsonArray();
        for (Object[] q : QUALITIES) {
            JsonObject u = new JsonObject();
            u.addProperty("type", (Integer) q[0]);
            u.addProperty("des", (String) q[1]);
            u.addProperty("url", baseUrl.get() + "/live/stream/" + s.get("hashId").getAsString() + "_" + q[0] + "." + format);
            u.addProperty("default", (Integer) q[0] == 2);
            urls.add(u);
        }
        return urls;
    }

    private String playUrls(JsonObject req) {
        JsonObject s = liveRoom(req);
        if (s == null) {
            return envelope(NOT_LIVE, "主播已离开直播间", null);
        }
        JsonObject data = new JsonObject();
        data.add("roomId", s.get("hashId"));
        data.add("urls", urls(s, "m3u8"));
        return envelope(OK, "success", data);
    }

    /** One group of URLs per client asked for, in the play type it asked. */
    private String multiPlayUrls(JsonObject req) {
        JsonObject s = liveRoom(req);
        if (s == null) {
            return envelope(NOT_LIVE, "主播已离开直播间", null);
        }
        JsonArray groups = new JsonArray();
        if (req.has("clientCodePlayTypes")) {
            for (JsonElement e : req.getAsJsonArray("clientCodePlayTypes")) {
                JsonObject asked = e.getAsJsonObject();
                JsonObject group = new JsonObject();
                group.add("clientCode", asked.get("clientCode"));
                group.addProperty("channelMatch", true);
                group.add("urls", urls(s, asked.get("playType").getAsString()));
                groups.add(group);
            }
        }
        JsonObject data = new JsonObject();
        data.add("roomId", s.get("hashId"));
        data.add("anchorRoomId", s.get("imRoomId"));
        data.add("playUrls", groups);
        return envelope(OK, "success", data);
    }

    /** action 1 adds the schedule to the user's favourites, 0 takes it away. */
    private String collect(String user, JsonObject req) {
        if (user.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        if (!req.has("scheduleId") || !schedules.containsKey(req.get("scheduleId").getAsLong()) || !req.has("action")) {
            return envelope(NOT_FOUND, "课程不存在", null);
        }
        String key = user + "/" + req.get("scheduleId").getAsLong();
        if (req.get("action").getAsInt() == 1) {
            favourites.add(key);
        } else {
            favourites.remove(key);
        }
        return envelope(OK, "success", null);
    }

    private String chatroom(String user, JsonObject req, boolean join) {
        String room = req.has("roomID") ? req.get("roomID").getAsString() : "";
        if (user.isEmpty() || !rooms.containsKey(room)) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        Set<String> members = chatrooms.computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet());
        if (join) {
            members.add(user);
        } else {
            members.remove(user);
        }
        return envelope(OK, "success", null);
    }

    /** The user's own coach class, or null. */
    private JsonObject coachClass(String user, JsonObject req) {
        JsonObject c = req.has("classId") ? coachClasses.get(req.get("classId").getAsInt()) : null;
        return c != null && c.get("userId").getAsString().equals(user) ? c : null;
    }

    /** The live room of the user's coach class: coach, progress, clock and the signatures to enter TRTC and IM. */
    private String liveInfoByUser(String user, JsonObject req) {
        JsonObject c = coachClass(user, req);
        if (c == null) {
            return envelope(NOT_FOUND, "课程不存在", null);
        }
        int classId = c.get("classId").getAsInt();
        long now = System.currentTimeMillis();
        long start = startedAt + c.get("startsInMinutes").getAsLong() * 60_000;
        Long began = classBegan.get(classId);
        JsonObject data = new JsonObject();
        data.add("littaClassId", c.get("classId"));
        data.add("className", c.get("className"));
        data.add("coachId", c.get("coachId"));
        data.add("coachName", c.get("coachName"));
        data.addProperty("coachHeadImg", baseUrl.get() + c.get("coachHeadImg").getAsString());
        data.add("coachLevel", c.get("coachLevel"));
        data.add("curClassCnt", c.get("curClassCnt"));
        data.add("sumClassCnt", c.get("sumClassCnt"));
        data.addProperty("classStatus", classStatus.get(classId));
        data.addProperty("countDownTime", Math.max(0, start - now));
        data.addProperty("countTime", began == null ? 0 : (now - began) / 1000);
        data.addProperty("userId", user);
        data.addProperty("identifier", user);
        data.addProperty("userSign", sign(user, "trtc"));
        data.addProperty("userIMSign", sign(user, "im"));
        return envelope(OK, "OK", data);
    }

    /** Moves the user's coach class on: entered, started (the clock begins), left. A left class stays left. */
    private String coachClassStep(String user, JsonObject req, String status) {
        JsonObject c = coachClass(user, req);
        if (c == null) {
            return envelope(NOT_FOUND, "课程不存在", null);
        }
        int classId = c.get("classId").getAsInt();
        if (!"已下课".equals(classStatus.get(classId))) {
            classStatus.put(classId, status);
            if ("上课中".equals(status)) {
                classBegan.putIfAbsent(classId, System.currentTimeMillis());
            }
        }
        return envelope(OK, "OK", null);
    }

    /** "{hashId}_{type}.{format}": the stream of a running class. */
    private void stream(HttpExchange ex, String name) throws IOException {
        int cut = name.indexOf('_');
        JsonObject s = cut > 0 ? rooms.get(name.substring(0, cut)) : null;
        if (s == null || liveStatus(s) != 1) {
            reply(ex, 404, "Not Found".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            reply(ex, 200, ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n").getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] bytes, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
