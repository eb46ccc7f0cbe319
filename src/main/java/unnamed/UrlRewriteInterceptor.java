/*
 * Rewrites requests addressed to the local els or tlnc placeholder prefixes onto the real service
 * base URLs held in UserInfo before passing them down the chain. For each prefix, a resolve step
 * first checks the stored base URL. When that base is empty or still the placeholder, it calls the
 * matching ServerAddressResolver method through CountDownLatchUtils. The rewrite step then reads
 * the base from UserInfo again and swaps the prefix for it. A URL can match at most one of the two
 * prefixes, so at most one rewrite applies.
 */
package unnamed;

import android.text.TextUtils;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.common.bbg.tlnphone_net.utils.CountDownLatchUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().url().toString();
        TlnpushLogger.debug(getClass().getSimpleName(), "intercept: "+Thread.currentThread()+"\n"+url);

        // Resolution runs before the prefix check, so if the base URL was not yet known, the
        // address lookup has already been tried when UserInfo is read below.
        resolveElsUrl(url);

        if (url.startsWith("http://127.0.0.1/els/")) {
            String targetUrl = UserInfo.getInstance().getElsUrl();
            // If the base is still empty after resolution, the request is sent on to the
            // placeholder address unchanged.
            if (!TextUtils.isEmpty(targetUrl)) {
                // The part after the prefix is appended to the base with no separator added; for a
                // request path api/v3/eventLogs/7 the new URL is the els base followed directly by
                // that path.
                String address = url.substring("http://127.0.0.1/els/".length());

                String realUrl = targetUrl + address;
                TlnpushLogger.debug(getClass().getSimpleName(), "intercept: newBuilder " + realUrl);
                request = request.newBuilder().url(realUrl).build();
            }
        }

        resolveTlncUrl(url);

        // This test reads the original url string, not the possibly rewritten request; it cannot
        // match after an els rewrite because the two prefixes differ.
        if (url.startsWith("http://127.0.0.1/tlnc/")) {
            String tlncUrl = UserInfo.getInstance().getTlncUrl();
            if (!TextUtils.isEmpty(tlncUrl)) {
                String address = url.substring("http://127.0.0.1/tlnc/".length());

                String realUrl = tlncUrl+address;
                TlnpushLogger.debug(getClass().getSimpleName(), "intercept: newBuilder "+realUrl);

                request = request.newBuilder().url(realUrl).build();
            }
        }

        Request.Builder builder = request.newBuilder();
        return chain.proceed(builder.build());
    }

    public void resolveElsUrl(String url) {
         if (url.startsWith("http://127.0.0.1/els/")) {
            String elsUrl = UserInfo.getInstance().getElsUrl();
            if (!TextUtils.isEmpty(elsUrl) && !elsUrl.startsWith("http://127.0.0.1/els/")) {
                String realUrl = elsUrl + url.substring("http://127.0.0.1/els/".length());
                TlnpushLogger.debug(getClass().getSimpleName(), "intercept: newBuilder " + realUrl);
            } else {
                //同步获取els中的portal地址
                elsUrl = fetchElsBaseUrl();
                if (!TextUtils.isEmpty(elsUrl) && !"".equals(elsUrl)){
                    elsUrl.startsWith("http://127.0.0.1/els/");
                }
            }
        }
    }

    public void resolveTlncUrl(String url) {
        if (url.startsWith("http://127.0.0.1/tlnc/")) {
            String tlncUrl = UserInfo.getInstance().getTlncUrl();
            if (!TextUtils.isEmpty(tlncUrl) && !tlncUrl.startsWith("http://127.0.0.1/tlnc/")) {
                String realUrl = tlncUrl + url.substring("http://127.0.0.1/tlnc/".length());
                TlnpushLogger.debug(getClass().getSimpleName(), "intercept: newBuilder " + realUrl);
            } else {
                //同步获取tlnc中的portal地址
                tlncUrl = fetchTlncBaseUrl();
                if (!TextUtils.isEmpty(tlncUrl) && !"".equals(tlncUrl)){
                    tlncUrl.startsWith("http://127.0.0.1/tlnc/");
                }
            }
        }
    }

    //等待地址解析完成后，从单例中读取
    public String fetchElsBaseUrl(){
        // The await result is not used; this method returns the els URL held in UserInfo once
        // CountDownLatchUtils.await returns.
        CountDownLatchUtils.await(10, new CountDownLatchUtils.AwiatCallBack() {
            @Override
            public String getAwiatData(CountDownLatch countDownLatch) {
                return ServerAddressResolver.resolveElsAddress();
            }

            @Override
            public void doCountinue() {

            }
        });

        return UserInfo.getInstance().getElsUrl();
    }

    //等待地址解析完成后，从单例中读取
    public String fetchTlncBaseUrl(){
        // This mirrors the els lookup: the tlnc URL returned to callers is read from UserInfo
        // after the wait, not taken from resolveTlncAddress.
        CountDownLatchUtils.await(10, new CountDownLatchUtils.AwiatCallBack() {
            @Override
            public String getAwiatData(CountDownLatch countDownLatch) {
                return ServerAddressResolver.resolveTlncAddress();
            }

            @Override
            public void doCountinue() {

            }
        });

        return UserInfo.getInstance().getTlncUrl();
    }
}
