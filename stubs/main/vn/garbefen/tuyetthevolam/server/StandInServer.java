/*
 * Stand-in for the game's SDK server (api/), its ads server (ads/), their web pages (web/) and images (img/).
 * One in-memory server seeded from stubs/server/seed.json (system property "standin.data" names the folder).
 */
package vn.garbefen.tuyetthevolam.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();

    /** One logged request. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers;

        Req(String method, String path, Map<String, String> query, Map<String, String> form,
                Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
        }
    }

    /** A refusal: answered as {"code":status,"message":...}. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Out {
        final int status;
        final String type;
        final byte[] body;

        Out(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final String base;
    private final File dataDir = new File(System.getProperty("standin.data", "stubs/server"));

    private final List<Req> log = new ArrayList<>();
    private JsonObject seed;
    private JsonArray users;
    private int nextUserId;
    private int tokenCounter;
    private int bugCounter;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<Integer, List<String[]>> characters = new HashMap<>();
    private final Map<String, List<String>> pushTokens = new HashMap<>();
    private final Map<Integer, Integer> adViews = new HashMap<>();
    private final List<Map<String, String>> bugReports = new ArrayList<>();
    private final List<Map<String, String>> invites = new ArrayList<>();

    private StandInServer(String host, int port) throws IOException {
        this.base = "http://" + host + ":" + port + "/";
        reset();
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts the server on the port of apiUrl, or returns the one already running there. */
    public static synchronized StandInServer start(String apiUrl) {
        URI uri = URI.create(apiUrl);
        int port = uri.getPort();
        StandInServer server = RUNNING.get(port);
        if (server == null) {
            try {
                server = new StandInServer(uri.getHost(), port);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the stand-in server on " + port, e);
            }
            RUNNING.put(port, server);
        }
        return server;
    }

    /** Reloads the seed and forgets every request and all state. */
    public synchronized void reset() {
        try {
            seed = JsonParser.parseString(read("seed.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("No seed in " + dataDir.getAbsolutePath(), e);
        }
        users = seed.getAsJsonArray("users");
        nextUserId = 0;
        for (JsonElement u : users) {
            nextUserId = Math.max(nextUserId, u.getAsJsonObject().get("id").getAsInt());
        }
        nextUserId++;
        tokenCounter = 0;
        bugCounter = 0;
        log.clear();
        tokens.clear();
        characters.clear();
        pushTokens.clear();
        adViews.clear();
        bugReports.clear();
        invites.clear();
    }

    /** Requests whose path starts with pathPrefix ("api/auth" and "/api/auth" alike). */
    public synchronized List<Req> requests(String pathPrefix) {
        String prefix = pathPrefix.startsWith("/") ? pathPrefix : "/" + pathPrefix;
        List<Req> found = new ArrayList<>();
        for (Req r : log) {
            if (r.path.startsWith(prefix)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Saved characters of a user, each {role_id, area_id}. */
    public synchronized List<String[]> characters(int userId) {
        List<String[]> list = characters.get(userId);
        return list == null ? new ArrayList<String[]>() : new ArrayList<>(list);
    }

    public synchronized List<String> pushTokens(String userId) {
        List<String> list = pushTokens.get(userId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public synchronized int adViews(int inventoryId) {
        Integer n = adViews.get(inventoryId);
        return n == null ? 0 : n;
    }

    public synchronized List<Map<String, String>> bugReports() {
        return new ArrayList<>(bugReports);
    }

    public synchronized List<Map<String, String>> invites() {
        return new ArrayList<>(invites);
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = headers.get("content-type");
        Map<String, String> form = type != null && type.contains("urlencoded")
                ? decode(body) : new LinkedHashMap<String, String>();
        Req req = new Req(ex.getRequestMethod(), uri.getRawPath(), decode(uri.getRawQuery()),
                Collections.unmodifiableMap(form), Collections.unmodifiableMap(headers));
        Out out;
        synchronized (this) {
            log.add(req);
            try {
                out = route(req);
            } catch (Fail f) {
                out = error(f.status, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = error(500, e.toString());
            }
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(out.body);
        os.close();
    }

    private Out route(Req r) {
        String p = r.path;
        if (p.startsWith("/api/")) {
            return api(r, p.substring(5));
        }
        if (p.startsWith("/ads/") && r.method.equals("GET")) {
            return ads(r, p.substring(5));
        }
        if (p.startsWith("/web/") && r.method.equals("GET")) {
            return web(r, p.substring(5));
        }
        if (p.matches("/img/[a-z0-9_]+\\.png")) {
            File f = new File(dataDir, p.substring(1));
            if (f.isFile()) {
                try {
                    return new Out(200, "image/png", Files.readAllBytes(f.toPath()));
                } catch (IOException e) {
                    throw new Fail(500, e.toString());
                }
            }
        }
        throw new Fail(404, "Not found");
    }

    // ---- SDK server

    private Out api(Req r, String p) {
        boolean get = p.equals("sdk/config") || p.equals("auth/config") || p.equals("game/messages");
        if (!r.method.equals(get ? "GET" : "POST")) {
            throw new Fail(404, "Not found");
        }
        Map<String, String> f = r.form;
        switch (p) {
            case "sdk/config":
                return ok(fill(seed.get("config")));
            case "auth/config":
                return ok(seed.get("auth"));
            case "auth/login": {
                JsonObject u = findUser("username", f.get("username"));
                if (u == null || !u.get("password").getAsString().equals(f.get("password"))) {
                    throw new Fail(401, "Wrong account or password");
                }
                return ok(login(u));
            }
            case "auth/google":
                return ok(login(social("google", f.get("id_token"))));
            case "auth/facebook":
                return ok(login(social("facebook", f.get("access_token"))));
            case "game/messages":
                return ok(messages(tokens.get(token(r))));
            case "game/character": {
                JsonObject u = user(r);
                String role = f.get("role_id");
                String area = f.get("area_id");
                if (empty(role) || empty(area)) {
                    throw new Fail(400, "Character is invalid");
                }
                listOf(characters, u.get("id").getAsInt()).add(new String[] {role, area});
                return ok(null);
            }
            case "payment/verify":
                return ok(verify(user(r), f));
            case "push/token": {
                String userId = f.get("user_id") == null ? "" : f.get("user_id");
                if (empty(f.get("token"))) {
                    throw new Fail(400, "Token is empty");
                }
                List<String> list = listOf(pushTokens, userId);
                if (!list.contains(f.get("token"))) {
                    list.add(f.get("token"));
                }
                return ok(null);
            }
            case "bug/report": {
                checkSign(r, "");
                bugReports.add(f);
                JsonObject data = new JsonObject();
                data.addProperty("id", ++bugCounter);
                return encoded(data);
            }
            case "friends/invite": {
                JsonObject u = tokens.get(token(r));
                checkSign(r, u == null ? "" : accountId(u));
                invites.add(f);
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 0);
                return json(200, reply);
            }
            case "account/connect-facebook": {
                checkSign(r, "");
                JsonObject u = user(r);
                String fbId = socialId("facebook", f.get("access_token"));
                JsonObject other = findUser("facebook", fbId);
                if (other != null && other != u) {
                    throw new Fail(400, "This Facebook account is linked to another player");
                }
                u.addProperty("facebook", fbId);
                JsonObject data = userJson(u);
                data.addProperty("facebook_id", fbId);
                return encoded(data);
            }
            case "echo": {
                JsonObject echo = new JsonObject();
                for (Map.Entry<String, String> e : f.entrySet()) {
                    echo.addProperty(e.getKey(), e.getValue());
                }
                return json(200, echo);
            }
            default:
                throw new Fail(404, "Not found");
        }
    }

    private JsonObject login(JsonObject u) {
        String token = "tok-" + u.get("id").getAsInt() + "-" + (++tokenCounter);
        tokens.put(token, u);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.add("user", userJson(u));
        return data;
    }

    /** The user of a "google:<email>:<nonce>" or "facebook:<userId>:<nonce>" token; a new one when unknown. */
    private JsonObject social(String kind, String token) {
        String id = socialId(kind, token);
        JsonObject u = findUser(kind, id);
        if (u == null) {
            int userId = nextUserId++;
            u = new JsonObject();
            u.addProperty("id", userId);
            u.addProperty("name", kind.equals("google") ? id.split("@")[0] : "Facebook " + id);
            JsonObject account = new JsonObject();
            account.addProperty("account_id", "acc-" + userId);
            u.add("account", account);
            u.addProperty(kind, id);
            users.add(u);
        }
        return u;
    }

    private static String socialId(String kind, String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(kind) || parts[1].isEmpty() || parts[2].isEmpty()) {
            throw new Fail(401, "Invalid " + kind + " token");
        }
        return parts[1];
    }

    private JsonArray messages(JsonObject u) {
        String name = u == null ? "player" : u.get("name").getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement m : seed.getAsJsonArray("messages")) {
            JsonObject copy = m.getAsJsonObject().deepCopy();
            copy.addProperty("content", copy.get("content").getAsString().replace("{name}", name));
            list.add(copy);
        }
        return list;
    }

    private JsonObject verify(JsonObject u, Map<String, String> f) {
        String productId = f.get("product_id");
        JsonObject product = productId == null ? null : seed.getAsJsonObject("products").getAsJsonObject(productId);
        if (product == null) {
            throw new Fail(400, "Unknown product");
        }
        if (empty(f.get("purchase_token"))) {
            throw new Fail(400, "Purchase token is empty");
        }
        int value = product.get("value").getAsInt();
        JsonObject v = new JsonObject();
        v.addProperty("order_no", f.get("order_id"));
        v.addProperty("status", 1);
        v.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        v.addProperty("user_id", u.get("id").getAsInt());
        v.addProperty("item_value", value);
        v.addProperty("description", value + " gems");
        v.addProperty("character_id", f.get("role_id"));
        v.addProperty("platform_price", product.get("price").getAsLong());
        v.addProperty("payload", f.get("payload"));
        v.addProperty("is_sandbox", true);
        v.addProperty("area_id", f.get("area_id"));
        return v;
    }

    /** The bearer token, "" when none. */
    private static String token(Req r) {
        String auth = r.headers.get("authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        return token.equals("null") ? "" : token;
    }

    private JsonObject user(Req r) {
        JsonObject u = tokens.get(token(r));
        if (u == null) {
            throw new Fail(401, "Not logged in");
        }
        return u;
    }

    /** sign = lowercase hex SHA-256 of appKey|token|id. */
    private void checkSign(Req r, String id) {
        String expected = sha256(seed.get("app_key").getAsString() + "|" + token(r) + "|" + id);
        if (!expected.equals(r.query.get("sign"))) {
            throw new Fail(403, "Invalid signature");
        }
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (value != null && u.has(key) && u.get(key).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject userJson(JsonObject u) {
        JsonObject json = new JsonObject();
        json.add("id", u.get("id"));
        json.add("name", u.get("name"));
        json.add("account", u.get("account").deepCopy());
        return json;
    }

    private static String accountId(JsonObject u) {
        return u.getAsJsonObject("account").get("account_id").getAsString();
    }

    // ---- ads server

    private Out ads(Req r, String p) {
        switch (p) {
            case "inventories": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("inventories")) {
                    JsonObject inv = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("id", inv.get("id"));
                    item.add("code", inv.get("code"));
                    item.add("conditions", inv.has("conditions") ? inv.get("conditions") : new JsonArray());
                    list.add(item);
                }
                return ok(list);
            }
            case "request": {
                JsonObject inv = inventory(r);
                String code = inv.get("code").getAsString();
                JsonObject creative = seed.getAsJsonObject("ads")
                        .getAsJsonObject(inv.has("ad") ? inv.get("ad").getAsString() : code);
                if (creative == null) {
                    throw new Fail(404, "No ad");
                }
                JsonObject data = seed.getAsJsonObject("ad_base").deepCopy();
                for (Map.Entry<String, JsonElement> e : creative.entrySet()) {
                    if (e.getKey().equals("metaData")) {
                        for (Map.Entry<String, JsonElement> m : e.getValue().getAsJsonObject().entrySet()) {
                            data.getAsJsonObject("metaData").add(m.getKey(), m.getValue());
                        }
                    } else {
                        data.add(e.getKey(), e.getValue());
                    }
                }
                return ok(JsonParser.parseString(fill(data).toString().replace("{code}", code)));
            }
            case "tracking/view": {
                int id = inventory(r).get("id").getAsInt();
                adViews.put(id, adViews(id) + 1);
                JsonObject data = new JsonObject();
                data.addProperty("views", adViews.get(id));
                return ok(data);
            }
            default:
                throw new Fail(404, "Not found");
        }
    }

    /** The inventory named by inventory_id (else inventory_code), from the query or else the headers. */
    private JsonObject inventory(Req r) {
        String id = r.query.containsKey("inventory_id") ? r.query.get("inventory_id") : r.headers.get("inventory-id");
        String code = r.query.containsKey("inventory_code") ? r.query.get("inventory_code")
                : r.headers.get("inventory-code");
        for (JsonElement e : seed.getAsJsonArray("inventories")) {
            JsonObject inv = e.getAsJsonObject();
            if (!empty(id) && !id.equals("0") ? inv.get("id").getAsString().equals(id)
                    : inv.get("code").getAsString().equals(code)) {
                return inv;
            }
        }
        throw new Fail(404, "No ad");
    }

    // ---- web pages

    private Out web(Req r, String p) {
        Map<String, String> values = new HashMap<>();
        String page;
        Matcher m = Pattern.compile("page/(\\d+)").matcher(p);
        if (p.equals("payment")) {
            JsonObject u = tokens.get(r.query.get("token"));
            if (u == null) {
                return new Out(401, "text/html; charset=utf-8",
                        "<html><body><h2>401</h2><p>Not logged in</p></body></html>".getBytes(StandardCharsets.UTF_8));
            }
            page = "payment.html";
            values.put("name", u.get("name").getAsString());
            for (String key : new String[] {"token", "role_id", "area_id", "state"}) {
                values.put(key, r.query.get(key));
            }
        } else if (p.equals("popup")) {
            page = "popup.html";
        } else if (m.matches()) {
            String title = subMenuTitle(Integer.parseInt(m.group(1)));
            if (title == null) {
                throw new Fail(404, "Not found");
            }
            page = "page.html";
            values.put("id", m.group(1));
            values.put("title", title);
        } else {
            throw new Fail(404, "Not found");
        }
        String html;
        try {
            html = read("web/" + page).replace("{base}", base);
        } catch (IOException e) {
            throw new Fail(500, e.toString());
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            html = html.replace("{" + e.getKey() + "}", escape(e.getValue()));
        }
        return new Out(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private String subMenuTitle(int id) {
        for (JsonElement menu : seed.getAsJsonObject("config").getAsJsonArray("menu")) {
            for (JsonElement sub : menu.getAsJsonObject().getAsJsonArray("sub_menu")) {
                if (sub.getAsJsonObject().get("id").getAsInt() == id) {
                    return sub.getAsJsonObject().get("title").getAsString();
                }
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---- replies and helpers

    private static Out json(int status, JsonElement json) {
        return new Out(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Out error(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", status);
        json.addProperty("message", message);
        return json(status, json);
    }

    /** {"code":0,"message":"","data":data} (no data when null). */
    private static Out ok(JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("message", "");
        if (data != null) {
            json.add("data", data);
        }
        return json(200, json);
    }

    /** The signed-call envelope: data is the base64 of the data's JSON. */
    private static Out encoded(JsonElement data) {
        return ok(new JsonPrimitive(
                Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8))));
    }

    private JsonElement fill(JsonElement json) {
        return JsonParser.parseString(json.toString().replace("{base}", base));
    }

    private static <K, V> List<V> listOf(Map<K, List<V>> map, K key) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new Fail(400, "Bad encoding");
            }
        }
        return map;
    }
}
