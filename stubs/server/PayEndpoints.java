// Stand-in for the backend endpoints the pay center (com.renmera.renmera_pay_center) calls: the cashier's pay modes
// for an order (paymode, which also carries the order's status), the pay request that answers the payer's
// parameters (an Alipay order string, WeChat's prepay parameters), the order list and order cancelling. Data in
// memory, seeded from pay.json beside this file. No payer here ever notifies a payment, so no order becomes paid:
// only the seed's history holds paid orders. LittaServer hands each request to handle() first.
package server;

import static server.LittaServer.envelope;
import static server.LittaServer.replyJson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class PayEndpoints {

    static final int OK = 0;
    static final int TOKEN_FAIL = -100;
    static final int BAD_SIGN = 1001;
    static final int BAD_PARAM = 1002;
    static final int ORDER_CLOSED = 1005;

    /** Order status codes: waiting for payment, paid, cancelled (by the user or when the pay time ran out). */
    static final int WAIT_PAY = 1;
    static final int PAID = 3;
    static final int CANCELLED = 4;

    private static final String GATEWAY = "/lens/dubbo/app/v2/com.lefit.consumer.api.payment.PaymentGatewayJsonrpc/";

    private final JsonObject seed;
    private final Supplier<String> baseUrl;
    private final WebEndpoints.SignatureCheck signature;
    /** The orders by order number, in seed order. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final AtomicInteger tradeCount = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    /** The merchant key the Alipay order strings are signed with. */
    private final KeyPair merchantKey;

    public PayEndpoints(Supplier<String> baseUrl, WebEndpoints.SignatureCheck signature) throws IOException {
        try (InputStream in = PayEndpoints.class.getResourceAsStream("pay.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.baseUrl = baseUrl;
        this.signature = signature;
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject().deepCopy();
            order.addProperty("ctime", now - order.get("createdSecondsAgo").getAsLong());
            orders.put(order.get("orderNo").getAsString(), order);
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            // A new RSA key pair is made at each start and is never registered with Alipay. Alipay
            // checks an order string's sign against the public key the merchant registered with
            // it, so strings signed here differ from ones signed with a registered merchant key.
            merchantKey = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers the request when the path is one of these endpoints; false leaves it to LittaServer. */
    public boolean handle(HttpExchange ex, String path, Map<String, String> headers, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        JsonObject input = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String answer;
        if (path.endsWith(GATEWAY + "paymode")) {
            answer = payMode(input);
        } else if (path.endsWith(GATEWAY + "payment")) {
            answer = payment(input);
        } else if (path.endsWith("/lens/dubbo/app/v2/com.lefit.jsonrpc.app.OrderAppService/queryList")) {
            answer = orderList(input);
        } else if (path.endsWith("/v2/order/cancel")) {
            answer = cancel(input);
        } else {
            return false;
        }
        replyJson(ex, signature.valid(headers, text) ? answer : envelope(BAD_SIGN, "签名错误", null));
        return true;
    }

    /** The order's status now: an unpaid order whose pay time ran out is cancelled. */
    private synchronized int statusOf(JsonObject order) {
        if (order.get("status").getAsInt() == WAIT_PAY
                && System.currentTimeMillis() / 1000 > order.get("ctime").getAsLong() + order.get("expires").getAsLong()) {
            order.addProperty("status", CANCELLED);
        }
        return order.get("status").getAsInt();
    }

    /** The order's status, paid or not (the app reads 3 as paid). */
    public int orderStatus(String orderNo) {
        return statusOf(orders.get(orderNo));
    }

    /**
     * The cashier for an order of the signed-in user (the app sends a userId key only when signed in): its price
     * and status, the owner's bonus and balance, the pay modes with what is left to pay with each.
     */
    private String payMode(JsonObject input) {
        if (!input.has("userId")) {
            return envelope(TOKEN_FAIL, "请先登录", null);
        }
        JsonObject req = input.has("requestData") ? input.getAsJsonObject("requestData") : new JsonObject();
        JsonObject order = req.has("orderNo") ? orders.get(req.get("orderNo").getAsString()) : null;
        if (order == null) {
            return envelope(BAD_PARAM, "订单不存在", null);
        }
        JsonObject account = seed.getAsJsonObject("accounts").getAsJsonObject(order.get("userId").getAsString());
        int fact = order.get("factPrice").getAsInt();
        int bonus = Math.min(account.get("bonus").getAsInt(), fact);
        int balance = account.get("balance").getAsInt();
        String balanceKey = seed.getAsJsonObject("balanceChannel").get("key").getAsString();

        JsonObject amounts = new JsonObject();
        amounts.addProperty(balanceKey, Math.max(0, fact - bonus - balance));
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("payModes")) {
            JsonObject mode = e.getAsJsonObject().deepCopy();
            String key = mode.get("key").getAsString();
            double percent = mode.get("percentOff").getAsDouble();
            int discount = percent > 0 ? Math.round((float) (fact * (1 - percent))) : 0;
            mode.addProperty("discountAmount", discount);
            mode.addProperty("amount", fact - discount);
            amounts.addProperty(key, Math.max(0, fact - bonus - discount));
            amounts.addProperty(balanceKey + ":" + key, Math.max(0, fact - bonus - discount - balance));
            list.add(mode);
        }
        JsonObject balanceMode = seed.getAsJsonObject("balanceChannel").deepCopy();
        balanceMode.addProperty("callLekePayment", true);
        balanceMode.addProperty("showBalanceChannel", true);
        balanceMode.addProperty("amount", Math.min(balance, fact - bonus));
        balanceMode.addProperty("discountAfterAmount", 0);
        balanceMode.add("tags", new JsonArray());

        JsonObject usableBonus = new JsonObject();
        usableBonus.addProperty("usableAmount", bonus);
        JsonObject data = new JsonObject();
        data.addProperty("orderStatus", statusOf(order));
        data.addProperty("factPrice", fact);
        data.addProperty("balance", balance);
        data.addProperty("balanceChannel", balanceKey);
        data.add("balancePaymentChannel", balanceMode);
        data.add("usableBonusResp", usableBonus);
        data.add("payAmountMap", amounts);
        data.addProperty("url", "");
        data.addProperty("invalidTime", order.get("ctime").getAsLong() + order.get("expires").getAsLong());
        data.add("list", list);
        return envelope(OK, "success", data);
    }

    /**
     * A pay request for an unpaid order with one of the outside payers: answers that payer's parameters
     * (appExtra). The order stays unpaid until the payer notifies a payment, which never comes here.
     */
    private String payment(JsonObject input) {
        if (!input.has("userId")) {
            return envelope(TOKEN_FAIL, "请先登录", null);
        }
        JsonObject req = input.has("requestData") ? input.getAsJsonObject("requestData") : new JsonObject();
        JsonObject order = req.has("orderNo") ? orders.get(req.get("orderNo").getAsString()) : null;
        if (order == null) {
            return envelope(BAD_PARAM, "订单不存在", null);
        }
        int status = statusOf(order);
        if (status != WAIT_PAY) {
            return envelope(ORDER_CLOSED, status == PAID ? "订单已支付" : "订单已取消", null);
        }
        String channel = req.has("channelKey") ? req.get("channelKey").getAsString() : "";
        JsonObject payer = seed.getAsJsonObject("payers").getAsJsonObject(channel);
        if (payer == null) {
            return envelope(BAD_PARAM, "暂不支持此支付方式", null);
        }
        JsonObject account = seed.getAsJsonObject("accounts").getAsJsonObject(order.get("userId").getAsString());
        boolean combined = req.has("useCombinedPay") && Boolean.parseBoolean(req.get("useCombinedPay").getAsString());
        int amount = order.get("factPrice").getAsInt() - account.get("bonus").getAsInt()
                - (combined ? account.get("balance").getAsInt() : 0);
        String tradeNo = order.get("orderNo").getAsString() + String.format("%04d", tradeCount.incrementAndGet());
        JsonObject data = new JsonObject();
        data.addProperty("channelKey", channel);
        data.addProperty("appExtra", "LKPAY_WX".equals(channel)
                ? wxPayParams(payer, tradeNo) : alipayOrder(payer, order, tradeNo, Math.max(0, amount)));
        data.addProperty("resultUrl", "");
        return envelope(OK, "success", data);
    }

    /** Alipay's app pay order string, its values URL-encoded, signed (RSA2) with the merchant key. */
    private String alipayOrder(JsonObject payer, JsonObject order, String tradeNo, int amount) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", tradeNo);
        biz.addProperty("total_amount", BigDecimal.valueOf(amount, 2).toPlainString());
        biz.addProperty("subject", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsName").getAsString());
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", payer.get("appId").getAsString());
        params.put("biz_content", new Gson().toJson(biz));
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", baseUrl.get() + "/pay/notify/alipay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        StringBuilder content = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String sep = content.length() == 0 ? "" : "&";
            content.append(sep).append(e.getKey()).append('=').append(e.getValue());
            encoded.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        try {
            Signature rsa = Signature.getInstance("SHA256WithRSA");
            rsa.initSign(merchantKey.getPrivate());
            rsa.update(content.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(rsa.sign());
            return encoded + "&sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat's app pay parameters for a prepay id, signed (MD5 with the pay API key) as WeChat checks them. */
    private String wxPayParams(JsonObject payer, String tradeNo) {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", payer.get("appId").getAsString());
        params.put("partnerid", payer.get("partnerId").getAsString());
        // The prepay id is made up here from "wx", the trade number and random hex. WeChat issues
        // prepay ids from its own order call, so WeChat knows none of the ids made here.
        params.put("prepayid", "wx" + tradeNo + hex(8));
        params.put("package", "Sign=WXPay");
        params.put("noncestr", hex(16));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            content.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        content.append("key=").append(payer.get("apiKey").getAsString());
        try {
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02X", b));
            }
            JsonObject json = new JsonObject();
            params.forEach(json::addProperty);
            json.addProperty("sign", sign.toString());
            return new Gson().toJson(json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One page of the signed-in user's orders (all, or those of requestData.orderStatus), newest first, with the
     * paging details beside data.
     */
    private String orderList(JsonObject input) {
        if (!input.has("userId")) {
            return envelope(TOKEN_FAIL, "请先登录", null);
        }
        String userId = input.get("userId").getAsString();
        JsonObject req = input.has("requestData") ? input.getAsJsonObject("requestData") : new JsonObject();
        JsonObject page = input.has("page") ? input.getAsJsonObject("page") : new JsonObject();
        int current = page.has("currentPage") ? page.get("currentPage").getAsInt() : 1;
        int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : 10;
        if (current < 1 || size < 1) {
            return envelope(BAD_PARAM, "参数错误", null);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (order.get("userId").getAsString().equals(userId)
                    && (!req.has("orderStatus") || req.get("orderStatus").getAsInt() == statusOf(order))) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(mine.size(), current * size); i++) {
            list.add(orderItem(mine.get(i)));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("currentPage", current);
        paging.addProperty("pageSize", size);
        paging.addProperty("count", mine.size());
        paging.addProperty("pages", (mine.size() + size - 1) / size);
        paging.addProperty("index", String.valueOf(current));
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("msg", "success");
        o.add("data", list);
        o.add("page", paging);
        return new Gson().toJson(o);
    }

    private JsonObject orderItem(JsonObject order) {
        int status = statusOf(order);
        String desc = status == WAIT_PAY ? "待支付" : status == PAID ? "已支付" : "已取消";
        JsonObject item = new JsonObject();
        for (String key : new String[]{"orderNo", "name", "ctime", "expires", "orderPrice", "factPrice"}) {
            item.add(key, order.get(key));
        }
        item.addProperty("actualAmount", order.get("factPrice").getAsInt());
        item.addProperty("couponAmount", order.get("orderPrice").getAsInt() - order.get("factPrice").getAsInt());
        item.addProperty("status", status);
        item.addProperty("orderStatusDesc", desc);
        item.addProperty("statusColor", status == WAIT_PAY ? "#FA4A11" : "#8C8C8C");
        item.addProperty("bgStatus", "");
        item.addProperty("tradeType", 0);
        item.addProperty("orderDetailUrl", "");
        item.addProperty("OrderMoreUrl", "");
        item.addProperty("signChannelKey", "");
        item.addProperty("signChannelUrl", "");
        item.addProperty("signReferUrl", "");
        JsonArray goods = new JsonArray();
        int n = 0;
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("orderSubNo", order.get("orderNo").getAsString() + "-" + (++n));
            g.addProperty("status", status);
            g.addProperty("orderStatusDesc", desc);
            goods.add(g);
        }
        item.add("goodsList", goods);
        return item;
    }

    /** Cancels an order still waiting for payment. */
    private synchronized String cancel(JsonObject input) {
        JsonObject order = input.has("orderNo") ? orders.get(input.get("orderNo").getAsString()) : null;
        if (order == null) {
            return envelope(BAD_PARAM, "订单不存在", null);
        }
        if (statusOf(order) != WAIT_PAY) {
            return envelope(ORDER_CLOSED, "订单状态已变更，无法取消", null);
        }
        order.addProperty("status", CANCELLED);
        return envelope(OK, "订单已取消", null);
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }
}
