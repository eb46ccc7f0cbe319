// Part of the stand-in for the platform server, which can't be had: a small in-memory HTTP server on loopback
// that answers the paths and JSON shapes the app's clients use. This file: start/stop, router, JSON helpers and
// the state every service shares (users, sessions, tokens, component addresses).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;

/**
 * The platform server. Every non-abstract class of package {@code server} that implements {@link Service} is found
 * on the class path at start, created with its no-argument constructor and asked to register its routes, so a
 * platform service is added as one more file here. Answers are JSON (Gson) with HTTP 200; a handler throws
 * {@link #fail} for a refusal in the {"code","msg","data"} envelope.
 */
public class PlatformServer {

    /** One platform service area: registers its routes (and keeps its own in-memory data). */
    public interface Service {
        void register(PlatformServer server);
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Refusal codes the app's token store recognises: client token invalid, session (CTGT) invalid. */
    public static final String TOKEN_INVALID = "616628230";
    public static final String CTGT_INVALID = "2301972";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Service> services = new LinkedHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // CTGT -> userId
    private final Map<String, String> tokens = new ConcurrentHashMap<>();   // client token -> CTGT
    private final Map<String, String[]> components = new ConcurrentHashMap<>(); // componentId -> {version, context}
    private HttpServer http;
    private ExecutorService executor;
    private int port;

    /** A platform user; password kept as sha256(password + salt) in lowercase hex. */
    public static final class User {
        public final String userId;
        public final String name;
        public String phone;
        public String personId;
        public String personName;
        public String salt;
        public String pwHash;
        /** The platform makes the user change the password at the next sign-in. */
        public boolean mustChange;
        public int loginFailures;
        /** componentId -> permission codes (menu keys) the user has. */
        public final Map<String, List<String>> menus = new ConcurrentHashMap<>();
        /** System-management permission codes (UPM menus type "1"). */
        public final List<String> systemMenus = new CopyOnWriteArrayList<>();

        User(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }

        public void setPassword(String password) {
            salt = randomId().substring(0, 16);
            pwHash = sha256(password + salt);
        }

        /** True when key is this user's id, login name or phone number. */
        public boolean is(String key) {
            return key != null && (key.equals(userId) || key.equals(name) || key.equals(phone));
        }
    }

