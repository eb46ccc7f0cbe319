/*
 * Holds one shared OkHttpClient and hands out Retrofit service proxies, cached per service class
 * and base URL. getService checks the service cache, then a Retrofit cache under the same key, and
 * only then builds a new Retrofit. That Retrofit uses the RxJava2 call adapter and the non-strict
 * SimpleXml converter, so responses are parsed as XML.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitManager3 {
    /**
     * Both caches use the key canonical class name + "@" + base URL, so two services on one URL
     * each get their own Retrofit.
     */
    private final Map<String, Object> serviceCache = new ConcurrentHashMap<>();
    private final Map<String, Retrofit> retrofitCache = new ConcurrentHashMap<>();

    private final OkHttpClient client;

    private volatile static RetrofitManager3 instance;

    public static RetrofitManager3 getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (RetrofitManager3.class) {
                if (instance == null) {
                    instance = new RetrofitManager3();
                }
            }
        }

        return instance;
    }

    private RetrofitManager3() {
        HttpClientManager.SslConfig sslConfig  = HttpClientManager.createSslConfig();
        // Reads and writes time out after 20 seconds, and the logging interceptor is the only
        // interceptor. TLS uses the socket factory and trust manager from
        // HttpClientManager.createSslConfig.
        client = new OkHttpClient.Builder()
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .addInterceptor(Interceptors.createLoggingInterceptor())
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .hostnameVerifier((hostname, session) -> verifyHost(hostname, session))
                .build();
    }

    @NonNull
    public <T> T getService(@NonNull String baseUrl, @NonNull Class<T> serviceClass) {
        String cacheKey = serviceClass.getCanonicalName() + "@" + baseUrl;
        // noinspection unchecked
        T service = (T) serviceCache.get(cacheKey);
        if (service != null) {
            return service;
        }
        Retrofit retrofit = retrofitCache.get(cacheKey);
        if (retrofit == null) {
            retrofit = createRetrofit(baseUrl);
            retrofitCache.put(cacheKey, retrofit);
        }
        service = retrofit.create(serviceClass);
        serviceCache.put(cacheKey, service);
        return service;
    }

    private Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                .build();
    }

    private static boolean verifyHost(String hostname, SSLSession session) {
        // Host names are checked by the platform's default HTTPS hostname verifier.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
