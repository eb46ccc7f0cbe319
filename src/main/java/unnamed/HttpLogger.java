package unnamed;

import android.util.Log;

import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds an OkHttp interceptor that logs requests and responses (headers and bodies) when
 * loggable, on the given executor.
 */
public class HttpLogger {

    public static class LoggerBuilder {
        private boolean loggable;
        private String requestTag = "HttpRequest";
        private String responseTag = "HttpResponse";
        private Executor executor;

        public LoggerBuilder setLoggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public LoggerBuilder setRequestTag(String requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        public LoggerBuilder setResponseTag(String responseTag) {
            this.responseTag = responseTag;
            return this;
        }

        public LoggerBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Interceptor build() {
            final String requestTag = this.requestTag;
            final String responseTag = this.responseTag;
            final Executor executor = this.executor;
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> {
                // Response lines start with "<--"; everything else is logged as request.
                String tag = message.startsWith("<--") ? responseTag : requestTag;
                if (executor != null) {
                    executor.execute(() -> Log.d(tag, message));
                } else {
                    Log.d(tag, message);
                }
            });
            interceptor.setLevel(loggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            return interceptor;
        }
    }
}
