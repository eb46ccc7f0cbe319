package unnamed;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services for a base URL and JSON request bodies: create() through RetrofitManager2 (platform token,
 * CTGT checks), createService() for the sign-in calls, which come before any session and pass their token themselves.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    private OkHttpClient plain;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    @NonNull
    public <T> T create(@NonNull Class<T> service, @NonNull String baseUrl) {
        return RetrofitManager2.getInstance().createService(baseUrl, service);
    }

    @NonNull
    public synchronized <T> T createService(@NonNull Class<T> service, @NonNull String baseUrl) {
        if (plain == null) {
            HttpClientManager.SslConfig ssl = HttpClientManager.createSslConfig();
            plain = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                    .sslSocketFactory(ssl.socketFactory, ssl.trustManager).build();
        }
        return new Retrofit.Builder().baseUrl(baseUrl).client(plain)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(RetrofitManager2.getInstance().getGson()))
                .build().create(service);
    }

    /**
     * The map as a JSON body.
     */
    @NonNull
    public static RequestBody createRequestBody(@NonNull Map<String, ?> params) {
        return RequestBody.create(JSON, RetrofitManager2.getInstance().getGson().toJson(params));
    }

    @NonNull
    public static RequestBody buildRequestBody(@NonNull Map<String, ?> params) {
        return createRequestBody(params);
    }
}
