package unnamed;

import androidx.annotation.NonNull;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Retrofit services for a base URL (through RetrofitManager2) and JSON request bodies.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    @NonNull
    public <T> T create(@NonNull Class<T> service, @NonNull String baseUrl) {
        return RetrofitManager2.getInstance().createService(baseUrl, service);
    }

    @NonNull
    public <T> T createService(@NonNull Class<T> service, @NonNull String baseUrl) {
        return create(service, baseUrl);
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
