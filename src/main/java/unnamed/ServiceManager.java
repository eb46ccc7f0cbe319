/*
 * Resolves base URLs of platform services through the HiCoreServerClient registry, caching them
 * and the services' component versions per server address. requestServiceUrl looks up a service by
 * name and version, takes its context path and the address matching a port key and the user's
 * scheme, and emits the joined URL. A cached URL is emitted without any lookup. The class also
 * fronts a TokenStore and a DHEncryptStore and stores two listeners for other code to read.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.StringUtils;

import hik.business.bbg.publicbiz.R;
import hik.business.bbg.publicbiz.address.DHEncryptStore;
import hik.business.bbg.publicbiz.address.TokenStore;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.core.server.client.main.entity.HiServiceConfig;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;

import io.reactivex.Single;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务管理
 */
@SuppressWarnings("unused")
public class ServiceManager {

    /**
     * Both listeners are only stored and returned here; this class never calls them.
     */
    private TokenStore.OnTokenInvalidListener tokenInvalidListener;

    private static volatile ServiceManager instance;

    /**
     * Keys are the current server address followed by a name, so switching servers never returns
     * another server's URL. Entries last until clearCache.
     */
    private final Map<String, String> urlCache = new ConcurrentHashMap<>();
    private final Map<String, String> versionCache = new ConcurrentHashMap<>();

    private final TokenStore tokenStore;
    private final DHEncryptStore dhEncryptStore;
    private TokenStore.OnCTGTInvalidListener ctgtInvalidListener;

