package unnamed;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;

import hik.business.bbg.publicbiz.retrofit.interceptor.HeaderInterceptor;

import okhttp3.Interceptor;

public class Interceptors {
    public static boolean loggingEnabled = true;
    public static String requestTag;
    public static String responseTag;

    /**
     * Logs only when the app is debuggable. Output runs on the executor from
     * ThreadUtils.getFixedPool(3), not on the call thread.
     */
    public static Interceptor createLoggingInterceptor() {
        return new HttpLogger.LoggerBuilder().setLoggable(AppUtils.isAppDebug()).setRequestTag("HIKApiRequest")
                .setResponseTag("HIKApiResponse").setExecutor(ThreadUtils.getFixedPool(3)).build();
    }

    public static Interceptor createHeaderInterceptor() {
        return new HeaderInterceptor();
    }

    public static Interceptor createResponseInterceptor() {
        return new ResponseCodeInterceptor();
    }
}