    public PlatformServer() {
        User owner = addUser("owner", "Owner@123");
        owner.phone = "13800138000";
        owner.personId = "person-owner-1";
        owner.personName = "张伟";
        // the owner app's menu filter (hik.ebg.owner.menu.MenuFilter) asks these services and keeps these codes
        owner.menus.put("cpaphone", Arrays.asList("cpaphone_menu_face_capture", "cpaphone_menu_room_manage",
                "cpaphone_menu_roommate_add", "cpaphone_menu_roommate_audit", "cpaphone_menu_one_key_call",
                "cpaphone_menu_qrcode_passage", "cpaphone_video", "ctphone_device"));
        owner.menus.put("vmphone", Collections.singletonList("vmphone_menu_key"));
        owner.menus.put("pcphone", Collections.singletonList("pcphone_menu_owner"));
        owner.menus.put("cpmphone", Arrays.asList("cpmphone_pay_owner", "cpmphone_repairs_owner"));
        owner.menus.put("cmasphone", Collections.singletonList("cmasphone_cmasbanner"));
        owner.menus.put("ctphone", Collections.singletonList("ctphone_cloud_talk"));
        owner.menus.put("tlnphone", Collections.singletonList("tlnphone_message_center"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 18080);
        int bound = new PlatformServer().start(port);
        System.out.println("platform server on 127.0.0.1:" + bound);
    }

    /** Binds 127.0.0.1:port (0 = any free port), registers every service and starts; returns the bound port. */
    public synchronized int start(int port) throws IOException {
        // The app first probes https://ADDRESS:PORT and falls back to http only when that fails. The JDK server would
        // take the TLS hello for the start of a request and wait for the rest until the client's read timeout, so a
        // connection whose request isn't read within about a second is closed: the probe fails fast and the fallback goes on.
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = http.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        routes.clear();
        services.clear();
        loadServices();
        http.start();
        return this.port;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
    }

    public int port() {
        return port;
    }

    /** http://127.0.0.1:port of this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** pattern: an absolute path whose segments may be {name} variables, e.g. /bic/v1/component/{componentId}. */
    public void register(String method, String pattern, Handler handler) {
        routes.add(new Route(method, split(pattern), handler));
    }

    /** The registered instance of a service class (for services that read each other's data), or null. */
    public <T extends Service> T service(Class<T> type) {
        return type.cast(services.get(type));
    }

    // ---- users, sessions, tokens

    public User addUser(String name, String password) {
        User user = new User(name, name);
        user.setPassword(password);
        users.put(user.userId, user);
        return user;
    }

    /** The user whose id, login name or phone number is key, or null. */
    public User findUser(String key) {
        if (key == null) return null;
        User user = users.get(key);
        if (user != null) return user;
        for (User u : users.values()) if (u.is(key)) return u;
        return null;
    }

    /** Opens a session for the user; returns its CTGT. */
    public String openSession(User user) {
        String ctgt = "TGT-" + randomId();
        sessions.put(ctgt, user.userId);
        return ctgt;
    }

    public User sessionUser(String ctgt) {
        String userId = ctgt == null ? null : sessions.get(ctgt);
        return userId == null ? null : users.get(userId);
    }

    /** A client token of the session (what requests carry in the "Token" header). */
    public String issueToken(String ctgt) {
        String token = "ST-" + randomId();
        tokens.put(token, ctgt);
        return token;
    }

    public User tokenUser(String token) {
        return token == null ? null : sessionUser(tokens.get(token));
    }

    /** Ends the session and its tokens. */
    public void endSession(String ctgt) {
        if (ctgt == null) return;
        sessions.remove(ctgt);
        tokens.values().removeIf(ctgt::equals);
    }

    // ---- components (what /hi/core/v1/service answers)

    /** Sets a component's version and context path (defaults "1.0.0" and "/" + componentId). */
    public void component(String componentId, String version, String context) {
        components.put(componentId, new String[]{version, context});
    }

    public String componentVersion(String componentId) {
        String[] c = components.get(componentId);
        return c == null ? "1.0.0" : c[0];
    }

    public String componentContext(String componentId) {
        String[] c = components.get(componentId);
        return c == null ? "/" + componentId : c[1];
    }

    // ---- JSON answers

    public static Map<String, Object> ok(Object data) {
        return envelope("0", "success", data);
    }

    public static Map<String, Object> envelope(String code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    /** A refusal in the envelope: throw it from a handler. */
    public static ApiError fail(String code, String msg) {
        return new ApiError(code, msg, null);
    }

    public static ApiError fail(String code, String msg, Object data) {
        return new ApiError(code, msg, data);
    }

    /** A LinkedHashMap of key, value, key, value... */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** A PNG of w x h pixels in one colour (0xRRGGBB), for the pictures the services keep. */
    public static byte[] png(int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public static final class ApiError extends RuntimeException {
        public final String code;
        public final Object data;

        ApiError(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A non-JSON answer (a picture, a file). */
    public static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: path variables, query, JSON body, headers and the signed-in user. */
    public static final class Req {
        public final HttpExchange exchange;
        private final PlatformServer server;
        private final Map<String, String> vars;
        private final Map<String, String> query = new HashMap<>();
        private JsonObject body;

        Req(PlatformServer server, HttpExchange exchange, Map<String, String> vars) {
            this.server = server;
            this.exchange = exchange;
            this.vars = vars;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (pair.isEmpty()) continue;
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        public String var(String name) {
            return vars.get(name);
        }

        public String query(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The JSON object body ({} when there is none). */
        public JsonObject body() {
            if (body == null) {
                try {
                    String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JsonElement e = text.trim().isEmpty() ? null : JsonParser.parseString(text);
                    body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (IOException | RuntimeException e) {
                    body = new JsonObject();
                }
            }
            return body;
        }

        public <T> T bodyAs(Class<T> type) {
            return GSON.fromJson(body(), type);
        }

        /** A query parameter, else a field of the JSON body, as text; null when absent. */
        public String str(String name) {
            String q = query.get(name);
            if (q != null) return q;
            JsonElement e = body().get(name);
            return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
        }

        public int integer(String name, int def) {
            try {
                String s = str(name);
                return s == null ? def : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The signed-in user: by the "Token" header (client token), else by the "CTGT" header (session). */
        public User user() {
            User user = server.tokenUser(header("Token"));
            return user != null ? user : server.sessionUser(header("CTGT"));
        }

        /** The signed-in user, else a refusal with the code the app treats as an invalid token / session. */
        public User requireUser() {
            User user = user();
            if (user == null) {
                throw fail(header("Token") == null && header("CTGT") != null ? CTGT_INVALID : TOKEN_INVALID, "未登录或登录已失效");
            }
            return user;
        }
    }

    // ---- internals

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String[] parts, Handler handler) {
            this.method = method;
            this.parts = parts;
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            if (path.length != parts.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), decode(path[i]));
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String[] path = split(ex.getRequestURI().getRawPath());
            Route route = null;
            Map<String, String> vars = null;
            boolean known = false;
            for (Route r : routes) {
                Map<String, String> v = r.match(path);
                if (v == null) continue;
                known = true;
                if (r.method.equalsIgnoreCase(method) || method.equals("HEAD") && r.method.equals("GET")) {
                    route = r;
                    vars = v;
                    break;
                }
            }
            if (route == null) {
                System.err.println("platform server: no route for " + method + " " + ex.getRequestURI());
                send(ex, known ? 405 : 404, "text/plain", (known ? "method not allowed" : "not found").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result;
            try {
                result = route.handler.handle(new Req(this, ex, vars));
            } catch (ApiError e) {
                result = envelope(e.code, e.getMessage(), e.data);
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(ex, raw.status, raw.contentType, raw.bytes);
            } else {
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod()); // the headers of a GET, no body
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Creates and registers every Service class of this package found on the class path. */
    private void loadServices() throws IOException {
        ClassLoader loader = PlatformServer.class.getClassLoader();
        Set<String> names = new TreeSet<>();
        Enumeration<URL> dirs = loader.getResources("server");
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files;
                try {
                    files = new File(url.toURI()).list();
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                if (files != null) names.addAll(Arrays.asList(files));
            } else if ("jar".equals(url.getProtocol())) {
                URLConnection c = url.openConnection();
                c.setUseCaches(false);
                try (JarFile jar = ((JarURLConnection) c).getJarFile()) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        String n = e.getName();
                        if (n.startsWith("server/") && n.indexOf('/', 7) < 0) names.add(n.substring(7));
                    }
                }
            }
        }
        for (String file : names) {
            if (!file.endsWith(".class") || file.contains("$")) continue;
            try {
                Class<?> type = Class.forName("server." + file.substring(0, file.length() - 6), true, loader);
                if (!Service.class.isAssignableFrom(type) || type.isInterface() || Modifier.isAbstract(type.getModifiers())) continue;
                Service service = (Service) type.getDeclaredConstructor().newInstance();
                services.put(type, service);
                service.register(this);
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot create service " + file, e);
            }
        }
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) if (!p.isEmpty()) parts.add(p);
        return parts.toArray(new String[0]);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String randomId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Random decimal digits. */
    public static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** SHA-256 of the UTF-8 text, lowercase hex. */
    public static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
