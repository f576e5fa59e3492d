package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's HTTP backend (app.util.ApiUrls.baseUrl): a small server on 127.0.0.1,
 * built on the JDK's com.sun.net.httpserver. It answers every endpoint that ApiUrls names under
 * api/ with {"status":200,"success":true,"data":...} (failures: success false and a msg), from the
 * JSON files in stubs/backend/data (read relative to the working directory, the project root),
 * filtered by the parameters sent. Under Attachment/ and attachment/ it serves placeholder media:
 * every image name gets data/media/placeholder.png, every sound or video name data/media/tone.wav,
 * and *.html the page of that name in data/html.
 * Users live in memory: a login by WeChat code or by device id finds or creates one.
 * Billing stand-in: orders get ids, but every payment check answers unpaid and users stay
 * "INVALID" members, unless a test's own call to {@link #markPaid(long)} marks a user paid.
 */
public class BackendServer {

    static final Path DATA = Paths.get("stubs", "backend", "data");

    static HttpServer server;
    static String baseUrl;
    /** login key ("code:..." or "imei:...") to user */
    static final Map<String, JSONObject> usersByKey = new HashMap<>();
    static final Map<String, JSONObject> usersByOpenId = new HashMap<>();
    static final Map<Long, JSONObject> usersById = new HashMap<>();
    /** order id (out_trade_no or prepayid) to the openId that created it (may be null) */
    static final Map<String, String> orders = new HashMap<>();
    static int nextOrder = 1;

    /**
     * Starts the server on a free port (once) and returns the URL that ApiUrls.baseUrl should be
     * set to, e.g. http://127.0.0.1:40123/api/
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/", BackendServer::handleApi);
            server.createContext("/Attachment/", BackendServer::handleAttachment);
            server.createContext("/attachment/", BackendServer::handleAttachment);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Marks the user with this id a paying member: payment checks then answer paid, and users/info
     * reports memberStatus VALID.
     */
    public static synchronized void markPaid(long userId) {
        JSONObject user = usersById.get(userId);
        if (user != null) {
            user.put("memberStatus", "VALID");
            user.put("memberDays", 365);
        }
    }

    /** App switches answered instead of data/appswitch.json, set by a test's own call; null: the file. */
    static String switches;

    public static synchronized void setSwitches(String json) {
        switches = json;
    }

