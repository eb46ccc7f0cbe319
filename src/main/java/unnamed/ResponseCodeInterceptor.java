/*
 * Rewrites JSON bodies of 200 responses whose business code is not "0" before they reach the
 * converter. It removes the data field and, when TokenStore reports the ctgt invalid, replaces
 * code and msg with the values that ApiResults.unwrapDataChecked recognises. Other responses pass
 * through untouched.
 */
package unnamed;

import androidx.annotation.NonNull;

import hik.business.bbg.publicbiz.address.TokenStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCodeInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        String contentType = response.header("Content-Type");

        if (contentType != null && contentType.contains("application/json")) {
            if (response.code() == 200 && body != null) {
                String raw = body.string();
                // A body that is not valid JSON skips the rewrite but is still rebuilt, unchanged,
                // in the finally block.
                try {
                    JSONObject json = new JSONObject(raw);
                    // optString gives "" when code is missing, so a body without a code is also
                    // treated as a failure.
                    if (!"0".equals(json.optString("code"))) {
                        if (TokenStore.isCtgtInvalid()) {
                            json.put("code", "0x00232014");
                            json.put("msg", "ctgt is error");
                        }

                        if (json.has("data")) {
                            // In org.json, putting null removes the key, so the data field
                            // disappears from the rewritten body.
                            json.put("data", null);
                        }

                        raw = json.toString();
                    }
                } catch (JSONException e) {
                } finally {
                    // The body can only be read once, so it is rebuilt from the (possibly rewritten) text
                    body = ResponseBody.create(MediaType.parse("application/json;charset=UTF-8"), raw);
                    response = response.newBuilder().body(body).build();
                }
            }
        }

        return response;
    }
}
