// Stand-in for the backend endpoints the private coach screens (com.renmera.privatecoach) call: the user's
// purchase state, the experience page and the coach list, the user's coach, classes, comments and courseware
// actions, the class lists by status, the confirmation of a finished class, and the coach levels. Data in memory,
// seeded from coach.json beside this file. LittaServer hands each request to handle() first; every post is checked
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class CoachEndpoints {

    static final int OK = 0;
    static final int BAD_SIGN = 1001;
    static final int BAD_PARAM = 1002;
    static final int NOT_CONFIRMABLE = 1003;

    /** "service/method" of the endpoints, as the app's Dubbo paths end. */
    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList(
            "com.litta.goods.api.front.UserRightsApi/getPurchase",
            "com.litta.user.api.front.CoachFrontApi/getPageExpHome",
            "com.litta.user.api.front.CoachFrontApi/getPageCoachList",
            "com.litta.user.api.front.ConfigFrontApi/listLittaLevel",
            "com.lefit.litta.ptrainer.api.front.PtrainerUserApi/getCoachClassInfo",
            "com.lefit.litta.ptrainer.api.front.PtrainerUserApi/listClassCourseModel",
            "com.lefit.litta.ptrainer.api.front.PtrainerUserApi/userConfirmClass"));

    private final JsonObject seed;
    private final Supplier<String> baseUrl;
    private final WebEndpoints.SignatureCheck signature;
    /** "userId/classId" of every finished class. */
    private final Set<String> finished = ConcurrentHashMap.newKeySet();

    public CoachEndpoints(Supplier<String> baseUrl, WebEndpoints.SignatureCheck signature) throws IOException {
        try (InputStream in = CoachEndpoints.class.getResourceAsStream("coach.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.baseUrl = baseUrl;
        this.signature = signature;
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("users").entrySet()) {
            JsonObject u = user.getValue().getAsJsonObject();
            if (u.has("classes")) {
                for (JsonElement c : u.getAsJsonArray("classes")) {
                    if (c.getAsJsonObject().get("finished").getAsBoolean()) {
                        finished.add(user.getKey() + "/" + c.getAsJsonObject().get("classId").getAsString());
                    }
                }
            }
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
            case "getPurchase":
                replyJson(ex, purchase(input));
                break;
            case "getPageExpHome":
                replyJson(ex, expHome());
                break;
            case "getPageCoachList":
                replyJson(ex, coachList(input));
                break;
            case "listLittaLevel":
                replyJson(ex, levels());
                break;
            case "getCoachClassInfo":
                replyJson(ex, coachClassInfo(input));
                break;
            case "listClassCourseModel":
                replyJson(ex, classList(input));
                break;
            default:
                replyJson(ex, confirmClass(input));
                break;
        }
        return true;
    }

    /** Whether the user's class is finished (seeded so, or confirmed by the user). */
    public boolean isClassDone(String userId, String classId) {
        return finished.contains(userId + "/" + classId);
    }

    /** Bought private coaching: a user the seed marks so; any other signed-in user has not. */
    private String purchase(JsonObject input) {
        String userId = userId(input);
        if (userId.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        JsonObject user = user(userId);
        JsonObject data = new JsonObject();
        data.addProperty("purchase", user != null && user.get("purchase").getAsBoolean());
        return envelope(OK, "success", data);
    }

    /** The experience page: intro video and picture, the rights page and the experience class booking page. */
    private String expHome() {
        JsonObject home = seed.getAsJsonObject("home");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"introVideo", "introImg", "rightDetail", "expUrl"}) {
            data.addProperty(key, url(home.get(key).getAsString()));
        }
        return envelope(OK, "success", data);
    }

    /** One page of the coaches (currentPage from 1); a page past the end is empty. */
    private String coachList(JsonObject input) {
        JsonObject page = input.has("page") ? input.getAsJsonObject("page") : new JsonObject();
        int current = page.has("currentPage") ? page.get("currentPage").getAsInt() : 0;
        int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : 0;
        if (current < 1 || size < 1) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        JsonArray coaches = seed.getAsJsonArray("coaches");
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(coaches.size(), current * size); i++) {
            JsonObject c = coaches.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("coachId", c.get("coachId"));
            item.add("nickName", c.get("nickName"));
            item.addProperty("halfBodyImg", url(c.get("halfBodyImg").getAsString()));
            JsonArray adept = new JsonArray();
            for (JsonElement name : c.getAsJsonArray("adept")) {
                JsonObject a = new JsonObject();
                a.add("name", name);
                adept.add(a);
            }
            item.add("adeptClassModels", adept);
            list.add(item);
        }
        return envelope(OK, "success", list);
    }

    private String levels() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("levels")) {
            JsonObject item = new JsonObject();
            item.add("type", e.getAsJsonObject().get("type"));
            item.addProperty("imgUrl", url(e.getAsJsonObject().get("imgUrl").getAsString()));
            list.add(item);
        }
        return envelope(OK, "success", list);
    }

    /**
     * The user's coach, order, all classes with the totals, the coach's comments on finished classes and the
     * actions of the next class to take (of the last class when all are done). A user without a coach gets none.
     */
    private String coachClassInfo(JsonObject input) {
        String userId = userId(input);
        if (userId.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        JsonObject user = user(userId);
        JsonObject data = new JsonObject();
        if (user == null || !user.has("coachId")) {
            return envelope(OK, "success", data);
        }
        data.add("userCoachModel", coachModel(user));
        data.add("appointmentOrderModel", user.get("appointment"));
        data.add("classCourseResponse", classCourses(userId, user, "0"));
        JsonArray comments = new JsonArray();
        JsonArray classes = user.getAsJsonArray("classes");
        JsonObject next = null;
        for (int i = 0; i < classes.size(); i++) {
            JsonObject c = classes.get(i).getAsJsonObject();
            boolean done = isClassDone(userId, c.get("classId").getAsString());
            if (done && c.has("comment")) {
                JsonObject comment = new JsonObject();
                comment.addProperty("coursewareIndex", String.valueOf(i + 1));
                comment.add("title", c.get("courseName"));
                comment.add("classStartTime", c.get("classStartTime"));
                comment.add("classEndTime", c.get("classEndTime"));
                comment.add("commentContent", c.getAsJsonObject("comment").get("content"));
                JsonArray media = new JsonArray();
                for (JsonElement img : c.getAsJsonObject("comment").getAsJsonArray("images")) {
                    JsonObject m = new JsonObject();
                    m.addProperty("imgUrl", url(img.getAsString()));
                    media.add(m);
                }
                comment.add("mediaModelList", media);
                comments.add(comment);
            }
            if (next == null && !done) {
                next = c;
            }
        }
        if (next == null && classes.size() > 0) {
            next = classes.get(classes.size() - 1).getAsJsonObject();
        }
        data.add("coachCommentModelList", comments);
        JsonArray actions = new JsonArray();
        if (next != null) {
            String coursewareId = next.get("coursewareId").getAsString();
            for (JsonElement e : seed.getAsJsonObject("coursewares").getAsJsonArray(coursewareId)) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("coursewareId", coursewareId);
                a.addProperty("titleImg", url(a.get("titleImg").getAsString()));
                actions.add(a);
            }
        }
        data.add("coursewareActionModelList", actions);
        return envelope(OK, "success", data);
    }

    /** The user's classes of a status ("0" or none: all, "1" to do, "2" done) with the totals of all classes. */
    private String classList(JsonObject input) {
        String userId = userId(input);
        if (userId.isEmpty()) {
            return envelope(BAD_PARAM, "请先登录", null);
        }
        JsonObject req = input.has("requestData") ? input.getAsJsonObject("requestData") : new JsonObject();
        String status = req.has("status") && !req.get("status").isJsonNull() ? req.get("status").getAsString() : "0";
        String coachId = req.has("coachId") && !req.get("coachId").isJsonNull() ? req.get("coachId").getAsString() : "";
        if (!status.equals("0") && !status.equals("1") && !status.equals("2")) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        JsonObject user = user(userId);
        JsonObject data = new JsonObject();
        if (user == null || !user.has("coachId") || !coachId.isEmpty() && !coachId.equals(user.get("coachId").getAsString())) {
            return envelope(OK, "success", data);
        }
        data.add("userCoachModel", coachModel(user));
        data.add("classCourseResponse", classCourses(userId, user, status));
        return envelope(OK, "success", data);
    }

    /** "确认完课": a class of the user's that the coach has ended and that is not yet done becomes done. */
    private synchronized String confirmClass(JsonObject input) {
        String userId = userId(input);
        JsonObject req = input.has("requestData") ? input.getAsJsonObject("requestData") : new JsonObject();
        if (userId.isEmpty() || !req.has("classId") || req.get("classId").isJsonNull()) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        String classId = req.get("classId").getAsString();
        JsonObject c = userClass(user(userId), classId);
        if (c == null) {
            return envelope(BAD_PARAM, "课程不存在", null);
        }
        if (!c.get("coachEnded").getAsBoolean() || isClassDone(userId, classId)) {
            return envelope(NOT_CONFIRMABLE, "该课程暂不能确认完课", null);
        }
        finished.add(userId + "/" + classId);
        return envelope(OK, "success", null);
    }

    private JsonObject coachModel(JsonObject user) {
        JsonObject coach = null;
        for (JsonElement e : seed.getAsJsonArray("coaches")) {
            if (e.getAsJsonObject().get("coachId").getAsString().equals(user.get("coachId").getAsString())) {
                coach = e.getAsJsonObject();
            }
        }
        JsonObject model = new JsonObject();
        model.add("coachId", coach.get("coachId"));
        model.add("nickName", coach.get("nickName"));
        model.add("littaLevel", coach.get("littaLevel"));
        model.addProperty("headImg", url(coach.get("headImg").getAsString()));
        model.add("endTime", user.get("endTime"));
        return model;
    }

    /** The classes of the status with their state, and the totals ("classSize", "completedClassSize") of all. */
    private JsonObject classCourses(String userId, JsonObject user, String status) {
        JsonArray list = new JsonArray();
        int done = 0;
        JsonArray classes = user.getAsJsonArray("classes");
        for (JsonElement e : classes) {
            JsonObject c = e.getAsJsonObject();
            boolean isDone = isClassDone(userId, c.get("classId").getAsString());
            done += isDone ? 1 : 0;
            if (status.equals("1") && isDone || status.equals("2") && !isDone) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"classId", "classStartTime", "classEndTime", "classTime", "courseName",
                    "courseType", "courseLevel", "instrument"}) {
                item.add(key, c.get(key));
            }
            item.addProperty("courseImg", url(c.get("courseImg").getAsString()));
            item.addProperty("status", isDone ? "2" : "1");
            item.addProperty("classCourseStatus", isDone ? "1" : "0");
            item.addProperty("confirmCourseStatus", !isDone && c.get("coachEnded").getAsBoolean() ? "1" : "0");
            list.add(item);
        }
        JsonObject response = new JsonObject();
        response.addProperty("classSize", String.valueOf(classes.size()));
        response.addProperty("completedClassSize", String.valueOf(done));
        response.add("classCourseModelList", list);
        return response;
    }

    private JsonObject userClass(JsonObject user, String classId) {
        if (user == null || !user.has("classes")) {
            return null;
        }
        for (JsonElement e : user.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String userId) {
        JsonObject users = seed.getAsJsonObject("users");
        return users.has(userId) ? users.getAsJsonObject(userId) : null;
    }

    private static String userId(JsonObject input) {
        return input.has("userId") && !input.get("userId").isJsonNull() ? input.get("userId").getAsString() : "";
    }

    /** A path of this server made absolute; empty stays empty. */
    private String url(String path) {
        return path.isEmpty() ? "" : baseUrl.get() + path;
    }
}
