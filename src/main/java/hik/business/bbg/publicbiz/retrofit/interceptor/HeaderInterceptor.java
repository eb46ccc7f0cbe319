/*
 * OkHttp interceptor that collects extra headers into a map and, if any are collected, rebuilds
 * the request with them before proceeding. userId is added only when Interceptors.loggingEnabled
 * is set and the request lacks one. Token is added when the request lacks one. In debug builds, a
 * non-empty Interceptors tag takes the place of each account value. Every registered HeaderMaker
 * then adds entries, and later keys overwrite earlier ones in the map.
 */
package hik.business.bbg.publicbiz.retrofit.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.AppUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ServiceManager;
import unnamed.Interceptors;
import unnamed.HiAccountUtils;

public class HeaderInterceptor implements Interceptor {

    /**
     * Static and shared by all instances; every request walks it in insertion order on the calling
     * network thread.
     */
    static final List<HeaderMaker> headerMakers = new ArrayList<>();

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originRequest = chain.request();

        Map<String, String> headers = new HashMap<>();
        if (Interceptors.loggingEnabled) {
            String userId = originRequest.header("userId");
            if (userId == null) {
                userId = originRequest.header("UserId");
            }
            if (userId == null) {
                String userIndexCode;
                // In debug builds, a non-empty URL-encoded responseTag becomes userId. Otherwise
                // the account index code is encoded and added only if non-empty.
                if (AppUtils.isAppDebug() && !TextUtils.isEmpty(userIndexCode = urlEncode(Interceptors.responseTag))) {
                    headers.put("userId", userIndexCode);
                } else {
                    userIndexCode = urlEncode(HiAccountUtils.getUserIndexCode());
                    if (!TextUtils.isEmpty(userIndexCode)) {
                        headers.put("userId", userIndexCode);
                    }
                }
            }
        }

        String token = originRequest.header("Token");
        if (token == null) {
            token = originRequest.header("token");
        }
        if (token == null) {
            if (AppUtils.isAppDebug() && !TextUtils.isEmpty(Interceptors.requestTag)) {
                // The debug token is sent as is, without the URL encoding applied to userId.
                headers.put("Token", Interceptors.requestTag);
            } else {
                token = ServiceManager.getInstance().getTicket();
                // A null ticket adds no Token header.
                if (token != null) {
                    headers.put("Token", token);
                }
            }
        }

        // 自定义更多header
        for (HeaderMaker maker : headerMakers) {
            Map<String, String> moreHeaders = maker.make();
            if (!moreHeaders.isEmpty()) {
                // Maker entries go into the same map, so a maker returning "Token" or "userId"
                // replaces the value chosen above.
                headers.putAll(moreHeaders);
            }
        }
        Set<Map.Entry<String, String>> headersEntries = headers.entrySet();
        if (!headersEntries.isEmpty()) {
            Request.Builder builder = originRequest.newBuilder();
            for (Map.Entry<String, String> headerEntry : headersEntries) {
                // addHeader appends rather than replaces, so a maker key already on the original
                // request ends up sent twice.
                builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }
            originRequest = builder.build();
        }


        return chain.proceed(originRequest);
    }

    /**
     * Null or empty input comes back unchanged. Otherwise the value is form-encoded as UTF-8, for
     * example "a b" becomes "a+b". If the charset is rejected, the raw value is returned.
     */
    private String urlEncode(@Nullable String value) {
        if (TextUtils.isEmpty(value))
            return value;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    public interface HeaderMaker {
        /**
         * Runs on the OkHttp worker thread for every request; the result must be non-null because
         * intercept calls isEmpty on it.
         */
        @WorkerThread
        @NonNull
        Map<String, String> make();
    }
}