    private ServiceManager() {
        tokenStore = new TokenStore();
        dhEncryptStore = new DHEncryptStore();
    }

    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }

        return instance;
    }

    /**
     * 设置当客户端证书失效的监听
     *
     * @param listener 当客户端证书失效的监听
     */
    public void setOnCTGTInvalidListener(TokenStore.OnCTGTInvalidListener listener) {
        ctgtInvalidListener = listener;
    }

    /**
     * 返回客户端证书失效的监听
     *
     * @return 客户端证书失效的监听
     */
    public TokenStore.OnCTGTInvalidListener getCtgtInvalidListener() {
        return ctgtInvalidListener;
    }

    /**
     * 返回 Token 无效的时间监听
     *
     * @return Token 无效的时间监听
     */
    public TokenStore.OnTokenInvalidListener getTokenInvalidListener() {
        return tokenInvalidListener;
    }

    /**
     * 设置当前 Token 无效或未初始化时执行的内容
     *
     * @param listener 当前 Token 无效或未初始化时执行的内容
     */
    public void setOnTokenInvalidListener(TokenStore.OnTokenInvalidListener listener) {
        tokenInvalidListener = listener;
    }

    /**
     * 获取当前 Token
     *
     * @return 当前token
     */
    @WorkerThread
    @Nullable
    public String getCurrentToken() {
        return tokenStore.fetchToken();
    }

    /**
     * 获取一次性 Token，即Ticket
     *
     * @return 当前Ticket
     */
    @WorkerThread
    @Nullable
    public String getTicket() {
        return tokenStore.getShortToken();
    }

    /**
     * 获取未包含 TGT 的 Token，仅用于登录获取 TGT
     *
     * @return 不包含 TGT 的 Token
     */
    @Nullable
    public String getStoredToken() {
        return tokenStore.getCachedToken();
    }

    /**
     * 获取DH加密是使用的公钥
     *
     * @return 公钥
     */
    @NonNull
    public String getDhPublicKey() {
        // Both DH getters delegate to dhEncryptStore on every call; nothing is cached in this
        // class.
        return dhEncryptStore.generateUuid();
    }

    /**
     * 获取DH加密是使用的私钥
     *
     * @return 私钥
     */
    @NonNull
    public String getDhPrivateKey() {
        return dhEncryptStore.generateShortId();
    }


    /**
     * 依据应用 appKey 获取对应 Token
     *
     * @return token
     */
    @WorkerThread
    @Nullable
    public String getTokenFor(@Nullable String appKey) {
        return tokenStore.requestTokenFor(appKey);
    }

    /**
     * 清除 Token 相关数据
     */
    public void clearTokens() {
        // Only the store's short token is cleared. Cached URLs and versions stay; see clearCache.
        tokenStore.clearShortToken();
    }

    /**
     * 清除缓存的数据
     */
    public void clearCache() {
        urlCache.clear();
        versionCache.clear();
    }

    /**
     * 请求指定服务的网络地址
     *
     * @param serviceName 服务名称
     * @param version     服务的版本号
     * @return 服务的网络地址
     */
    @NonNull
    public Single<String> requestServiceUrl(@NonNull String serviceName,
                                            @NonNull String version
    ) {
        // Uses the "webPort" address and, through the four-argument form, the user's scheme.
        return requestServiceUrl(serviceName, version, "webPort");
    }

    /**
     * 请求指定服务的网络地址
     *
     * @param serviceName 服务名称
     * @param version     服务的版本号
     * @param port        服务端口类型，比如“webPort”
     * @return 服务的网络地址
     */
    @NonNull
    public Single<String> requestServiceUrl(@NonNull String serviceName,
                                            @NonNull String version,
                                            @NonNull String port
    ) {
        return requestServiceUrl(serviceName, version, null, new String[]{port});
    }

    /**
     * 请求指定服务的网络地址
     *
     * @param serviceName 服务名称
     * @param version     服务的版本号
     * @param protocol    服务使用的协议，比如“http”
     * @param portKeys    服务端口类型，比如“webPort”
     * @return 服务的网络地址
     */
    @NonNull
    public Single<String> requestServiceUrl(@NonNull String serviceName,
                                            @NonNull String version,
                                            @Nullable String protocol,
                                            @Nullable String[] portKeys
    ) {
        // Single.create defers the work to each subscription and runs it on the subscribing
        // thread, so callers choose the thread with subscribeOn. A BBGException thrown by
        // findService is caught by RxJava and delivered as onError.
        return Single.create(emitter -> {
            // Name and version are joined without a separator: "logservice" and "log" give
            // "logservicelog". cacheUrl then prefixes the server address.
            String cacheKey = serviceName + version;
            String cachedUrl = getCachedUrl(cacheKey);
            if (TextUtils.isEmpty(cachedUrl)) {
                HiService hiService;
                String contextPath;
                String url = null;

                switch (serviceName) {
                    // The log service is looked up under its own name first, and under "@bic" if
                    // that has no addresses. Its context comes from the service config.
                    case "logservice":
                        hiService = findService(new String[]{serviceName, "@bic"}, version);
                        contextPath = getContextPath(hiService.getServiceConfigs(), serviceName) + "/";
                        break;

                    case "mps":
                        hiService = findService(new String[]{serviceName}, version);
                        // The push service uses a fixed path with no trailing slash, unlike the
                        // other cases.
                        contextPath = "/mps/websocket";
                        break;

                    default:
                        hiService = findService(new String[]{serviceName}, version);
                        contextPath = getContextPath(hiService.getServiceConfigs(), serviceName) + "/";
                        break;
                }


                // The version is cached before an address is chosen, so it is stored even when no
                // port key matches and the Single fails.
                cacheVersion(serviceName, hiService.getComponentVersion());

                String[] keys = portKeys;
                // Null or empty keys fall back to "webPort". Keys are tried in order and the first
                // with a matching address wins; e.g. the log service tries "webPort" and then
                // "port".
                if ((keys == null) || (keys.length == 0)) {
                    keys = new String[]{"webPort"};
                }
                for (String key : keys) {
                    HiServiceAddress address = findAddress(hiService.getServiceAddresses(), key, protocol);
                    if (address != null) {
                        // The port is passed as text because MessageFormat would group a number,
                        // turning 8443 into "8,443". The result is protocol, "://", host, ":",
                        // port and context path, with nothing in between.
                        url = MessageFormat.format("{0}://{1}:{2}{3}",
                                address.getNetProtocol(),
                                getAddressHost(address),
                                String.valueOf(address.getPort()),
                                contextPath
                        );
                        break;
                    }
                }


                // Only a non-empty URL is cached. A miss emits a BBGException with code -1, and
                // the next subscription repeats the whole lookup.
                if (!TextUtils.isEmpty(url)) {
                    cacheUrl(cacheKey, url);
                    emitter.onSuccess(url);
                } else {
                    emitter.onError(
                            new BBGException(
                                    -1,
                                    StringUtils.getString(R.string.bbg_publicbiz_service_not_found_holder, serviceName)
                            )
                    );
                }
            } else {
                emitter.onSuccess(cachedUrl);
            }
        });
    }

    /**
     * 获取缓存中的服务地址
     *
     * @param serviceName 服务名称
     * @param version     服务的版本号
     * @return 服务地址
     */
    @Nullable
    public String getCachedUrl(String serviceName, String version) {
        // Uses the same name-plus-version key as requestServiceUrl, so it returns only what a
        // successful request cached for the current server.
        return getCachedUrl(serviceName + version);
    }

    /**
     * 请求日志服务地址
     *
     * @return 日志服务地址
     */
    @NonNull
    public Single<String> requestLogServiceUrl() {
        // A null protocol makes findAddress use getUrlScheme; "webPort" is tried before "port".
        return requestServiceUrl(
                "logservice",
                "log",
                null,
                new String[]{"webPort", "port"}
        );
    }

    /**
     * 请求消息推送服务地址
     *
     * @return 消息推送服务地址
     */
    public Single<String> requestMpsUrl() {
        return requestServiceUrl(
                "mps",
                "mps",
                null,
                new String[]{"websocketPort"}
        );
    }

    /**
     * 获取应用Id
     *
     * @return 应用Id
     */
    public String getAppId() {
        return HiAccountUtils.getUserIndexCode();
    }

    /**
     * 获取服务器地址
     *
     * @return 服务器地址
     */
    @Nullable
    public String getServerAddress() {
        return HiAccountUtils.getPlatformAddress();
    }

    /**
     * 获取当前用户默认的网络协议
     *
     * @return https / http
     */
    public String getUrlScheme() {
        // Without an account or server address the scheme defaults to "https". Otherwise it is the
        // server address's own scheme, e.g. "http" for an http address. An address without a
        // scheme yields null here.
        if (HiAccountUtils.getAccount() == null) {
            return "https";
        }
        String serverAddress = getServerAddress();
        return TextUtils.isEmpty(serverAddress)
                ? "https"
                : URI.create(serverAddress).getScheme();
    }

    /**
     * 缓存访问后台对应的网络地址
     *
     * @param serviceName 服务名称
     * @param address     网络地址
     * @return 服务地址
     */
    public String cacheUrl(String serviceName, String address) {
        // Returns the URL previously cached under the key, or null, as Map.put does. A null server
        // address makes the key start with the text "null".
        return urlCache.put(getServerAddress() + serviceName, address);
    }

    /**
     * 获取缓存 Url 地址
     *
     * @param serviceName 组件名称
     * @return 缓存的地址
     */
    @Nullable
    public String getCachedUrl(String serviceName) {
        return urlCache.get(getServerAddress() + serviceName);
    }


    /**
     * 缓存组件版本
     *
     * @param serviceId      服务id
     * @param serviceVersion 服务版本
     * @return 服务版本
     */
    private String cacheVersion(String serviceId, String serviceVersion) {
        // Keyed by server address plus service id only, so a later lookup of the same service
        // under another version overwrites it.
        return versionCache.put(getServerAddress() + serviceId, serviceVersion);
    }

    /**
     * 获取缓存的服务版本
     *
     * @param serviceId 组件 ID
     * @return 服务版本
     */
    public String getCachedVersion(String serviceId) {
        return versionCache.get(getServerAddress() + serviceId);
    }

    /**
     * 返回服务对象
     *
     * @param serviceNames 服务名称
     * @param version      服务版本号
     * @return 服务对象
     */
    @NonNull
    private HiService findService(@NonNull String[] serviceNames, @NonNull String version) throws BBGException {
        HiService service = null;

        // Names are tried in order, stopping at the first service with at least one address.
        // service keeps the last result, so the check below judges that one.
        for (String name : serviceNames) {
            service = queryService(name, version);
            if (service != null
                    && service.getServiceAddresses() != null
                    && !service.getServiceAddresses().isEmpty()
            ) {
                break;
            }
        }

        if (service == null
                || service.getServiceAddresses() == null
                || service.getServiceAddresses().isEmpty()
        ) {
            // The registry's last error, if any, supplies the code and message. Otherwise the code
            // is 2002, with the first name in the message.
            HiError error = HiErrorManager.getLastError();
            if (error == null) {
                throw new BBGException(
                        2002L,
                        StringUtils.getString(R.string.bbg_publicbiz_service_not_found_holder,
                                serviceNames.length > 0 ? serviceNames[0] : "")
                );
            } else {
                throw new BBGException(error.getErrorCode(), error.getErrorMessage());
            }
        }

        return service;
    }

    /**
     * 返回上下文
     *
     * @param configs 配置
     * @param code    组件编码
     * @return 配置
     */
    @NonNull
    private String getContextPath(@Nullable List<HiServiceConfig> configs,
                                  @NonNull String code
    ) {
        // The default is "/" plus the code, e.g. "/logservice". The first config keyed "@context"
        // replaces it with that config's value, unchanged.
        String context = "/" + code;
        if (configs == null || configs.isEmpty()) {
            return context;
        }

        for (HiServiceConfig config : configs) {
            if (!TextUtils.equals("@context", config.getKey())) {
                continue;
            }

            context = config.getValue();
            break;
        }

        return context;
    }

    /**
     * 找到指定服务地址
     *
     * @param addresses 地址列表
     * @param type      地址类型
     * @param scheme    协议类型
     * @return 对应地址
     */
    @Nullable
    private HiServiceAddress findAddress(@Nullable List<HiServiceAddress> addresses,
                                         @Nullable String type,
                                         @Nullable String scheme
    ) {
        if (addresses == null || addresses.isEmpty() || TextUtils.isEmpty(type)) {
            return null;
        }

        // With no scheme given, the user's scheme from getUrlScheme decides between several
        // addresses.
        if (TextUtils.isEmpty(scheme)) {
            scheme = getUrlScheme();
        }

        List<HiServiceAddress> candidates = new ArrayList<>();
        for (HiServiceAddress address : addresses) {
            if (!TextUtils.equals(type, address.getKey())) {
                continue;
            }
            candidates.add(address);
        }

        if (candidates.isEmpty()) {
            return null;
        }

        // A single candidate is returned whatever its protocol; the scheme matters only when
        // several addresses share the type.
        if (candidates.size() == 1) {
            // 只有一个候选者的时候就使用该候选者
            return candidates.get(0);
        }

        // E.g. http and https webPort entries with scheme https give the https one. When none
        // matches, null is returned and the caller tries its next port key.
        for (HiServiceAddress candidate : candidates) {
            if (TextUtils.equals(scheme, candidate.getNetProtocol())) {
                // 协议要跟用户的配置相同
                return candidate;
            }
        }

        return null;
    }

    /**
     * 查找服务
     *
     * @param name    名字
     * @param version 版本号
     * @return 查询到的结果
     */
    private HiService queryService(@NonNull String name, @NonNull String version) {
        // A null result, or one without addresses, is handled by findService.
        return HiCoreServerClient.getInstance().queryServiceV2(name, version);
    }

    /**
     * 获取地址的 IP
     *
     * @param address 地址
     * @return IP 或 域名
     */
    public String getAddressHost(@NonNull HiServiceAddress address) {
        // A domain name, when present, is preferred over the IP.
        return TextUtils.isEmpty(address.getDomainName())
                ? address.getIP()
                : address.getDomainName();
    }
}
