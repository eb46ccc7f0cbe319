// Stand-in for the in-house core server client (not available); written from its callers.
package hik.common.hi.core.server.client.main.business;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceMenu;
import hik.common.hi.core.server.client.main.protocol.IHiHeartbeatListener;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
 * Platform protocol of this stand-in: JSON over HTTP to scheme://host:port of HiAccount.getPlatformAddress()
 * (getCoreAddress() when that is empty). Requests carry the headers "CTGT" and "userIndexCode" of the account.
 * Every answer is {"code":"0","msg":"...","data":...}; another code (or HTTP status) fails the call, and
 * HiErrorManager.getLastError() then holds {code, msg}. Calls are synchronous (callers run them off the main thread).
 *   POST /hi/core/v1/token     {"debug":false,"longer":true[,"ticket":"..."]}  -> data {"token":"..."}
 *   GET  /hi/core/v1/menus?componentId=cpaphone&lang=zh_CN                   -> data [{"permissionCode":"cpaphone_menu_room_manage"}, ...]
 *   GET  /hi/core/v1/service?componentId=tlnc&serviceType=tlncweb            -> data {"componentVersion":"1.0.0",
 *        "serviceAddresses":[{"key":"webPort","netProtocol":"http","ip":"127.0.0.1","domainName":"","port":8080}],
 *        "serviceConfigs":[{"key":"@context","value":"/tlnc"}]}
 *   GET  /hi/core/v1/products                                                 -> data [{"releaseScope":"domestic"|"overseas"}]
 *   POST /hi/core/v1/keepalive {}  every 60 s after startKeepAlive()          -> data null; a refusal calls IHiHeartbeatListener
 *   POST /hi/core/v1/logout    {}                                             -> data null
 *   websocket (HiMessagePushManager): the mps service's address (tlnphone looks it up: componentId=mps, serviceType=mps,
 *        address key "websocketPort", context "/mps/websocket"), else /hi/core/v1/msg/websocket; ?userIndexCode=ID;
 *        server -> client text frames, each a JSON object such as {"module":"...","type_id":"...","result":"..."}
 */
public class HiCoreServerClient {
    private static final HiCoreServerClient INSTANCE = new HiCoreServerClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final long KEEP_ALIVE_SECONDS = 60;

    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private final Gson gson = new Gson();
    private final List<IHiLogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private final List<IHiHeartbeatListener> heartbeatListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> componentSets = new LinkedHashMap<>();
    private volatile HiAccount account;
    private volatile List<HiProductInfo> products;
    private ScheduledExecutorService keepAlive;

    public static HiCoreServerClient getInstance() {
        return INSTANCE;
    }

    public HiAccount getAccountInfo() {
        return account;
    }

    public void setAccountInfo(HiAccount account) {
        if (account != null) account.setLogin(true);
        this.account = account;
    }

    public String requestClientToken(boolean debug, boolean longer) {
        return requestClientToken(debug, longer, null);
    }

    public String requestClientToken(boolean debug, boolean longer, String ticket) {
        JsonObject body = new JsonObject();
        body.addProperty("debug", debug);
        body.addProperty("longer", longer);
        if (ticket != null) body.addProperty("ticket", ticket);
        JsonElement data = data(request("/hi/core/v1/token", body));
        return data != null && data.isJsonObject() && data.getAsJsonObject().has("token")
                ? data.getAsJsonObject().get("token").getAsString() : null;
    }

    public List<HiServiceMenu> queryMenu(String componentId, String lang) {
        return gson.fromJson(data(request("/hi/core/v1/menus", null, "componentId", componentId, "lang", lang)),
                new TypeToken<List<HiServiceMenu>>() {}.getType());
    }

    public HiService queryService(String componentId, String serviceType) {
        return gson.fromJson(data(request("/hi/core/v1/service", null, "componentId", componentId, "serviceType", serviceType)),
                HiService.class);
    }

    public HiService queryServiceV2(String componentId, String serviceType) {
        return queryService(componentId, serviceType);
    }

