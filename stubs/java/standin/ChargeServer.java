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
        result.put("success", amount != null);
        result.put("realAmount", amount == null ? 0 : amount);
        return GSON.toJson(result);
    }
}
