package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the payment SDK's charge server (http://charge.example/android/..., or
 * charge-test.example:10206 for an order with testEnvironment=true) and for the GameBase pay it
 * forwards. A billing stand-in: it answers each call the SDK makes from what the request holds
 * and reports nothing as paid unless a test's own call (setGameBasePaid, setChargePaid) says so.
 *
 * Requests and answers are encoded as the SDK's DataProcess does (Base64 of UTF-8 text). A request
 * is a form "key=value&..." (or JSON for gamebase/pay.do and sms/syn.do); an answer is the JSON of
 * ResponseInfo {msgCode, msgTip, responseData}, responseData being JSON text itself.
 * Other areas add their answers to ANSWERS (path after /android/ -> request -> responseData JSON,
 * or null for msgCode 404).
 */
public final class ChargeServer {
    public static final Map<String, Function<String, String>> ANSWERS = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static boolean gameBasePaid;
    private static final Map<String, Integer> paidCharges = new HashMap<>();
    private static final List<String> syncs = new ArrayList<>();
    private static int nextPayId = 1;

    static {
        ANSWERS.put("sms/channel.do", ChargeServer::channel);
        ANSWERS.put("sms/syn.do", body -> {
            synchronized (syncs) {
                syncs.add(body);
            }
            return "{}";
        });
        ANSWERS.put("gamebase/pay.do", ChargeServer::gameBasePay);
        ANSWERS.put("third/record/show.do", ChargeServer::recordShow);
    }

