/*
 * Stand-in replacement for Lorvivo's API server, which is not available to us. It implements
 * only the endpoints the app calls (app.lorvivo.network.UserApi plus the feedback form POST),
 * with request/response shapes derived from the app's own beans, and keeps all state (users,
 * tokens, chests, shop/store/mystical lists, feedback) in memory; every response is computed
 * from that state. It uses only the JDK HTTP server and Gson, listens on 127.0.0.1 only, and
 * answers HTTP 200 with {"data":..,"status":200,"msg":"ok"}, or a refusal with status 400/401,
 * a Chinese msg and data null; unknown paths get HTTP 404. Run: java -cp <classes>:gson.jar
 * apiserver.ApiServer [port] (default 8089). The prop catalogue is read from catalogue.tsv
 * (classpath resource apiserver/catalogue.tsv, else -Dapiserver.catalogue=FILE, else
 * stubs/apiserver/catalogue.tsv or catalogue.tsv under the working directory).
 *
 * Rules chosen here (the real server's rules are unknown):
 *  - Level: going from level L to L+1 needs 10*L focus minutes. foucusPoint = points inside the
 *    current level, needFoucusPoint = points still missing (10*L - foucusPoint). A focus session
 *    of m minutes (1..60) adds m points; each level gained gives one chest.
 *  - Coin earned per session = m, doubled when isFlow == 1 (strict mode). New users get 100 coin.
 *  - Price of catalogue prop i (0-based) = 20 + 10*(i % 5); a pair keeps its price in every list.
 *  - Opening a chest: badge prize val = 5*level, credited to coin (the app shows coin as its
 *    badge count); plus the first mystical prop, which moves to the front of the shop list.
 *  - Signatures: FocusEnd md5(time + minute + "SIGN_SALT_PLACEHOLDER"), Buy md5(time + userid +
 *    "YOUR_SIGN_SALT"), lowercase hex, compared case-insensitively; no timestamp/replay check.
 */
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;

public class ApiServer {
    static final String FOCUS_SALT = "SIGN_SALT_PLACEHOLDER", BUY_SALT = "YOUR_SIGN_SALT";
    static final List<String> DEFAULT_ROOM = Arrays.asList( // RoomView.initFurniture order
            "513A2C7A-CE13-EFCB-7EAF-A9324EA1321B", "CD0D60E7-74E5-25AA-BF68-63CE33073ADB",
            "9A0CE493-109A-D08B-3358-409E52981F16", "m_walls");
    static final Set<String> POST_ONLY = new HashSet<>(Arrays.asList("/api/Login", "/api/SetProp", "/api/Mine/PostSuggest"));
    static final Set<String> ROUTES = new HashSet<>(Arrays.asList("/api/CheckToken", "/api/SignOut", "/api/FocusEnd",
            "/api/Buy", "/api/FoucusShop", "/api/ChestCount", "/api/OpenChest"));
    static { ROUTES.addAll(POST_ONLY); }
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static final class Pair { String title, material; int coin; }

    static final class Account {
        long id, foucusPoint, coin; int level = 1, gender, platform, state = 1, isShowGuide, logins, chests;
        String nickName, headImage, openId, unionId, token, useMaterialData; boolean tokenLive;
        final List<Pair> shop = new ArrayList<>(), store = new ArrayList<>(), mystical = new ArrayList<>();
    }

