/*
 * Adds authentication and locale headers to every outgoing OkHttp request. The token is the
 * ServiceManager ticket or, when that is empty, a client token requested from HiCoreServerClient.
 * localeType comes from the application context, and domainId is added only when the multi-route
 * id is non-empty.
 */
package unnamed;

import android.text.TextUtils;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.manager.HiModuleManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token;
        Request request = chain.request();
        token = ServiceManager.getInstance().getTicket();
        // Only whether a token exists is logged; its value is masked.
        TlnpushLogger.debug(getClass().getSimpleName(),"token : "+(TextUtils.isEmpty(token) ? "empty" : "******"));
        if (TextUtils.isEmpty(token)) {
            token = HiCoreServerClient.getInstance().requestClientToken(false, true);
        }

        Request.Builder builder;
        String domainId = HiAccountUtils.getMultiRouteId();
        if (!TextUtils.isEmpty(domainId)) {
            // addHeader appends rather than replaces, so a request that already carries one of
            // these headers is sent with both values.
            builder = request.newBuilder().addHeader("token", token)
                    .addHeader("localeType", AppInfoUtils.getLocaleType(HiModuleManager.getInstance().getApplicationContext()))
                    .addHeader("domainId", domainId);
        } else {
            builder = request.newBuilder().addHeader("token", token)
                    .addHeader("localeType", AppInfoUtils.getLocaleType(HiModuleManager.getInstance().getApplicationContext()));
        }
        return chain.proceed(builder.build());
    }
}
