/*
 * Holds one OkHttpClient and Gson for the app and hands out Retrofit service proxies, cached by
 * interface and base URL. Every Retrofit built here shares that client, so the interceptors, SSL
 * setup and in-memory cookie jar apply to all services. Each Retrofit supports RxJava2 and
 * LiveData return types with Gson conversion.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.net.CookieManager;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager2 {
    private static volatile RetrofitManager2 instance;
    /**
     * Both caches use the same key, so one interface on two base URLs gets two Retrofits and two
     * proxies.
     */
    private final Map<String, Object> serviceCache;
    private final Map<String, Retrofit> retrofitCache;
    private final OkHttpClient.Builder clientBuilder;

    @NonNull
    private OkHttpClient client;
    private final Gson gson;

    private RetrofitManager2() {
        serviceCache = new ConcurrentHashMap<>();
        retrofitCache = new ConcurrentHashMap<>();
        final HttpClientManager.SslConfig sslConfig = HttpClientManager.createSslConfig();
        // Interceptors run in the order added. Headers are set before logging, and on the way back
        // the response interceptor sees the reply first.
        clientBuilder = new OkHttpClient.Builder()
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .addInterceptor(Interceptors.createHeaderInterceptor())
                .addInterceptor(Interceptors.createLoggingInterceptor())
                .addInterceptor(Interceptors.createResponseInterceptor())
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .cookieJar(new JavaNetCookieJar(new CookieManager()))
                .hostnameVerifier((hostname, session) -> verifyHostname(hostname, session));

        client = clientBuilder.build();
        gson = GsonFactory.createGson();
    }

    public static RetrofitManager2 getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager2.class) {
                if (instance == null) {
                    instance = new RetrofitManager2();
                }
            }
        }

        return instance;
    }

    /**
     * 创建网络请求接口
     *
     * @param baseUrl 基础地址
     * @param tClass  接口类型
     * @param <T>     接口类型
     * @return 网络请求接口
     */
    @NonNull
    public <T> T createService(@NonNull String baseUrl, @NonNull Class<T> tClass) {
        // E.g. interface a.b.Api with base "svc/" uses the key "a.b.Api@svc/". A cached proxy is
        // returned as is. Otherwise the Retrofit for the key is reused or built, and a new proxy
        // is stored.
        String cacheKey = tClass.getCanonicalName() + "@" + baseUrl;
        T cachedService = (T) serviceCache.get(cacheKey);
        if (cachedService != null) {
            return cachedService;
        }

        Retrofit cacheRetrofit = retrofitCache.get(cacheKey);
        if (cacheRetrofit == null) {
            cacheRetrofit = buildRetrofit(baseUrl);
            retrofitCache.put(cacheKey, cacheRetrofit);
        }

        T service = cacheRetrofit.create(tClass);
        serviceCache.put(cacheKey, service);
        return service;
    }

    /**
     * 获取 Gson 对象
     *
     * @return Gson
     */
    @NonNull
    public Gson getGson() {
        return gson;
    }

    /**
     * Retrofit asks call-adapter factories in order, so RxJava2 types are claimed first and
     * LiveData returns fall through to LiveDataCallAdapterFactory. Retrofit throws
     * IllegalArgumentException unless the base URL path ends in "/".
     */
    private Retrofit buildRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