    static void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String endpoint = ex.getRequestURI().getPath().substring("/api/".length());
        Object answer;
        synchronized (BackendServer.class) {
            answer = answer(endpoint, p);
        }
        byte[] body = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json;charset=UTF-8", body);
    }

    static Object answer(String endpoint, Map<String, String> p) throws IOException {
        switch (endpoint) {
            case "users/login":
                return login(p.get("code"), p.get("IMEI"));
            case "users/info":
                return ok(usersByOpenId.get(p.get("openId")));
            case "appswitch/all":
                return ok(JSON.parseObject(switches != null ? switches : read("appswitch.json"), Feature.OrderedField));
            case "teachingmaterial/list":
                return ok(list("teachingmaterial"));
            case "memberconfig/list":
                return ok(list("memberconfig"));
            case "course/list":
                return ok(list("course"));
            case "practise/list":
                return ok(list("practise"));
            case "literacycard/menus":
                return ok(list("literacycard"));
            case "poetry/menus":
                return ok(list("poetrymenus"));
            case "textbooks/write":
                return ok(filter(list("write"), p, "grade", "term"));
            case "textbooks/literacy":
                return ok(filter(list("literacy"), p, "grade", "term"));
            case "afterclassword/list":
                return ok(filter(list("afterclassword"), p, "grade", "term"));
            case "textbookreading/menus":
                return ok(filter(list("textbookreading"), p, "grade", "term"));
            case "lecture/list":
                return ok(filter(list("lecture"), p, "teachingMaterialId", "grade", "term"));
            case "pinyinpractise/list":
                return ok(filter(list("pinyinpractise"), p, "initial", "finalAll"));
            case "word/list":
                return words(p.get("wordId"));
            case "poetry/item": {
                JSONArray found = filter(list("poetry"), p, "id");
                return found.isEmpty() ? fail(404, "没有找到这首诗") : ok(found.get(0));
            }
            case "alipay/order":
            case "wxpay/order":
                return createOrder(endpoint.startsWith("alipay"), p.get("openId"), p.get("memberConfigId"));
            case "alipay/check":
                return checkOrder(p.get("out_trade_no"), p.get("openid"));
            case "wxpay/check":
                return checkOrder(p.get("prepayid"), p.get("openid"));
            default:
                return fail(404, "接口不存在");
        }
    }

    static Object login(String code, String imei) {
        String key = code != null && !code.isEmpty() ? "code:" + code
                : imei != null && !imei.isEmpty() ? "imei:" + imei : null;
        if (key == null) {
            return fail(400, "登录失败，缺少登录凭证");
        }
        JSONObject user = usersByKey.get(key);
        if (user == null) {
            long id = usersById.size() + 1;
            user = new JSONObject(true);
            user.put("id", id);
            user.put("openId", "openid-" + id);
            user.put("memberId", String.valueOf(100000 + id));
            user.put("memberStatus", "INVALID");
            user.put("lifeMember", false);
            user.put("memberDays", 0);
            user.put("memberHours", 0);
            usersByKey.put(key, user);
            usersByOpenId.put(user.getString("openId"), user);
            usersById.put(id, user);
        }
        return ok(user);
    }

    /** Without wordId: the word groups (id, title). With wordId: the cards of that group. */
    static Object words(String wordId) throws IOException {
        JSONArray groups = list("words");
        JSONArray answer = new JSONArray();
        for (Object o : groups) {
            JSONObject group = (JSONObject) o;
            if (wordId == null) {
                JSONObject item = new JSONObject(true);
                item.put("id", group.get("id"));
                item.put("title", group.get("title"));
                answer.add(item);
            } else if (wordId.equals(String.valueOf(group.get("id")))) {
                answer.addAll(group.getJSONArray("cards"));
            }
        }
        return ok(answer);
    }

    static Object createOrder(boolean alipay, String openId, String memberConfigId) throws IOException {
        Map<String, String> idParam = new HashMap<>();
        idParam.put("id", memberConfigId);
        JSONArray configs = filter(list("memberconfig"), idParam, "id");
        if (configs.isEmpty()) {
            return fail(400, "没有这个会员套餐");
        }
        JSONObject config = configs.getJSONObject(0);
        String orderId = (alipay ? "ALI" : "wx") + (100000 + nextOrder++);
        orders.put(orderId, openId);
        if (alipay) {
            return ok("app_id=backend-stub&method=alipay.trade.app.pay&out_trade_no=" + orderId
                    + "&total_amount=" + config.get("discountPrice"));
        }
        JSONObject pay = new JSONObject(true);
        pay.put("appid", "wx-backend-stub");
        pay.put("partnerid", "1900000000");
        pay.put("prepayid", orderId);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", Long.toHexString(orderId.hashCode()));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", "backend-stub");
        return ok(pay);
    }

    static Object checkOrder(String orderId, String openId) {
        if (orderId == null || !orders.containsKey(orderId)) {
            return fail(400, "订单不存在");
        }
        JSONObject user = usersByOpenId.get(orders.get(orderId) != null ? orders.get(orderId) : openId);
        if (user == null || !"VALID".equals(user.getString("memberStatus"))) {
            return fail(400, "订单未支付");
        }
        return ok(user);
    }

    static JSONArray filter(JSONArray items, Map<String, String> p, String... keys) {
        JSONArray kept = new JSONArray();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            boolean match = true;
            for (String key : keys) {
                if (p.get(key) != null && !p.get(key).equals(String.valueOf(item.get(key)))) {
                    match = false;
                }
            }
            if (match) {
                kept.add(item);
            }
        }
        return kept;
    }

    static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", 200);
        answer.put("success", true);
        answer.put("data", data);
        return answer;
    }

    static JSONObject fail(int status, String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("success", false);
        answer.put("msg", msg);
        return answer;
    }

    static JSONArray list(String name) throws IOException {
        return (JSONArray) JSON.parse(read(name + ".json"), Feature.OrderedField);
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    static void handleAttachment(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        Path file = null;
        String type = null;
        if (ext.equals("html")) {
            file = DATA.resolve("html").resolve(name);
            type = "text/html;charset=UTF-8";
        } else if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
            file = DATA.resolve("media/placeholder.png");
            type = "image/png";
        } else if (ext.equals("mp3") || ext.equals("wav") || ext.equals("mp4")) {
            file = DATA.resolve("media/tone.wav");
            type = "audio/wav";
        }
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, Files.readAllBytes(file));
        }
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        String form = (query == null ? "" : query) + "&" + new String(body.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