    /** Asks the platform for the products and keeps them for getProducts(); null when the call fails. */
    public List<HiProductInfo> queryProducts() {
        List<HiProductInfo> list = gson.fromJson(data(request("/hi/core/v1/products", null)),
                new TypeToken<List<HiProductInfo>>() {}.getType());
        if (list != null) products = list;
        return list;
    }

    /** The products of the last successful queryProducts(), or null. */
    public List<HiProductInfo> getProducts() {
        return products;
    }

    public synchronized void startKeepAlive() {
        stopKeepAlive();
        keepAlive = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "hi-keepalive");
            t.setDaemon(true);
            return t;
        });
        keepAlive.scheduleWithFixedDelay(this::heartbeat, KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
    }

    private synchronized void stopKeepAlive() {
        if (keepAlive != null) keepAlive.shutdownNow();
        keepAlive = null;
    }

    private void heartbeat() {
        JsonObject answer = request("/hi/core/v1/keepalive", new JsonObject());
        // no answer (network down) is tried again at the next beat; a refusal ends the session
        if (answer != null && !ok(answer)) {
            stopKeepAlive();
            for (IHiHeartbeatListener listener : heartbeatListeners) listener.heartbeatFailed();
        }
    }

    public boolean logout() {
        for (IHiLogoutListener listener : logoutListeners) listener.beforeLogout();
        stopKeepAlive();
        boolean done = ok(request("/hi/core/v1/logout", new JsonObject()));
        HiAccount current = account;
        if (current != null) current.setLogin(false);
        products = null;
        for (IHiLogoutListener listener : logoutListeners) listener.logoutFinished();
        return done;
    }

    public void registerComponentSets(String name, List<String> components) {
        synchronized (componentSets) {
            componentSets.put(name, components);
        }
    }

    /** Names of the registered component sets. */
    public String[] getComponentSets() {
        synchronized (componentSets) {
            return componentSets.keySet().toArray(new String[0]);
        }
    }

    public void registerCoreServerClientEventListener(IHiLogoutListener listener) {
        logoutListeners.add(listener);
    }

    public void registerCoreServerClientEventListener(IHiHeartbeatListener listener) {
        heartbeatListeners.add(listener);
    }

    /** path resolved against the account's platform address, or null when there is none. */
    public HttpUrl platformUrl(String path) {
        HiAccount current = account;
        if (current == null) return null;
        String address = TextUtils.isEmpty(current.getPlatformAddress()) ? current.getCoreAddress() : current.getPlatformAddress();
        if (TextUtils.isEmpty(address)) return null;
        HttpUrl base = HttpUrl.parse(address.contains("://") ? address : "http://" + address);
        return base == null ? null : base.resolve(path);
    }

    /** The answer envelope; null (and the last error set) when no answer came. A GET when body is null. */
    private JsonObject request(String path, JsonObject body, String... query) {
        HiErrorManager.setLastError(null);
        HttpUrl url = platformUrl(path);
        if (url == null) {
            HiErrorManager.setLastError(new HiError(-1, "no platform address"));
            return null;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (int i = 0; i + 1 < query.length; i += 2) urlBuilder.addQueryParameter(query[i], query[i + 1]);
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        HiAccount current = account;
        if (current.getCTGT() != null) builder.header("CTGT", current.getCTGT());
        if (current.getUserIndexCode() != null) builder.header("userIndexCode", current.getUserIndexCode());
        if (body != null) builder.post(RequestBody.create(JSON, body.toString()));
        JsonObject answer;
        try (Response response = http.newCall(builder.build()).execute()) {
            if (response.isSuccessful()) {
                answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            } else {
                answer = new JsonObject();
                answer.addProperty("code", String.valueOf(response.code()));
                answer.addProperty("msg", response.message());
            }
        } catch (Exception e) {
            HiErrorManager.setLastError(new HiError(-1, String.valueOf(e.getMessage())));
            return null;
        }
        if (!ok(answer)) {
            HiErrorManager.setLastError(new HiError(toInt(text(answer, "code")), text(answer, "msg")));
        }
        return answer;
    }

    private static boolean ok(JsonObject answer) {
        return answer != null && "0".equals(text(answer, "code"));
    }

    private static JsonElement data(JsonObject answer) {
        return ok(answer) ? answer.get("data") : null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int toInt(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
