// Replacement for the app's backend server, which can't be had. It serves every path of
// com.ft.mike.service.RequestApi with in-memory state, a Qiniu-style form upload at "/", the files
// it stored, generated icon PNGs and an update package. Contract: CONTRACT.md beside this file.
// Start: BackendServer PORT. Tests: BackendServer.start(0) and the test-only calls below.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final int OK = 200;
    private static final long DAY = 24L * 3600 * 1000;
    private static final String[] TYPES = {"社交", "工具", "娱乐"};
    // the tutorial pictures TutorialActivity asks for: /tutorial/ft-mike/mike_tutorial_{name}.png
    private static final List<String> TUTORIALS = List.of("xiaomi", "huawei", "oppo", "vivo", "shortcut", "close");
    // id, title, label, desc, activity_price, original_price, is_def, days, svip
    private static final Object[][] GOODS = {
            {1, "月度会员", "", "30天VIP", "18.00", "30.00", 0, 30, false},
            {2, "年度会员", "超值", "365天VIP", "68.00", "168.00", 1, 365, false},
            {3, "终身SVIP", "推荐", "SVIP 全部功能", "128.00", "298.00", 0, 36500, true}};

    static class User {
        String id, phone, openid, name, avatar = "", token = UUID.randomUUID().toString().replace("-", "");
        int loginType;
        long vipUntil, svipUntil;
        boolean cancelled;
    }

    static class Device {
        User guest, current;
        JsonObject info = new JsonObject();
    }

    static class Order {
        String no;
        User user;
        Object[] goods;
        int tradeType;
        boolean paid;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Long> upTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private int nextId = 100001;
    private String lastOrder;
    // init-info settings: no update offered (version_code not above the app's own 100), audit off
    private String version = "1.0.0", description = "", audit = "0";
    private int versionCode = 100, force, showDialog;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend replacement listening on port " + s.port());
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- test-only calls ----

    /** Marks an order paid: its user becomes VIP (and SVIP for the SVIP goods) for the goods' days. */
    public synchronized void markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null) {
            throw new IllegalArgumentException("no order " + outTradeNo);
        }
        if (!o.paid) {
            o.paid = true;
            long add = (int) o.goods[7] * DAY, now = System.currentTimeMillis();
            o.user.vipUntil = Math.max(now, o.user.vipUntil) + add;
            if ((boolean) o.goods[8]) {
                o.user.svipUntil = Math.max(now, o.user.svipUntil) + add;
            }
        }
    }

    public synchronized String lastOrder() {
        return lastOrder;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Offers an update in init-info (show_dialog 1); the app shows it above its own version 100. */
    public synchronized void setVersion(String version, int versionCode, boolean force, String description) {
        this.version = version;
        this.versionCode = versionCode;
        this.force = force ? 1 : 0;
        this.description = description;
        this.showDialog = 1;
    }

    public synchronized void setAudit(boolean on) {
        audit = on ? "1" : "0";
    }

    // ---- requests ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
            upload(ex);
            return;
        }
        if (path.startsWith("/files/") || path.startsWith("/icons/") || path.startsWith("/download/")
                || path.startsWith("/tutorial/")) {
            serveFile(ex, path);
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> f = type.startsWith("application/x-www-form-urlencoded")
                ? form(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
        JsonObject json = type.startsWith("application/json")
                ? gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class) : new JsonObject();
        Device device = device(header(ex, "X-Device-Id"));
        User user = tokens.get(header(ex, "X-Token"));
        if (user == null || user.cancelled) {
            user = device.current.cancelled ? (device.current = device.guest) : device.current;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        boolean login = user.loginType > 0;
        switch (path) {
            case "/api/v1/hacker/device-init":
                if (json.has("device_id")) {
                    device = device(json.get("device_id").getAsString());
                }
                device.info = json;
                json.addProperty("channel", header(ex, "X-Channel"));
                ok(ex, user(device.current));
                return;
            case "/api/v1/hacker/device-info":
                ok(ex, user(user));
                return;
            case "/api/v1/hacker/phone-code": {
                String phone = f.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    fail(ex, 400, "手机号格式错误");
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("phone-code " + phone + " (" + f.get("scene") + "): " + code);
                ok(ex, new HashMap<>());
                return;
            }
            case "/api/v1/hacker/login-phone": {
                String phone = f.get("phone");
                String code = codes.get(phone);
                if (code == null || !code.equals(f.get("code"))) {
                    fail(ex, 400, "验证码错误");
                    return;
                }
                codes.remove(phone);
                User u = users.stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
                if (u == null) {
                    u = newUser(1);
                    u.phone = phone;
                    u.name = "用户" + phone.substring(phone.length() - 4);
                }
                device.current = u;
                ok(ex, user(u));
                return;
            }
            case "/api/v1/hacker/login-wechat": {
                String openid = str(json, "openid");
                if (openid == null || openid.isEmpty()) {
                    fail(ex, 400, "微信授权信息缺失");
                    return;
                }
                User u = users.stream().filter(x -> openid.equals(x.openid)).findFirst().orElse(null);
                if (u == null) {
                    u = newUser(2);
                    u.openid = openid;
                    u.name = str(json, "name");
                    u.avatar = str(json, "iconurl") == null ? "" : str(json, "iconurl");
                }
                device.current = u;
                ok(ex, user(u));
                return;
            }
            case "/api/v1/hacker/logout":
                device.current = device.guest;
                ok(ex, new HashMap<>());
                return;
            case "/api/v1/hacker/policy/info": {
                String t = q.get("type_id");
                if (!"1".equals(t) && !"2".equals(t)) {
                    fail(ex, 400, "类型错误");
                    return;
                }
                ok(ex, Map.of("type_id", t, "content", policy("1".equals(t))));
                return;
            }
            case "/api/v1/hacker/init-info":
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("file", base + "/download/app-" + versionCode + ".apk");
                v.put("force", force);
                v.put("description", description);
                v.put("version", version);
                v.put("version_code", versionCode);
                v.put("show_dialog", showDialog);
                v.put("kefu", "");
                ok(ex, Map.of("test_user_status", 0, "version_info", v, "ad_info",
                        Map.of("ad_status", 0, "ad_virtual", 0, "force_ad_switch", 0, "version_audit", audit)));
                return;
            case "/api/v1/hacker/pay-info": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object[] g : GOODS) {
                    list.add(Map.of("id", g[0], "title", g[1], "label", g[2], "desc", g[3],
                            "activity_price", g[4], "original_price", g[5], "is_def", g[6]));
                }
                ok(ex, Map.of("list", list));
                return;
            }
            case "/api/v1/hacker/icon-type-list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < TYPES.length; i++) {
                    list.add(Map.of("id", i + 1, "name", TYPES[i]));
                }
                ok(ex, list);
                return;
            }
            case "/api/v1/hacker/icon-list": {
                int t = Integer.parseInt(q.getOrDefault("type_id", "0"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 1; t >= 1 && t <= TYPES.length && i <= 8; i++) {
                    list.add(Map.of("id", t * 100 + i, "url", base + "/icons/" + t + "_" + i + ".png"));
                }
                ok(ex, list);
                return;
            }
            case "/api/v1/hacker/qiniu-uptoken": {
                long deadline = System.currentTimeMillis() / 1000 + 3600;
                String policy = Base64.getUrlEncoder().encodeToString(
                        ("{\"scope\":\"ft-mike\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
                String token = "replacement:" + UUID.randomUUID().toString().replace("-", "") + ":" + policy;
                upTokens.put(token, deadline);
                ok(ex, Map.of("token", token, "domain", base + "/files"));
                return;
            }
            case "/api/v1/hacker/ali-uptoken":
                ok(ex, Map.of("token", UUID.randomUUID().toString(), "expire", System.currentTimeMillis() / 1000 + 3600));
                return;
            case "/api/v1/mogu/translate": {
                // Plain stand-in for machine translation (no served package translates): the text
                // comes back unchanged, marked with its language pair. It does not translate.
                String text = str(json, "SourceText");
                if (text == null || text.trim().isEmpty()) {
                    fail(ex, 400, "翻译内容不能为空");
                    return;
                }
                ok(ex, Map.of("Translated", "[" + str(json, "SourceLanguage") + "→" + str(json, "TargetLanguage") + "] " + text,
                        "wordCount", String.valueOf(text.length())));
                return;
            }
            default:
                break;
        }
        if (!login) {
            fail(ex, 401, "请先登录");
            return;
        }
        switch (path) {
            case "/api/v1/hacker/up-name": {
                String name = f.getOrDefault("name", "").trim();
                if (name.isEmpty()) {
                    fail(ex, 400, "昵称不能为空");
                    return;
                }
                user.name = name;
                ok(ex, user(user));
                return;
            }
            case "/api/v1/hacker/up-avatar":
                user.avatar = f.getOrDefault("avatar", "");
                ok(ex, user(user));
                return;
            case "/api/v1/hacker/user-cancel":
                user.cancelled = true;
                tokens.remove(user.token);
                users.remove(user);
                device.current = device.guest;
                ok(ex, new HashMap<>());
                return;
            case "/api/v1/hacker/unified": {
                Object[] goods = null;
                for (Object[] g : GOODS) {
                    if (String.valueOf(g[0]).equals(f.get("order_type"))) {
                        goods = g;
                    }
                }
                if (goods == null) {
                    fail(ex, 400, "商品不存在");
                    return;
                }
                Order o = new Order();
                o.no = "FT" + System.currentTimeMillis() + (nextId++);
                o.user = user;
                o.goods = goods;
                o.tradeType = Integer.parseInt(f.getOrDefault("trade_type", "0"));
                orders.put(o.no, o);
                lastOrder = o.no;
                String sdk;
                if (o.tradeType == 2) {
                    Map<String, String> wx = new LinkedHashMap<>();
                    wx.put("appid", "YOUR_WECHAT_APP_ID");
                    wx.put("partnerid", "replacement");
                    wx.put("prepayid", "prepay_" + o.no);
                    wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    wx.put("package", "Sign=WXPay");
                    wx.put("sign", "replacement");
                    sdk = gson.toJson(wx);
                } else {
                    sdk = "app_id=replacement&method=alipay.trade.app.pay&out_trade_no=" + o.no + "&total_amount=" + goods[4];
                }
                ok(ex, Map.of("out_trade_no", o.no, "sdk_param", sdk, "mweb_url", ""));
                return;
            }
            case "/api/v1/hacker/order-status": {
                Order o = orders.get(f.get("out_trade_no"));
                if (o == null || o.user != user) {
                    fail(ex, 404, "订单不存在");
                } else if (!o.paid) {
                    fail(ex, 402, "订单未支付");
                } else {
                    ok(ex, Map.of("out_trade_no", o.no, "status", 1));
                }
                return;
            }
            default:
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Qiniu form upload: multipart fields token, key, file; answers {key, hash} as Qiniu does. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String all = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : all.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
            int h = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h) {
                continue;
            }
            parts.put(part.substring(n + 6, part.indexOf('"', n + 6)), part.substring(h + 4, part.length() - 2));
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        Long deadline = upTokens.get(parts.get("token"));
        // Only whether this server issued the token, and its deadline, is checked; Qiniu also
        // verifies the token's signature against the account's secret key.
        if (deadline == null || deadline < System.currentTimeMillis() / 1000 || !parts.containsKey("file")) {
            reply(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = parts.get("file").getBytes(StandardCharsets.ISO_8859_1);
        // The hash is a name-based UUID of the bytes, unlike Qiniu, whose hash is its etag of the
        // content; when no key field is sent, the stored key is this UUID rather than the etag
        // Qiniu would use.
        String hash = UUID.nameUUIDFromBytes(data).toString();
        String key = parts.getOrDefault("key", hash);
        files.put(key, data);
        reply(ex, 200, "application/json", gson.toJson(Map.of("key", key, "hash", hash)).getBytes(StandardCharsets.UTF_8));
    }

    /** A plain PNG: one colour, with a white disc of the given radius in the middle. */
    private static byte[] picture(int w, int h, int rgb, int disc) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, (x - w / 2) * (x - w / 2) + (y - h / 2) * (y - h / 2) < disc * disc ? 0xFFFFFF : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        String type = "application/octet-stream";
        if (path.startsWith("/files/")) {
            data = files.get(path.substring(7));
            type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg" : type;
        } else if (path.startsWith("/icons/") && path.matches("/icons/\\d+_\\d+\\.png")) {
            String[] p = path.substring(7, path.length() - 4).split("_");
            data = picture(96, 96, Color.HSBtoRGB((Integer.parseInt(p[0]) * 8 + Integer.parseInt(p[1])) / 27f, 0.6f, 0.9f), 40);
            type = "image/png";
        } else if (path.startsWith("/tutorial/ft-mike/mike_tutorial_") && path.endsWith(".png")
                && TUTORIALS.contains(path.substring(32, path.length() - 4))) {
            int n = TUTORIALS.indexOf(path.substring(32, path.length() - 4));
            data = picture(360, 640, Color.HSBtoRGB(n / 6f, 0.5f, 0.8f), 0);
            type = "image/png";
        } else if (path.equals("/download/app-" + versionCode + ".apk")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Update package " + version + " from the backend replacement.\n").getBytes(StandardCharsets.UTF_8));
            }
            data = out.toByteArray();
            type = "application/vnd.android.package-archive";
        } else {
            data = null;
        }
        if (data == null) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, type, data);
        }
    }

    private Device device(String id) {
        return devices.computeIfAbsent(id == null ? "" : id, k -> {
            Device d = new Device();
            d.guest = d.current = newUser(0);
            return d;
        });
    }

    private User newUser(int loginType) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.loginType = loginType;
        users.add(u);
        tokens.put(u.token, u);
        return u;
    }

    private Map<String, Object> user(User u) {
        long now = System.currentTimeMillis();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("user_id", u.id);
        m.put("name", u.name);
        m.put("iconurl", u.avatar);
        m.put("is_vip", u.vipUntil > now ? 1 : 0);
        m.put("is_svip", u.svipUntil > now ? 1 : 0);
        m.put("vip_expire_time", u.vipUntil);
        m.put("login_type", u.loginType);
        m.put("token", u.token);
        return m;
    }

    private static String policy(boolean privacy) {
        String title = privacy ? "隐私政策" : "用户协议";
        String body = privacy
                ? "<p>我们仅在提供服务所必需的范围内收集设备标识、手机号及您主动上传的头像。</p>"
                + "<p>隐私雷达扫描的应用权限信息只保存在您的手机上，不会上传。</p>"
                : "<p>欢迎使用本应用。注册或登录即表示您同意遵守本协议。</p>"
                + "<p>会员服务购买后在有效期内可使用全部会员功能。</p>";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private void ok(HttpExchange ex, Object data) throws IOException {
        send(ex, OK, "success", data);
    }

    private void fail(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, message, new HashMap<>());
    }

    private void send(HttpExchange ex, int code, String message, Object data) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        reply(ex, 200, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }
}
