// Stand-in for the backend endpoints the sign-in code (com.renmera.login) calls: captchas (text and voice, kept per
// phone until they expire or are used) and the check of one, sign-in by captcha and by password, registration, setting
// a password, the phone change, the user's detail, sign-out and automatic sign-in, the risk-control and week-card
// checks, and the Alipay auth string. Users come from login.json beside this file and live in memory. LittaServer hands
// each request to handle() first; every post is checked with LittaServer's lk-sign check, and the calls sent through
// the app's LoginApiClient also carry the signed protocol values in requestData.headers, checked the same way.
// Sessions: sign-in issues an sso token. The app carries it in the body where it sends it (doLoginOut "ssotoken",
// doAutoLogin "ssoToken"); the other calls after sign-in carry no token, only the protocol headers, so they act for
// the live token issued to the sending device (lk-devid). Without one they answer -100 (token invalid).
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
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class LoginEndpoints {

    static final int OK = 0;
    static final int BAD_SIGN = 1001;
    static final int BAD_PARAM = 1002;
    static final int NO_USER = 1101;
    static final int HAS_USER = 1102;
    static final int WRONG_CAPTCHA = 1103;
    static final int NO_CAPTCHA = 1104;
    static final int WRONG_PASSWORD = 1105;
    static final int NO_PASSWORD = 1106;
    static final int BAD_PASSWORD = 1107;
    static final int NOT_OWN_PHONE = 1108;
    static final int TOKEN_FAIL = -100;
    static final int RISK_CONTROL = -104;
    static final int VOICE_ONLY = -105;

    private static final String LOGIN_API = "/lens/user/app/v2/com.lefit.user.client.core.PhpFrontAppApi/";
    private static final String RIGHTS_API = "/lens/conduct/app/api/dubbo/v1/rights/";
    private static final String USER_PULL_API = "/lens/public_platform.user_sys.user_front.pull/";

    /** The protocol values LoginApiClient copies into requestData.headers, by their header names. */
    private static final String[][] EMBEDDED_HEADERS = {{"appb", "lk-appb"}, {"appkey", "lk-appkey"}, {"appv", "lk-appv"},
            {"channel", "lk-channel"}, {"devid", "lk-devid"}, {"network", "lk-network"}, {"pv", "lk-pv"},
            {"screen", "lk-screen"}, {"sdkv", "lk-sdkv"}, {"timestamp", "lk-timestamp"}, {"location", "lk-location"}};

    /** The calls the app sends through LoginApiClient, with the signed protocol values in the body. */
    private static final Set<String> SIGNED_IN_BODY = new HashSet<>(Arrays.asList(
            "doCode", "doVoiceCode", "doCodeLogin", "doPwdLogin", "doAppRegister", "isRegister", "doAutoLogin"));

    private final JsonObject seed;
    private final WebEndpoints.SignatureCheck signature;
    private final SecureRandom random = new SecureRandom();

    /** phone -> user {userId, phone, password, name} */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** phone -> captcha {code, expires, voice} */
    private final Map<String, JsonObject> captchas = new ConcurrentHashMap<>();
    private final Map<String, Integer> captchasSent = new ConcurrentHashMap<>();
    /** token -> userId, and device -> its latest token */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();

    public LoginEndpoints(Supplier<String> baseUrl, WebEndpoints.SignatureCheck signature) throws IOException {
        try (InputStream in = LoginEndpoints.class.getResourceAsStream("login.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.signature = signature;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            users.put(user.get("phone").getAsString(), user);
        }
    }

    /** Answers the request when the path is one of these endpoints; false leaves it to the others. */
    public boolean handle(HttpExchange ex, String path, Map<String, String> headers, byte[] body) throws IOException {
        String name;
        if (path.startsWith(LOGIN_API) || path.startsWith(RIGHTS_API) || path.startsWith(USER_PULL_API)) {
            name = path.substring(path.lastIndexOf('/') + 1);
        } else {
            return false;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (!signature.valid(headers, text)) {
            replyJson(ex, envelope(BAD_SIGN, "签名错误", null));
            return true;
        }
        JsonObject input = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject req = input.has("requestData") && input.get("requestData").isJsonObject()
                ? input.getAsJsonObject("requestData") : new JsonObject();
        String device = headers.get("lk-devid");
        String answer;
        if (path.startsWith(LOGIN_API) && SIGNED_IN_BODY.contains(name) && !embeddedSignValid(req)) {
            answer = envelope(BAD_SIGN, "签名错误", null);
        } else if (path.startsWith(LOGIN_API)) {
            answer = login(name, req, device);
            if (answer == null) {
                return false;
            }
        } else if ("verifyUserAndDevice".equals(name)) {
            answer = verifyUserAndDevice(input);
        } else if ("verifyDevice".equals(name)) {
            answer = verifyDevice(input);
        } else if ("GET_USER_INFO".equals(name)) {
            answer = userInfo(device);
        } else {
            return false;
        }
        replyJson(ex, answer);
        return true;
    }

    /** null for the calls not served here. */
    private String login(String name, JsonObject req, String device) {
        switch (name) {
            case "doCode":
                return sendCaptcha(req, false);
            case "doVoiceCode":
                return sendCaptcha(req, true);
            case "isRegister":
                return isRegister(req);
            case "doForget":
                return verifyPhone(req);
            case "doCodeLogin":
                return captchaLogin(req, device);
            case "doPwdLogin":
                return passwordLogin(req, device);
            case "doAppRegister":
                return register(req, device);
            case "setPassword":
                return setPassword(req, device);
            case "getUserCurrentPhone":
                return currentPhone(req, device);
            case "resetUserPhone":
                return resetPhone(req, device);
            case "doLoginOut":
                return logout(req);
            case "doAutoLogin":
                return autoLogin(req, device);
            case "getAliOauth2":
                return aliOauth(req);
            default:
                return null;
        }
    }

    /**
     * requestData.headers holds the protocol values, each in a one-element list, and their lk-sign as "sign";
     * getAliOauth2 sends the sign alone.
     */
    private boolean embeddedSignValid(JsonObject req) {
        if (!req.has("headers") || !req.get("headers").isJsonObject()) {
            return false;
        }
        JsonObject embedded = req.getAsJsonObject("headers");
        Map<String, String> values = new TreeMap<>();
        for (String[] pair : EMBEDDED_HEADERS) {
            String value = first(embedded, pair[0]);
            if (value != null) {
                values.put(pair[1], value);
            }
        }
        String sign = first(embedded, "sign");
        if (sign == null) {
            return false;
        }
        values.put("lk-sign", sign);
        return signature.valid(values, "");
    }

    private static String first(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray() || o.getAsJsonArray(key).size() == 0 || o.getAsJsonArray(key).get(0).isJsonNull()) {
            return null;
        }
        return o.getAsJsonArray(key).get(0).getAsString();
    }

    /** checkUser 1: the phone must have an account; 2: it must not. A voice-only phone gets no text code. */
    private String sendCaptcha(JsonObject req, boolean voice) {
        String phone = string(req, "phone");
        if (!phone.matches("^1[0-9]{10}$")) {
            return envelope(BAD_PARAM, "请输入正确的手机号", null);
        }
        int checkUser = req.has("checkUser") ? req.get("checkUser").getAsInt() : 0;
        if (checkUser == 1 && !users.containsKey(phone)) {
            return envelope(NO_USER, "该手机号未注册", null);
        }
        if (checkUser == 2 && users.containsKey(phone)) {
            return envelope(HAS_USER, "该手机号已注册", null);
        }
        if (!voice && contains(seed.getAsJsonArray("voiceOnlyPhones"), phone)) {
            return envelope(VOICE_ONLY, "为了您的账号安全，请使用语音验证码", null);
        }
        JsonObject captcha = new JsonObject();
        captcha.addProperty("code", String.format("%04d", random.nextInt(10000)));
        captcha.addProperty("expires", System.currentTimeMillis() + seed.get("captchaSeconds").getAsLong() * 1000);
        captcha.addProperty("voice", voice);
        captchas.put(phone, captcha);
        captchasSent.merge(phone, 1, Integer::sum);
        return envelope(OK, "success", null);
    }

    /** null when the code is the one last sent to the phone and still valid (it is used up), else the error answer. */
    private String useCaptcha(String phone, String code) {
        JsonObject captcha = captchas.get(phone);
        if (captcha == null || captcha.get("expires").getAsLong() < System.currentTimeMillis()) {
            return envelope(NO_CAPTCHA, "验证码已失效，请重新获取", null);
        }
        if (!captcha.get("code").getAsString().equals(code)) {
            return envelope(WRONG_CAPTCHA, "验证码错误，请重新输入", null);
        }
        captchas.remove(phone);
        return null;
    }

    /** The code must be the one last sent to the phone. */
    private String verifyPhone(JsonObject req) {
        String error = useCaptcha(string(req, "phone"), string(req, "code"));
        return error != null ? error : envelope(OK, "success", null);
    }

    private String isRegister(JsonObject req) {
        JsonObject data = new JsonObject();
        data.addProperty("isRegister", users.containsKey(string(req, "phone")));
        data.addProperty("isActive", true);
        data.addProperty("extInfo", "");
        return envelope(OK, "success", data);
    }

    private String captchaLogin(JsonObject req, String device) {
        String phone = string(req, "phone");
        JsonObject user = users.get(phone);
        if (user == null) {
            return envelope(NO_USER, "该手机号未注册", null);
        }
        String error = useCaptcha(phone, string(req, "code"));
        return error != null ? error : envelope(OK, "success", signIn(user, device));
    }

    private String passwordLogin(JsonObject req, String device) {
        JsonObject user = users.get(string(req, "phone"));
        if (user != null && user.get("password").isJsonNull()) {
            return envelope(NO_PASSWORD, "该账号未设置密码，请使用验证码登录", null);
        }
        if (user == null || !user.get("password").getAsString().equals(string(req, "password"))) {
            return envelope(WRONG_PASSWORD, "账号或密码错误", null);
        }
        return envelope(OK, "success", signIn(user, device));
    }

    private String register(JsonObject req, String device) {
        String phone = string(req, "phone");
        if (users.containsKey(phone)) {
            return envelope(HAS_USER, "该手机号已注册", null);
        }
        String error = useCaptcha(phone, string(req, "code"));
        if (error != null) {
            return error;
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(20000 + users.size()));
        user.addProperty("phone", phone);
        user.add("password", null);
        user.addProperty("name", "用户" + phone.substring(7));
        users.put(phone, user);
        return envelope(OK, "success", signIn(user, device));
    }

    /** Same rule as the app's: 6 to 16 characters, typed twice alike. */
    private String setPassword(JsonObject req, String device) {
        JsonObject user = sessionUser(device);
        if (user == null) {
            return tokenFail();
        }
        String password = string(req, "password");
        if (password.length() < 6 || password.length() > 16) {
            return envelope(BAD_PASSWORD, "请输入6-16位的密码", null);
        }
        if (!password.equals(string(req, "confirmPassword"))) {
            return envelope(BAD_PASSWORD, "两次输入的密码不一致", null);
        }
        user.addProperty("password", password);
        return envelope(OK, "success", null);
    }

    private String currentPhone(JsonObject req, String device) {
        JsonObject user = sessionUser(device);
        if (user == null) {
            return tokenFail();
        }
        if (!user.get("phone").getAsString().equals(string(req, "oldPhone"))) {
            return envelope(NOT_OWN_PHONE, "手机号与当前账号不一致", null);
        }
        return envelope(OK, "success", null);
    }

    /** Both codes are checked: the current phone's and the new phone's, which must not have an account. */
    private synchronized String resetPhone(JsonObject req, String device) {
        JsonObject user = sessionUser(device);
        if (user == null) {
            return tokenFail();
        }
        String oldPhone = string(req, "oldPhone");
        String phone = string(req, "phone");
        if (!user.get("phone").getAsString().equals(oldPhone)) {
            return envelope(NOT_OWN_PHONE, "手机号与当前账号不一致", null);
        }
        if (users.containsKey(phone)) {
            return envelope(HAS_USER, "该手机号已注册", null);
        }
        String error = useCaptcha(oldPhone, string(req, "oldCode"));
        if (error == null) {
            error = useCaptcha(phone, string(req, "code"));
        }
        if (error != null) {
            return error;
        }
        users.remove(oldPhone);
        user.addProperty("phone", phone);
        users.put(phone, user);
        return envelope(OK, "success", userBean(user, deviceTokens.get(device)));
    }

    private String userInfo(String device) {
        JsonObject user = sessionUser(device);
        if (user == null) {
            return tokenFail();
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("id", user.get("userId").getAsString());
        detail.addProperty("phone", user.get("phone").getAsString());
        detail.addProperty("user_name", user.get("name").getAsString());
        JsonObject data = new JsonObject();
        data.add("user_info", detail);
        return envelope(OK, "success", data);
    }

    private String logout(JsonObject req) {
        String token = string(req, "ssotoken");
        if (tokens.remove(token) != null) {
            deviceTokens.values().remove(token);
        }
        return envelope(OK, "success", null);
    }

    /** The stored token must still be live and belong to the user sent (plain, isEncrypt false). */
    private String autoLogin(JsonObject req, String device) {
        String token = string(req, "ssoToken");
        String userId = tokens.get(token);
        if (userId == null || !userId.equals(string(req, "userId"))) {
            return tokenFail();
        }
        for (JsonObject user : users.values()) {
            if (user.get("userId").getAsString().equals(userId)) {
                deviceTokens.put(String.valueOf(device), token);
                return envelope(OK, "success", userBean(user, token));
            }
        }
        return tokenFail();
    }

    /** The order string the Alipay SDK authorises, for a target id of this request. */
    private String aliOauth(JsonObject req) {
        if (first(req.has("headers") ? req.getAsJsonObject("headers") : new JsonObject(), "sign") == null) {
            return envelope(BAD_SIGN, "签名错误", null);
        }
        String targetId = token(8);
        JsonObject data = new JsonObject();
        data.addProperty("authStr", "apiname=com.alipay.account.auth&app_id=" + seed.get("alipayAppId").getAsString()
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&scope=kuaijie&target_id=" + targetId);
        data.addProperty("targetId", targetId);
        return envelope(OK, "success", data);
    }

    /** Risk control refuses flagged phones with -104 and its message; the others may sign in. */
    private String verifyUserAndDevice(JsonObject input) {
        String phone = string(input, "phone");
        JsonObject risky = seed.getAsJsonObject("riskPhones");
        JsonObject data = new JsonObject();
        data.addProperty("allowLogin", !risky.has(phone));
        data.addProperty("message", risky.has(phone) ? risky.get(phone).getAsString() : "");
        return risky.has(phone) ? envelope(RISK_CONTROL, risky.get(phone).getAsString(), data) : envelope(OK, "success", data);
    }

    /** Week-card (trial) users may sign in by captcha only. */
    private String verifyDevice(JsonObject input) {
        JsonObject data = new JsonObject();
        data.addProperty("limitSmsLogin", contains(seed.getAsJsonArray("weekCardPhones"), string(input, "phone")));
        return envelope(OK, "success", data);
    }

    private JsonObject signIn(JsonObject user, String device) {
        String token = token(16);
        tokens.put(token, user.get("userId").getAsString());
        deviceTokens.put(String.valueOf(device), token);
        return userBean(user, token);
    }

    private JsonObject sessionUser(String device) {
        String token = deviceTokens.get(String.valueOf(device));
        String userId = token == null ? null : tokens.get(token);
        if (userId == null) {
            return null;
        }
        for (JsonObject user : users.values()) {
            if (user.get("userId").getAsString().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject userBean(JsonObject user, String token) {
        JsonObject bean = new JsonObject();
        bean.addProperty("user_id", user.get("userId").getAsString());
        bean.addProperty("phone", user.get("phone").getAsString());
        bean.addProperty("sso_token", token);
        JsonObject status = new JsonObject();
        status.addProperty("isRegisted", 1);
        status.addProperty("isPaid", 0);
        bean.add("userInfoStatus", status);
        return bean;
    }

    private static String tokenFail() {
        return envelope(TOKEN_FAIL, "登录已失效，请重新登录", null);
    }

    // ---- for tests: what was sent by SMS / voice call, and the stored state

    /** The code last sent to the phone and not used yet, or null. */
    public String captchaFor(String phone) {
        JsonObject captcha = captchas.get(phone);
        return captcha == null ? null : captcha.get("code").getAsString();
    }

    public boolean captchaIsVoice(String phone) {
        JsonObject captcha = captchas.get(phone);
        return captcha != null && captcha.get("voice").getAsBoolean();
    }

    public int captchasSent(String phone) {
        return captchasSent.getOrDefault(phone, 0);
    }

    public String passwordOf(String phone) {
        JsonObject user = users.get(phone);
        return user == null || user.get("password").isJsonNull() ? null : user.get("password").getAsString();
    }

    public boolean hasUser(String phone) {
        return users.containsKey(phone);
    }

    public boolean tokenIsLive(String token) {
        return tokens.containsKey(String.valueOf(token));
    }

    private String token(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static boolean contains(com.google.gson.JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