    public static synchronized void start(int port) throws java.io.IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android/", ChargeServer::handle);
        server.createContext("/android/image/", ChargeServer::image);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        gameBasePaid = false;
        paidCharges.clear();
        syncs.clear();
    }

    /** A test's own call: the GameBase pays the next gamebase/pay.do requests. */
    public static void setGameBasePaid(boolean paid) {
        gameBasePaid = paid;
    }

    /** A test's own call: the charge skyChargeId is paid with amount (fen). */
    public static void setChargePaid(String skyChargeId, int amount) {
        paidCharges.put(skyChargeId, amount);
    }

    /** The SMS statuses the SDK synced (JSON of SmsSynDataInfo), oldest first. */
    public static List<String> syncs() {
        synchronized (syncs) {
            return new ArrayList<>(syncs);
        }
    }

    public static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath().substring("/android/".length());
        String body = new String(Base64.getDecoder().decode(read(exchange.getRequestBody()).trim()), StandardCharsets.UTF_8);
        Function<String, String> answer = ANSWERS.get(path);
        String data = answer == null ? null : answer.apply(body);
        JsonObject info = new JsonObject();
        info.addProperty("msgCode", data == null ? 404 : 200);
        info.addProperty("msgTip", data == null ? "no answer for " + path : null);
        info.addProperty("responseData", data);
        byte[] out = Base64.getEncoder().encode(GSON.toJson(info).getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    // A Unicom SIM (IMSI 46001...) pays through the GameBase, others by SMS of at most 10 yuan each
    private static String channel(String body) {
        Map<String, String> form = parseForm(body);
        int price = Integer.parseInt(form.getOrDefault("price", "0"));
        String imsi = form.getOrDefault("imsi", "");
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("payId", "P" + (nextPayId++));
        channel.put("serverTime", System.currentTimeMillis());
        channel.put("result", 0);
        if (imsi.startsWith("46001")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("consumeCode", form.get("orderId"));
            item.put("price", price * 100);
            Map<String, Object> gameBase = new LinkedHashMap<>();
            gameBase.put("userId", imsi);
            gameBase.put("gameBaseInfos", List.of(item));
            channel.put("payMethod", 101);
            channel.put("gameBaseChannelInfo", gameBase);
        } else {
            List<Object> smsInfos = new ArrayList<>();
            for (int i = 0, left = price; left > 0; i++, left -= 10) {
                Map<String, Object> sms = new LinkedHashMap<>();
                sms.put("smsId", i + 1);
                sms.put("spCode", "1066" + String.format("%04d", i + 1));
                sms.put("smsContent", "PAY#" + form.get("orderId") + "#" + channel.get("payId") + "#" + (i + 1));
                sms.put("price", Math.min(left, 10) * 100);
                smsInfos.add(sms);
            }
            channel.put("payMethod", 100);
            channel.put("paySmsInfos", smsInfos);
        }
        return GSON.toJson(channel);
    }

    // Unpaid (status 306) unless the test set the GameBase to pay
    private static String gameBasePay(String body) {
        JsonObject request = GSON.fromJson(body, JsonObject.class);
        int price = 0;
        for (var item : request.getAsJsonArray("gameBaseInfos")) {
            price += item.getAsJsonObject().get("price").getAsInt();
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("status", gameBasePaid ? 0 : 306);
        response.put("price", gameBasePaid ? price : 0);
        return GSON.toJson(response);
    }

    // Processing (status 1) unless the test set the charge paid (status 4)
    private static String recordShow(String body) {
        String skyChargeId = parseForm(body).get("skyChargeId");
        Integer amount = paidCharges.get(skyChargeId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("skyChargeId", skyChargeId);
        result.put("statusCode", amount == null ? 1 : 4);
        result.put("status", amount == null ? "处理中" : "充值成功");
        result.put("success", amount != null);
        result.put("realAmount", amount == null ? 0 : amount);
        return GSON.toJson(result);
    }

    // ---- Charge centre: the menu, the cards on offer, their help and the card charges

    /** The cards on offer by card index, each the CardInfoMenu its card.do answers. */
    public static final Map<Integer, Map<String, Object>> CARDS = new LinkedHashMap<>();
    /** The card charges committed in this run by skyChargeId: the form that was submitted. */
    public static final Map<String, Map<String, String>> CHARGES = new LinkedHashMap<>();

    static {
        CARDS.put(1, cardMenu(1, "移动充值卡", 17, 18, List.of(10, 20, 50, 100)));
        ANSWERS.put("third/index.do", body -> {
            List<Object> grids = new ArrayList<>();
            grids.add(Map.of("gridType", 0, "title", "充值记录", "enable", true));
            grids.add(Map.of("gridType", 9, "title", "帮助", "enable", true));
            for (Map<String, Object> card : CARDS.values()) {
                Map<?, ?> info = (Map<?, ?>) card.get("cardInfo");
                grids.add(Map.of("gridType", 6, "data", info.get("cardIndex"), "title", card.get("title"),
                        "imageUrl", info.get("smallImageUrl"), "enable", true));
            }
            return GSON.toJson(Map.of("gridList", grids));
        });
        ANSWERS.put("third/card.do", ChargeServer::card);
        ANSWERS.put("third/commit.do", ChargeServer::commit);
    }

    public static Map<String, Object> cardMenu(int index, String name, int numLen, int pwdLen, List<Integer> amounts) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cardIndex", index);
        info.put("smallImageUrl", "http://charge-test.example:10206/android/image/" + index + ".png");
        info.put("amountItems", amounts);
        info.put("tips", Map.of("cardNumTip", "请输入" + numLen + "位卡号", "cardPwdTip", "请输入" + pwdLen + "位密码"));
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("cardInfo", info);
        menu.put("constraints", List.of(Map.of("numLen", numLen, "pwdLen", pwdLen)));
        menu.put("title", name);
        menu.put("tip2", "请选择与" + name + "面额相同的金额");
        menu.put("amountMapList", amounts);
        menu.put("hasBind", false);
        return menu;
    }

    // gridType 6: the card's menu; 9: the centre's help; 13: the help of the card gridData
    private static String card(String body) {
        Map<String, String> form = parseForm(body);
        int gridData = Integer.parseInt(form.getOrDefault("gridData", "0"));
        Map<String, Object> card = CARDS.get(gridData);
        switch (form.getOrDefault("gridType", "")) {
            case "6":
                return card == null ? null : GSON.toJson(card);
            case "9":
                return GSON.toJson(Map.of("title", "充值中心帮助", "data", "可用充值卡：" + CARDS.size() + "种"));
            case "13":
                if (card == null) {
                    return null;
                }
                Map<?, ?> lengths = (Map<?, ?>) ((List<?>) card.get("constraints")).get(0);
                return GSON.toJson(Map.of("title", card.get("title") + "帮助", "data", "卡号" + lengths.get("numLen")
                        + "位，密码" + lengths.get("pwdLen") + "位，每张卡只能充值一次"));
            default:
                return null;
        }
    }

    // A card of the wrong length or already used must be entered again; otherwise the charge is taken, unpaid
    private static synchronized String commit(String body) {
        Map<String, String> form = parseForm(body);
        Map<String, Object> card = CARDS.get(Integer.parseInt(form.getOrDefault("cardIndex", "0")));
        String tip = null;
        if (card == null) {
            tip = "不支持该充值卡";
        } else {
            Map<?, ?> lengths = (Map<?, ?>) ((List<?>) card.get("constraints")).get(0);
            if (form.getOrDefault("cardNum", "").length() != (Integer) lengths.get("numLen")
                    || form.getOrDefault("cardPasswd", "").length() != (Integer) lengths.get("pwdLen")) {
                tip = "卡号或密码长度不正确";
            }
            for (Map<String, String> charge : CHARGES.values()) {
                if (charge.get("cardNum") != null && charge.get("cardNum").equals(form.get("cardNum"))) {
                    tip = "该卡已被使用";
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("needReInput", tip != null);
        if (tip == null) {
            String skyChargeId = "C" + (CHARGES.size() + 1);
            CHARGES.put(skyChargeId, form);
            result.put("skyChargeId", skyChargeId);
            tip = "充值请求已提交，请稍后查询结果";
        }
        result.put("tip", tip);
        return GSON.toJson(result);
    }

    // The grid and card images: a PNG of one colour per image name
    private static void image(HttpExchange exchange) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = 0x2895e1 + exchange.getRequestURI().getPath().hashCode() % 0x40;
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream os = exchange.getResponseBody()) {
            png.writeTo(os);
        }
    }

    // ---- Bank card: the card, its check, the SMS confirm, the charge history

    /** The verification code the bank texts for each bank-card charge, by skyChargeId. */
    public static final Map<String, String> BANK_CODES = new LinkedHashMap<>();
    /** The number the bank texts its codes from. */
    public static final String BANK_SMS_NUMBER = "95588";
    private static final Map<String, Long> chargeTimes = new HashMap<>();

    static {
        Map<String, Object> bank = cardMenu(54, "银行卡", 0, 0, List.of(10, 50, 100));
        ((Map<String, Object>) bank.get("cardInfo")).put("tips", Map.of("cardNumTip", "请输入15到19位银行卡号"));
        CARDS.put(54, bank);
        Function<String, String> cardCommit = ANSWERS.get("third/commit.do");
        ANSWERS.put("third/commit.do", body -> {
            int count = CHARGES.size();
            String result = "54".equals(parseForm(body).get("cardIndex")) ? bankCommit(body) : cardCommit.apply(body);
            if (CHARGES.size() > count) {
                chargeTimes.put(new ArrayList<>(CHARGES.keySet()).get(count), System.currentTimeMillis());
            }
            return result;
        });
        ANSWERS.put("third/check.do", ChargeServer::bankCheck);
        ANSWERS.put("third/confirm.do", ChargeServer::bankConfirm);
        ANSWERS.put("third/record/list.do", ChargeServer::recordList);
    }

    // A number of 15 to 19 digits; one starting with 4 or 5 is a credit card (type 2), which needs its area
    private static String bankCheck(String body) {
        String cardNum = parseForm(body).getOrDefault("cardNum", "");
        if (!cardNum.matches("\\d{15,19}")) {
            return null;
        }
        return GSON.toJson(Map.of("cardType", cardNum.startsWith("4") || cardNum.startsWith("5") ? 2 : 1,
                "smsNumbers", List.of(BANK_SMS_NUMBER)));
    }

    // The holder's name, id, phone (and a credit card's area) are needed; the bank then texts a code
    private static synchronized String bankCommit(String body) {
        Map<String, String> form = parseForm(body);
        String cardNum = form.getOrDefault("cardNum", "");
        boolean credit = cardNum.startsWith("4") || cardNum.startsWith("5");
        Map<String, Object> result = new LinkedHashMap<>();
        if (!cardNum.matches("\\d{15,19}") || form.get("buyerName") == null || form.get("buyerId") == null
                || form.get("mobiPhone") == null || credit && form.get("buyerBankCity") == null) {
            result.put("needReInput", true);
            result.put("tip", "持卡人信息不完整");
            return GSON.toJson(result);
        }
        String skyChargeId = "C" + (CHARGES.size() + 1);
        CHARGES.put(skyChargeId, form);
        BANK_CODES.put(skyChargeId, String.format("%06d", (skyChargeId.hashCode() * 7919) % 1000000));
        result.put("needReInput", false);
        result.put("skyChargeId", skyChargeId);
        result.put("tip", "验证码已发送至手机" + form.get("mobiPhone"));
        return GSON.toJson(result);
    }

    private static String bankConfirm(String body) {
        Map<String, String> form = parseForm(body);
        String code = BANK_CODES.get(form.get("skyChargeId"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("needReInput", code == null || !code.equals(form.get("verifyCode")));
        result.put("skyChargeId", form.get("skyChargeId"));
        result.put("tip", code != null && code.equals(form.get("verifyCode")) ? "充值请求已提交，请稍后查询结果" : "验证码不正确");
        return GSON.toJson(result);
    }

    // The charges of this run within the last days, newest first, a page from startIndex
    private static synchronized String recordList(String body) {
        Map<String, String> form = parseForm(body);
        long since = System.currentTimeMillis() - Long.parseLong(form.getOrDefault("days", "0")) * 86400000L;
        List<Object> records = new ArrayList<>();
        List<String> ids = new ArrayList<>(CHARGES.keySet());
        java.util.Collections.reverse(ids);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (String id : ids) {
            long time = chargeTimes.getOrDefault(id, 0L);
            if (time < since) {
                continue;
            }
            Map<String, String> charge = CHARGES.get(id);
            Map<?, ?> card = CARDS.get(Integer.parseInt(charge.getOrDefault("cardIndex", "0")));
            Integer paid = paidCharges.get(id);
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("skyChargeId", id);
            record.put("payType", card == null ? "" : card.get("title"));
            record.put("paymentAccount", charge.get("cardNum"));
            record.put("statusCode", paid == null ? 1 : 4);
            record.put("status", paid == null ? "处理中" : "充值成功");
            record.put("success", paid != null);
            record.put("requestAmount", Integer.parseInt(charge.getOrDefault("cardAmount", "0")) * 100);
            record.put("realAmount", paid == null ? 0 : paid);
            record.put("createTime", format.format(new java.util.Date(time)));
            records.add(record);
        }
        int start = Integer.parseInt(form.getOrDefault("startIndex", "0"));
        int count = Integer.parseInt(form.getOrDefault("itemsPerPage", "10"));
        return GSON.toJson(records.subList(Math.min(start, records.size()), Math.min(start + count, records.size())));
    }
}