    static final class Refusal extends RuntimeException {
        final int status;
        Refusal(int status, String msg) { super(msg); this.status = status; }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "apiserver"); t.setDaemon(true); return t; });
    private final List<String[]> catalogue = loadCatalogue();
    private final Map<Long, Account> users = new HashMap<>();
    private final Map<String, Account> byOpenId = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>(); // {userId, content, keys}
    private long nextId = 10001;

    public ApiServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }
    public void stop() { server.stop(0); pool.shutdownNow(); }
    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public static void main(String[] args) {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.start();
        System.out.println(s.baseUrl());
    }

    static List<String[]> loadCatalogue() {
        List<String> candidates = new ArrayList<>();
        if (System.getProperty("apiserver.catalogue") != null) candidates.add(System.getProperty("apiserver.catalogue"));
        candidates.add("stubs/apiserver/catalogue.tsv");
        candidates.add("catalogue.tsv");
        try (InputStream res = ApiServer.class.getResourceAsStream("catalogue.tsv")) {
            byte[] bytes = res != null ? readAll(res) : null;
            for (Iterator<String> it = candidates.iterator(); bytes == null && it.hasNext(); ) {
                Path p = Paths.get(it.next());
                if (Files.isRegularFile(p)) bytes = Files.readAllBytes(p);
            }
            if (bytes == null) throw new IllegalStateException("catalogue.tsv not found (classpath or " + candidates + ")");
            List<String[]> out = new ArrayList<>();
            for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n")) {
                String[] f = line.split("\t");
                if (f.length == 2 && !f[1].trim().isEmpty()) out.add(new String[]{f[0].trim(), f[1].trim()});
            }
            return out;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            if (!ROUTES.contains(path)) { send(ex, 404, envelope(null, 404, "接口不存在")); return; }
            if (POST_ONLY.contains(path) && !post) { send(ex, 405, envelope(null, 405, "请求方法不支持")); return; }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String sign = ex.getRequestHeaders().getFirst("checksign");
            Object data;
            try {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                synchronized (this) {
                    switch (path) {
                        case "/api/Login": data = login(json(body)); break;
                        case "/api/CheckToken": data = checkToken(q); break;
                        case "/api/SignOut": data = signOut(q); break;
                        case "/api/FocusEnd": data = focusEnd(sign, q); break;
                        case "/api/Buy": data = buy(sign, q); break;
                        case "/api/FoucusShop": data = shop(q); break;
                        case "/api/SetProp": data = setProp(json(body)); break;
                        case "/api/ChestCount": data = account(q.get("userid")).chests; break;
                        case "/api/OpenChest": data = openChest(q); break;
                        default: data = suggest(parseForm(body)); // /api/Mine/PostSuggest
                    }
                }
            } catch (Refusal r) {
                send(ex, 200, envelope(null, r.status, r.getMessage()));
                return;
            }
            send(ex, 200, envelope(data, 200, "ok"));
        } catch (RuntimeException e) {
            send(ex, 500, envelope(null, 500, "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    static String envelope(Object data, int status, String msg) {
        JsonObject o = new JsonObject();
        o.add("data", GSON.toJsonTree(data));
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return GSON.toJson(o);
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw new Refusal(400, "参数格式错误");
            }
        }
        return m;
    }

    static JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) { }
        throw new Refusal(400, "请求体不是有效的JSON");
    }

    /** String member by Kotlin property name, also accepting the capitalised variant (OpenId). */
    static String str(JsonObject o, String key) {
        JsonElement e = o.has(key) ? o.get(key) : o.get(Character.toUpperCase(key.charAt(0)) + key.substring(1));
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject o, String key, int def) {
        String s = str(o, key);
        try { return s == null ? def : Integer.parseInt(s.trim()); }
        catch (NumberFormatException e) { throw new Refusal(400, "参数格式错误: " + key); }
    }

    static long num(Map<String, String> q, String key) {
        String s = q.get(key);
        if (s == null || s.trim().isEmpty()) throw new Refusal(400, "缺少参数: " + key);
        try { return Long.parseLong(s.trim()); }
        catch (NumberFormatException e) { throw new Refusal(400, "参数格式错误: " + key); }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static void checkSign(String sent, String expected) {
        if (sent == null || !sent.trim().equalsIgnoreCase(expected)) throw new Refusal(401, "签名校验失败");
    }

    // ---------------------------------------------------------------- state helpers

    private Account account(String id) {
        if (id == null || id.trim().isEmpty()) throw new Refusal(400, "缺少用户id");
        Account a;
        try { a = users.get(Long.parseLong(id.trim())); }
        catch (NumberFormatException e) { throw new Refusal(400, "用户id格式错误"); }
        if (a == null) throw new Refusal(400, "用户不存在");
        return a;
    }

    private Account authed(String id, String token) {
        Account a = account(id);
        if (!live(a, token)) throw new Refusal(401, "登录已失效，请重新登录");
        return a;
    }

    static boolean live(Account a, String token) { return a.tokenLive && token != null && token.equals(a.token); }

    static long need(int level) { return 10L * level; }

    static JsonObject userJson(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("nickName", a.nickName);
        o.addProperty("headImage", a.headImage);
        o.addProperty("level", a.level);
        o.addProperty("gender", a.gender);
        o.addProperty("foucusPoint", a.foucusPoint);
        o.addProperty("needFoucusPoint", need(a.level) - a.foucusPoint);
        o.addProperty("coin", a.coin);
        o.addProperty("platform", a.platform);
        o.addProperty("openId", a.openId);
        o.addProperty("unionId", a.unionId);
        o.addProperty("accesToken", a.token);
        o.addProperty("state", a.state);
        o.addProperty("useMaterialData", a.useMaterialData);
        o.addProperty("isShowGuide", a.isShowGuide);
        return o;
    }

    static Pair find(List<Pair> list, String material) {
        for (Pair p : list) if (p.material.equals(material)) return p;
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    private Object login(JsonObject b) {
        String openId = str(b, "openId"), openName = str(b, "openName");
        if (openId == null || openId.trim().isEmpty() || openName == null || openName.trim().isEmpty())
            throw new Refusal(400, "缺少openId或openName");
        int platform = intOf(b, "platform", 0), gender = intOf(b, "gender", 0);
        Account a = byOpenId.get(platform + "\n" + openId);
        if (a == null) {
            a = new Account();
            a.id = nextId++;
            a.nickName = openName;
            a.headImage = str(b, "icon") == null ? "" : str(b, "icon");
            a.gender = gender;
            a.platform = platform;
            a.openId = openId;
            a.unionId = str(b, "unionId") == null ? "" : str(b, "unionId");
            a.coin = 100;
            for (int i = 0; i < catalogue.size(); i++) {
                Pair p = new Pair();
                p.title = catalogue.get(i)[0];
                p.material = catalogue.get(i)[1];
                p.coin = 20 + 10 * (i % 5);
                if (DEFAULT_ROOM.contains(p.material)) a.store.add(p);
                else if (p.material.matches("tao[234]-.*")) a.mystical.add(p);
                else a.shop.add(p);
            }
            a.store.sort(Comparator.comparingInt(p -> DEFAULT_ROOM.indexOf(p.material)));
            users.put(a.id, a);
            byOpenId.put(platform + "\n" + openId, a);
        }
        a.isShowGuide = a.logins++ == 0 ? 0 : 1;
        a.token = UUID.randomUUID().toString();
        a.tokenLive = true;
        return userJson(a);
    }

    private Object checkToken(Map<String, String> q) {
        Account a = account(q.get("uid"));
        JsonObject o = new JsonObject();
        boolean ok = live(a, q.get("accesToken"));
        o.addProperty("needLogin", !ok);
        o.add("userInfo", ok ? userJson(a) : JsonNull.INSTANCE);
        return o;
    }

    private Object signOut(Map<String, String> q) {
        authed(q.get("uid"), q.get("accesToken")).tokenLive = false;
        return true;
    }

    private Object focusEnd(String sign, Map<String, String> q) {
        long time = num(q, "time"), minute = num(q, "minute");
        checkSign(sign, md5("" + time + minute + FOCUS_SALT));
        Account a = account(q.get("userid"));
        if (minute < 1 || minute > 60) throw new Refusal(400, "专注时长必须在1到60分钟之间");
        long isFlow = q.containsKey("isFlow") ? num(q, "isFlow") : 0;
        long earned = isFlow == 1 ? 2 * minute : minute;
        int gained = 0;
        a.foucusPoint += minute;
        while (a.foucusPoint >= need(a.level)) {
            a.foucusPoint -= need(a.level);
            a.level++;
            gained++;
        }
        a.chests += gained;
        a.coin += earned;
        JsonObject o = new JsonObject();
        o.addProperty("level", a.level);
        o.addProperty("foucusPoint", a.foucusPoint);
        o.addProperty("needFoucusPoint", need(a.level) - a.foucusPoint);
        o.addProperty("chest", a.chests);
        o.addProperty("thisChest", gained);
        o.addProperty("coin", earned);
        return o;
    }

    private Object buy(String sign, Map<String, String> q) {
        long time = num(q, "time"), userId = num(q, "userid");
        checkSign(sign, md5(String.format("%s%s%s", time, userId, BUY_SALT)));
        Account a = account(q.get("userid"));
        Pair p = find(a.shop, q.get("material") == null ? "" : q.get("material"));
        if (p == null) throw new Refusal(400, "该道具不在商店中或已拥有");
        if (a.coin < p.coin) throw new Refusal(400, "金币不足");
        a.coin -= p.coin;
        a.shop.remove(p);
        a.store.add(0, p);
        return a.coin;
    }

    private Object shop(Map<String, String> q) {
        Account a = account(q.get("userid"));
        JsonArray out = new JsonArray();
        List<List<Pair>> lists = Arrays.asList(a.shop, a.store, a.mystical);
        for (int t = 0; t < 3; t++) {
            JsonObject o = new JsonObject();
            o.addProperty("types", t);
            o.add("pairs", GSON.toJsonTree(lists.get(t)));
            out.add(o);
        }
        return out;
    }

    private Object setProp(JsonObject b) {
        Account a = authed(str(b, "userId"), str(b, "accesToken"));
        String data = str(b, "materialData");
        if (data == null) throw new Refusal(400, "缺少参数: materialData");
        a.useMaterialData = data;
        return true;
    }

    private Object openChest(Map<String, String> q) {
        Account a = authed(q.get("userid"), q.get("accesToken"));
        if (a.chests <= 0) throw new Refusal(400, "没有可开启的宝箱");
        a.chests--;
        JsonArray prizes = new JsonArray();
        JsonObject badge = new JsonObject();
        badge.addProperty("type", 0);
        badge.addProperty("val", 5 * a.level);
        badge.addProperty("material", "");
        prizes.add(badge);
        a.coin += 5L * a.level;
        if (!a.mystical.isEmpty()) {
            Pair p = a.mystical.remove(0);
            a.shop.add(0, p);
            JsonObject m = new JsonObject();
            m.addProperty("type", 1);
            m.addProperty("val", 1);
            m.addProperty("material", p.material);
            prizes.add(m);
        }
        return prizes;
    }

    private Object suggest(Map<String, String> f) {
        Account a = account(f.get("userId"));
        String content = f.get("content");
        if (content == null || content.trim().isEmpty()) throw new Refusal(400, "反馈内容不能为空");
        feedback.add(new String[]{String.valueOf(a.id), content, f.getOrDefault("keys", "")});
        return null;
    }
}
