// Stand-in for the backend endpoints the home screen and its popups (com.renmera.litta.home, com.renmera.litta.ad)
// call: the search hint config, the user's channel tabs (read, choices, save), per channel the recommended coaches,
// the live rooms and the recommended classes with their booking state, booking a class, the popup ad of a scene,
// receiving an activity resource and the new-user gift. Data in memory, seeded from home.json beside this file;
// class times are set relative to the server's start (seed "startMinutes"), so a class is bookable, in its waiting
// room, live or a playback by the clock. LittaServer hands each request to handle() first; every post is checked
// with LittaServer's lk-sign check.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class HomeEndpoints {

    static final int OK = 0;
    static final int BAD_SIGN = 1001;
    static final int BAD_PARAM = 1002;
    static final int ALREADY_BOOKED = 1003;
    static final int NOT_BOOKABLE = 1004;
    static final int ALREADY_RECEIVED = 1005;

    private static final String LIVE_SHOW = "com.lefit.liveshow.api.front.LiveShowAppApi/";

    /** "service/method" of the endpoints, as the app's Dubbo paths end. */
    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList(
            LIVE_SHOW + "getDynamicConfig",
            LIVE_SHOW + "getUserTabs",
            LIVE_SHOW + "getShowUpdateUserTab",
            LIVE_SHOW + "updateUserTabs",
            LIVE_SHOW + "getRecCoachList",
            LIVE_SHOW + "getLiveRooms",
            LIVE_SHOW + "getLiveRecommendRooms",
            LIVE_SHOW + "subscribeNotice",
            LIVE_SHOW + "allowUserGuide",
            "com.lefit.dubbo.cms.api.front.AppPopupFrontService/getAppPopupConfig",
            "com.lefit.dubbo.activity.api.front.ResReceiveActivityFrontService/receiveRes"));

    /** Button states of a class, as the app's RecommendAdapter reads them. */
    private static final int BOOKABLE = 1;
    private static final int BOOKED = 2;
    private static final int WAITING = 3;
    private static final int LIVE = 4;
    private static final int PLAYBACK = 5;
    private static final String[] BUTTON_NAMES = {"", "预约", "已预约", "等候室", "进入教室", "看回放"};

    private final JsonObject seed;
    private final Supplier<String> baseUrl;
    private final WebEndpoints.SignatureCheck signature;
    /** Class id -> {start, end} in epoch seconds, fixed at start from the seed's minutes. */
    private final Map<String, long[]> times = new LinkedHashMap<>();
    /** userId -> the liveCategory of each tab the user saved, in order. */
    private final Map<String, List<String>> userTabs = new ConcurrentHashMap<>();
    /** "userId/scheduleId" of every booking. */
    private final Set<String> bookings = ConcurrentHashMap.newKeySet();
    /** "userId/actCode" of every resource received. */
    private final Set<String> received = ConcurrentHashMap.newKeySet();

    public HomeEndpoints(Supplier<String> baseUrl, WebEndpoints.SignatureCheck signature) throws IOException {
        try (InputStream in = HomeEndpoints.class.getResourceAsStream("home.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.baseUrl = baseUrl;
        this.signature = signature;
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject();
            long start = now + s.get("startMinutes").getAsLong() * 60;
            times.put(s.get("scheduleId").getAsString(), new long[]{start, start + s.get("durationMinutes").getAsLong() * 60});
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("userTabs").entrySet()) {
            List<String> tabs = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(t -> tabs.add(t.getAsString()));
            userTabs.put(e.getKey(), tabs);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("bookings").entrySet()) {
            e.getValue().getAsJsonArray().forEach(id -> bookings.add(e.getKey() + "/" + id.getAsString()));
        }
    }

    /** Answers the request when the path is one of these endpoints; false leaves it to the others. */
    public boolean handle(HttpExchange ex, String path, Map<String, String> headers, byte[] body) throws IOException {
        String endpoint = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
        if (!ENDPOINTS.contains(endpoint)) {
            return false;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (!signature.valid(headers, text)) {
            replyJson(ex, envelope(BAD_SIGN, "签名错误", null));
            return true;
        }
        JsonObject input = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        switch (endpoint.substring(endpoint.indexOf('/') + 1)) {
            case "getDynamicConfig":
                replyJson(ex, dynamicConfig(input));
                break;
            case "getUserTabs":
                replyJson(ex, userTabs(input));
                break;
            case "getShowUpdateUserTab":
                replyJson(ex, tabChoices(input));
                break;
            case "updateUserTabs":
                replyJson(ex, updateTabs(input));
                break;
            case "getRecCoachList":
                replyJson(ex, recCoaches());
                break;
            case "getLiveRooms":
                replyJson(ex, liveRooms(input));
                break;
            case "getLiveRecommendRooms":
                replyJson(ex, recommendRooms(input));
                break;
            case "subscribeNotice":
                replyJson(ex, subscribe(input));
                break;
            case "allowUserGuide":
                replyJson(ex, userGuide(input));
                break;
            case "getAppPopupConfig":
                replyJson(ex, popup(input));
                break;
            default:
                replyJson(ex, receiveRes(input));
                break;
        }
        return true;
    }

    /** Whether the user has booked the class (seeded so, or booked through subscribeNotice). */
    public boolean isBooked(String userId, String scheduleId) {
        return bookings.contains(userId + "/" + scheduleId);
    }

    /** The asked keys that are configured; unknown keys are left out. */
    private String dynamicConfig(JsonObject input) {
        JsonObject req = object(input, "requestData");
        if (!req.has("keys") || !req.get("keys").isJsonArray()) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        JsonObject configs = seed.getAsJsonObject("configs");
        JsonObject data = new JsonObject();
        for (JsonElement key : req.getAsJsonArray("keys")) {
            if (configs.has(key.getAsString())) {
                data.add(key.getAsString(), configs.get(key.getAsString()));
            }
        }
        return envelope(OK, "success", data);
    }

    /** The tabs the user saved; otherwise (and for a visitor) the first tabNum channels. */
    private String userTabs(JsonObject input) {
        String userId = userId(input);
        JsonArray tbs = new JsonArray();
        List<String> saved = userTabs.get(userId);
        if (saved != null) {
            for (String category : saved) {
                tbs.add(channel(category));
            }
        } else {
            int tabNum;
            try {
                tabNum = Integer.parseInt(string(object(input, "requestData"), "tabNum"));
            } catch (NumberFormatException e) {
                return envelope(BAD_PARAM, "参数错误", null);
            }
            JsonArray channels = seed.getAsJsonArray("channels");
            for (int i = 0; i < Math.min(tabNum, channels.size()); i++) {
                tbs.add(channels.get(i));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.add("tbs", tbs);
        return envelope(OK, "success", data);
    }

    /** Every channel a signed-in user can choose from. */
    private String tabChoices(JsonObject input) {
        if (userId(input).isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        return envelope(OK, "success", seed.getAsJsonArray("channels"));
    }

    /** Saves the user's tabs: known channels, none twice, the first channel kept first, at most maxTabs. */
    private String updateTabs(JsonObject input) {
        String userId = userId(input);
        if (userId.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        String tabIds = string(object(input, "requestData"), "tabIds");
        List<String> tabs = tabIds.isEmpty() ? new ArrayList<>() : Arrays.asList(tabIds.split(","));
        String first = seed.getAsJsonArray("channels").get(0).getAsJsonObject().get("liveCategory").getAsString();
        if (tabs.isEmpty() || !tabs.get(0).equals(first) || new HashSet<>(tabs).size() != tabs.size()) {
            return envelope(BAD_PARAM, "频道设置有误", null);
        }
        if (tabs.size() > seed.get("maxTabs").getAsInt()) {
            return envelope(BAD_PARAM, "最多保存" + seed.get("maxTabs").getAsInt() + "个频道", null);
        }
        for (String category : tabs) {
            if (channel(category) == null) {
                return envelope(BAD_PARAM, "频道不存在", null);
            }
        }
        userTabs.put(userId, new ArrayList<>(tabs));
        return envelope(OK, "success", null);
    }

    /** The coaches, each with the class they give live now, else their next class to come. */
    private String recCoaches() {
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("coaches")) {
            JsonObject coach = e.getAsJsonObject();
            String live = null;
            String next = null;
            long nextStart = Long.MAX_VALUE;
            for (JsonElement s : seed.getAsJsonArray("schedules")) {
                JsonObject schedule = s.getAsJsonObject();
                if (!hasCoach(schedule, coach.get("coachId").getAsString())) {
                    continue;
                }
                String id = schedule.get("scheduleId").getAsString();
                long[] t = times.get(id);
                if (t[0] <= now && now < t[1]) {
                    live = id;
                } else if (t[0] > now && t[0] < nextStart) {
                    next = id;
                    nextStart = t[0];
                }
            }
            JsonObject item = new JsonObject();
            item.add("coachName", coach.get("coachName"));
            item.addProperty("coachHeadImg", url(coach.get("headImg").getAsString()));
            item.addProperty("scheduleId", live != null ? live : next != null ? next : "");
            item.addProperty("onLive", live != null);
            list.add(item);
        }
        return envelope(OK, "success", list);
    }

    /** The channel's classes that are live now. */
    private String liveRooms(JsonObject input) {
        JsonArray list = new JsonArray();
        List<JsonObject> classes = classesOf(object(input, "requestData"));
        if (classes == null) {
            return envelope(BAD_PARAM, "频道不存在", null);
        }
        for (JsonObject s : classes) {
            String id = s.get("scheduleId").getAsString();
            if (state(userId(input), id) != LIVE) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("scheduleId", id);
            item.addProperty("topImg", url(s.get("topImg").getAsString()));
            for (String key : new String[]{"liveScheduleName", "recommend", "heat", "liveClassType", "liveClassTypeName"}) {
                item.add(key, s.get(key));
            }
            item.addProperty("startTime", times.get(id)[0]);
            item.addProperty("endTime", times.get(id)[1]);
            list.add(item);
        }
        return envelope(OK, "success", list);
    }

    /** The channel's classes in time order, each with its button state for the user. */
    private String recommendRooms(JsonObject input) {
        String userId = userId(input);
        List<JsonObject> classes = classesOf(object(input, "requestData"));
        if (classes == null) {
            return envelope(BAD_PARAM, "频道不存在", null);
        }
        classes.sort((a, b) -> Long.compare(times.get(a.get("scheduleId").getAsString())[0],
                times.get(b.get("scheduleId").getAsString())[0]));
        Set<String> collects = new HashSet<>();
        if (seed.getAsJsonObject("collects").has(userId)) {
            seed.getAsJsonObject("collects").getAsJsonArray(userId).forEach(id -> collects.add(id.getAsString()));
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : classes) {
            String id = s.get("scheduleId").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("scheduleId", id);
            for (String key : new String[]{"liveScheduleName", "recommend", "heat", "liveClassType", "liveClassTypeName",
                    "difficultyText", "calorieText"}) {
                item.add(key, s.get(key));
            }
            item.addProperty("startTime", times.get(id)[0]);
            item.addProperty("duration", times.get(id)[1] - times.get(id)[0]);
            item.addProperty("collect", collects.contains(id));
            JsonArray coaches = new JsonArray();
            for (JsonElement c : seed.getAsJsonArray("coaches")) {
                if (hasCoach(s, c.getAsJsonObject().get("coachId").getAsString())) {
                    JsonObject coach = new JsonObject();
                    coach.add("coachName", c.getAsJsonObject().get("coachName"));
                    coach.addProperty("coachHalfBodyImg", url(c.getAsJsonObject().get("halfBodyImg").getAsString()));
                    coaches.add(coach);
                }
            }
            item.add("coachList", coaches);
            int state = state(userId, id);
            JsonObject button = new JsonObject();
            button.addProperty("status", state);
            button.addProperty("name", BUTTON_NAMES[state]);
            item.add("liveClassButtonResponse", button);
            list.add(item);
        }
        return envelope(OK, "success", list);
    }

    /** Books a class that has not begun (nor opened its waiting room) for the signed-in user. */
    private synchronized String subscribe(JsonObject input) {
        String userId = userId(input);
        if (userId.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        String scheduleId = string(object(input, "requestData"), "scheduleId");
        if (!times.containsKey(scheduleId)) {
            return envelope(BAD_PARAM, "课程不存在", null);
        }
        int state = state(userId, scheduleId);
        if (state == BOOKED) {
            return envelope(ALREADY_BOOKED, "已预约过该课程", null);
        }
        if (state != BOOKABLE) {
            return envelope(NOT_BOOKABLE, "课程已开始，无法预约", null);
        }
        bookings.add(userId + "/" + scheduleId);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return envelope(OK, "success", data);
    }

    /** The new-user gift is offered to the users the seed marks new. */
    private String userGuide(JsonObject input) {
        String userId = userId(input);
        if (userId.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        boolean isNew = false;
        for (JsonElement e : seed.getAsJsonArray("newUsers")) {
            isNew |= e.getAsString().equals(userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("allowGuide", isNew);
        data.addProperty("imgUrl", isNew ? url(seed.get("guideImg").getAsString()) : "");
        return envelope(OK, "success", data);
    }

    /**
     * The popup of the scene for the platform and user: the first whose audience (userIds, when set) holds the user.
     * A popupUrl that is a path becomes a page of this server; any other text is handed on as it is.
     */
    private String popup(JsonObject input) {
        String userId = userId(input);
        JsonObject req = object(input, "requestData");
        String scene = string(req, "sceneCode");
        String platform = string(req, "platform");
        if (scene.isEmpty() || platform.isEmpty()) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        for (JsonElement e : seed.getAsJsonArray("popups")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("sceneCode").getAsString().equals(scene) || !contains(p.getAsJsonArray("platforms"), platform)
                    || p.has("userIds") && !contains(p.getAsJsonArray("userIds"), userId)) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.add("id", p.get("id"));
            data.add("sceneCode", p.get("sceneCode"));
            data.addProperty("popupImg", url(p.get("popupImg").getAsString()));
            String popupUrl = p.get("popupUrl").getAsString();
            data.addProperty("popupUrl", popupUrl.startsWith("/") ? url(popupUrl) : popupUrl);
            data.add("showFrequency", p.get("showFrequency"));
            return envelope(OK, "success", data);
        }
        return envelope(OK, "success", null);
    }

    /** Hands the user an activity resource once. */
    private synchronized String receiveRes(JsonObject input) {
        String userId = userId(input);
        if (userId.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        String actCode = input.has("requestData") && input.get("requestData").isJsonPrimitive()
                ? input.get("requestData").getAsString() : "";
        if (!seed.getAsJsonObject("resources").has(actCode)) {
            return envelope(BAD_PARAM, "活动不存在", null);
        }
        if (!received.add(userId + "/" + actCode)) {
            return envelope(ALREADY_RECEIVED, "您已领取过该奖励", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("resName", seed.getAsJsonObject("resources").get(actCode));
        return envelope(OK, "success", data);
    }

    /**
     * The classes of the asked channel (all of them on the first channel, which sends no liveCategory), only those
     * on the mirror when clientCodeForClass is "cntv_mirror"; null for an unknown channel.
     */
    private List<JsonObject> classesOf(JsonObject req) {
        String category = string(req, "liveCategory");
        String first = seed.getAsJsonArray("channels").get(0).getAsJsonObject().get("liveCategory").getAsString();
        if (!category.isEmpty() && channel(category) == null) {
            return null;
        }
        boolean mirrorOnly = "cntv_mirror".equals(string(req, "clientCodeForClass"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject();
            boolean inChannel = category.isEmpty() || category.equals(first) || s.get("liveCategory").getAsString().equals(category);
            if (inChannel && (!mirrorOnly || s.get("mirror").getAsBoolean())) {
                list.add(s);
            }
        }
        return list;
    }

    /** The button state of a class for a user by the clock and the user's bookings. */
    private int state(String userId, String scheduleId) {
        long now = System.currentTimeMillis() / 1000;
        long[] t = times.get(scheduleId);
        if (now >= t[1]) {
            return PLAYBACK;
        }
        if (now >= t[0]) {
            return LIVE;
        }
        if (now >= t[0] - seed.get("waitingRoomMinutes").getAsLong() * 60) {
            return WAITING;
        }
        return isBooked(userId, scheduleId) ? BOOKED : BOOKABLE;
    }

    private JsonObject channel(String category) {
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("liveCategory").getAsString().equals(category)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean hasCoach(JsonObject schedule, String coachId) {
        return contains(schedule.getAsJsonArray("coachIds"), coachId);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject object(JsonObject input, String key) {
        return input.has(key) && input.get(key).isJsonObject() ? input.getAsJsonObject(key) : new JsonObject();
    }

    private static String string(JsonObject input, String key) {
        return input.has(key) && !input.get(key).isJsonNull() ? input.get(key).getAsString() : "";
    }

    private static String userId(JsonObject input) {
        return string(input, "userId");
    }

    /** A path of this server made absolute. */
    private String url(String path) {
        return baseUrl.get() + path;
    }
}
