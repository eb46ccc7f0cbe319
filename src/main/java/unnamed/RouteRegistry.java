package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.functions.Consumer;

import okhttp3.Interceptor;

/**
 * App-wide settings for the HTTP routes to the platform: interceptors every API client adds, and
 * the handler for API errors no caller handles.
 */
public class RouteRegistry {

    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static Consumer<Throwable> sErrorHandler;

    public static void addInterceptor(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    public static List<Interceptor> getInterceptors() {
        return INTERCEPTORS;
    }

    public static void setErrorHandler(Consumer<Throwable> handler) {
        sErrorHandler = handler;
    }

    public static Consumer<Throwable> getErrorHandler() {
        return sErrorHandler;
    }
}
