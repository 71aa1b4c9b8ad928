// Stand-in for the company's field-service server (and Google's geocode and places services): start, HTTP plumbing, login and sessions.
package com.welvavex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The running stand-in. Its state lives in JDK collections kept in the system properties, so every
 * class loader of one JVM (Robolectric makes several) sees the same server and the same data.
 */
public final class StubServer {
    public static final String HOST = "https://127.0.0.1";
    private static final String KEY = "com.welvavex.stub.state";
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Object> state;

    private StubServer(Map<String, Object> state) {
        this.state = state;
    }

    /** Starts the server once per JVM (later calls return the running one); seeds the data on first start. */
    public static StubServer start() {
        StubServer s = new StubServer(shared());
        synchronized (s.state) {
            s.state.putIfAbsent("sessions", new ConcurrentHashMap<String, Object>());
            s.state.putIfAbsent("tokens", new ConcurrentHashMap<String, Object>());
            if (!s.state.containsKey("data")) s.reset();
            if (!s.state.containsKey("servers")) s.state.put("servers", s.listen());
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shared() {
        Map<Object, Object> props = System.getProperties();
        synchronized (props) {
            Object o = props.get(KEY);
            if (o == null) props.put(KEY, o = new ConcurrentHashMap<String, Object>());
            return (Map<String, Object>) o;
        }
    }

    public void stop() {
        synchronized (state) {
            Object servers = state.remove("servers");
            if (servers != null) for (Object s : (List<?>) servers) ((HttpServer) s).stop(0);
        }
    }

    /** Back to the seed data: drops everything the app posted (logins stay valid); times count from now. */
    public void reset() {
        synchronized (state) {
            try {
                String file = System.getProperty("stub.data", "stubs/server/data.json");
                state.put("data", GSON.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Object.class));
            } catch (Exception e) {
                throw new IllegalStateException("stub data: " + e, e);
            }
            state.put("base", System.currentTimeMillis());
            state.put("posted", new ConcurrentHashMap<String, Object>());
            state.put("seq", new long[]{1000});
            FieldService.materialize(this);
        }
    }

    /** Ends every login session and bearer token, as the server does when they expire. */
    public void expireSessions() {
        sessions().clear();
        tokens().clear();
    }

    /** The live data tree (seed plus what the app posted), as parsed from data.json. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> data() {
        return (Map<String, Object>) state.get("data");
    }

    /** A list of the live data, e.g. "landmarks", "comments", "events", "tasks". */
    public List<Map<String, Object>> list(String key) {
        return lst(data(), key);
    }

    /** What the app sent, in arrival order: "landmarks", "comments", "files", "events", "logs", "tasks". */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> posted(String kind) {
        Map<String, Object> p = (Map<String, Object>) state.get("posted");
        synchronized (state) {
            return (List<Map<String, Object>>) p.computeIfAbsent(kind, k -> new ArrayList<Map<String, Object>>());
        }
    }

    /** The time the data was seeded: every offset in data.json counts from it. */
    public long base() {
        return ((Number) state.get("base")).longValue();
    }

    String nextId(String prefix) {
        long[] seq = (long[]) state.get("seq");
        return prefix + (++seq[0]);
    }

    private List<HttpServer> listen() {
        List<HttpServer> servers = new ArrayList<>();
        try {
            char[] pass = System.getProperty("stub.pass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Another JVM on this machine may hold the ports for a while: wait up to two minutes for them.
            for (long until = System.currentTimeMillis() + 120_000L; ; Thread.sleep(1000)) {
                try {
                    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    servers.add(https);
                    servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
                    break;
                } catch (BindException e) {
                    for (HttpServer s : servers) s.stop(0);
                    servers.clear();
                    if (System.currentTimeMillis() > until) throw e;
                }
            }
            for (HttpServer s : servers) {
                s.createContext("/", this::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            return servers;
        } catch (Exception e) {
            for (HttpServer s : servers) s.stop(0);
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    static final class Reply {
        int code;
        String type;
        byte[] body;
        List<String> cookies = new ArrayList<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) {
        Reply r;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (state) {
                r = route(ex, in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, m("error", m("code", 500, "message", String.valueOf(e))));
        }
        try {
            for (String c : r.cookies) ex.getResponseHeaders().add("Set-Cookie", c);
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        } catch (Exception ignored) {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, byte[] in) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        // Maps paths are answered before the HTTPS check, so this stub serves them over plain HTTP
        // on port 80 as well as HTTPS, with no session or bearer token needed; Google's geocode
        // and places web services answer only over HTTPS.
        if (path.startsWith("/maps/api/")) return Google.handle(this, path, q);
        if (!(ex instanceof HttpsExchange)) return json(404, m("error", "not found"));
        String verb = ex.getRequestMethod();
        if (path.equals("/apps/uiservice/login") && verb.equals("POST")) return login(in);
        Map<String, Object> cookieUser = user(cookie(ex, "auth_tkt"), "sessions");
        if (path.equals("/wsapi/v3/token")) {
            if (cookieUser == null) return json(401, m("error", "ERR_NOT_AUTHENTICATED"));
            String t = random();
            tokens().put(t, new Object[]{cookieUser.get("username"), System.currentTimeMillis() + 3600_000L});
            return json(200, m("access_token", t, "expires_in", 3600));
        }
        if (path.startsWith("/apps/")) {
            if (cookieUser == null) return json(401, m("error", "ERR_NOT_AUTHENTICATED"));
            String body = new String(in, StandardCharsets.UTF_8);
            return path.startsWith("/apps/gismap/") ? FieldService.soap(this, body) : FieldService.rpc(this, path, body, cookieUser);
        }
        if (path.startsWith("/wsapi/v3/") || path.startsWith("/wm-rest/")) {
            Map<String, Object> u = cookieUser != null ? cookieUser : bearerUser(ex.getRequestHeaders().getFirst("Authorization"));
            if (u == null) return json(401, m("error", "ERR_NOT_AUTHENTICATED"));
            if (path.startsWith("/wm-rest/")) return FieldmasterDataRoutes.wmRest(this, verb, path, ex.getRequestURI().getRawQuery(), in);
            Reply fieldmaster = FieldmasterDataRoutes.rest(this, verb, path.substring("/wsapi/v3/".length()).split("/"), q, in);
            if (fieldmaster != null) return fieldmaster;
            return FieldService.rest(this, verb, path.substring("/wsapi/v3/".length()), q, in,
                    ex.getRequestHeaders().getFirst("Content-Type"), u);
        }
        return json(404, m("error", "not found"));
    }

    private Reply login(byte[] in) {
        Map<String, Object> b = map(GSON.fromJson(new String(in, StandardCharsets.UTF_8), Object.class));
        for (Map<String, Object> u : list("users")) {
            if (b != null && u.get("username").equals(b.get("username")) && u.get("password").equals(b.get("password"))) {
                String tkt = random();
                sessions().put(tkt, u.get("username"));
                Reply r = json(200, m("status", "OK", "tidUser", false));
                r.cookies.add("auth_tkt=" + tkt + "; Path=/");
                r.cookies.add("LOGIN_TIMESTAMP=" + System.currentTimeMillis() + "; Path=/");
                return r;
            }
        }
        return json(401, m("error", "ERR_INVALID_USER_CREDENTIALS"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> sessions() {
        return (Map<String, Object>) state.get("sessions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> tokens() {
        return (Map<String, Object>) state.get("tokens");
    }

    private Map<String, Object> user(String key, String table) {
        Object name = key == null ? null : ((Map<?, ?>) state.get(table)).get(key);
        for (Map<String, Object> u : list("users")) if (u.get("username").equals(name)) return u;
        return null;
    }

    private Map<String, Object> bearerUser(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        Object[] t = (Object[]) tokens().get(header.substring(7).trim());
        if (t == null || (Long) t[1] < System.currentTimeMillis()) return null;
        for (Map<String, Object> u : list("users")) if (u.get("username").equals(t[0])) return u;
        return null;
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs != null) for (String h : hs) for (String c : h.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1].trim();
        }
        return null;
    }

    private static String random() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            String[] kv = p.split("=", 2);
            try {
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (Exception e) {
                q.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return q;
    }

    // Small helpers over the parsed JSON tree (maps, lists, Long and Double numbers).
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lst(Map<String, Object> m, String k) {
        Object o = m == null ? null : m.get(k);
        if (o == null && m != null) m.put(k, o = new ArrayList<>());
        return (List<Map<String, Object>>) o;
    }

    static String str(Map<String, Object> m, String k) {
        Object o = m == null ? null : m.get(k);
        return o == null ? null : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    static Double dbl(Map<String, Object> m, String k) {
        Object o = m == null ? null : m.get(k);
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null ? null : Double.valueOf(o.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Long lng(Map<String, Object> m, String k) {
        Double d = dbl(m, k);
        return d == null ? null : d.longValue();
    }

    /** Runs the server alone until the process is stopped (e.g. for curl). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in field-service server on " + HOST + " (HTTPS 443) and http://127.0.0.1 (HTTP 80)");
        Thread.currentThread().join();
    }
}
