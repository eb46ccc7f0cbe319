/*
 * Supplies Glide with a loader that fetches every GlideUrl through OkHttp and follows redirects
 * itself instead of letting OkHttp do it. The factory hands its client to each GlideUrlLoader,
 * which records the URL's host and creates one OkHttpFetcher per request. The fetcher sends the
 * request asynchronously and, on a redirect, calls itself again with the Location URL. It adds the
 * stored Token header when the target host matches the first URL's host and removes it otherwise.
 * An optional static ImageRedirectHandler may rewrite each Location before it is followed.
 */
package hik.business.bbg.publicbiz.glide;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import unnamed.HttpClientManager;
import unnamed.ServiceManager;

public class EBGGlideFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * The no-argument constructor passes this on to createClient.
     */
    public static boolean strictHostnameVerification = true;
    private static ImageRedirectHandler redirectHandler;
    /**
     * Built lazily by createClient with double-checked locking; volatile makes the fully built
     * client visible to other threads.
     */
    private static volatile OkHttpClient sharedClient = null;
    private OkHttpClient client;

    public EBGGlideFactory() {
        this(strictHostnameVerification);
    }

    public EBGGlideFactory(boolean strict) {
        this(createClient(strict));
    }

    public EBGGlideFactory(OkHttpClient client) {
        this.client = client;
    }

    public static void setRedirectHandler(ImageRedirectHandler handler) {
        redirectHandler = handler;
    }

    private static OkHttpClient createClient(boolean strict) {
        if (sharedClient == null) {
            synchronized (EBGGlideFactory.class) {
                if (sharedClient == null) {
                    HttpClientManager.SslConfig config = HttpClientManager.createSslConfig();
                    // Redirects are turned off in OkHttp so that OkHttpFetcher sees each 3xx
                    // response and chooses the headers for the next hop. TLS uses the socket
                    // factory and trust manager from HttpClientManager.
                    sharedClient = new OkHttpClient.Builder()
                            .followRedirects(false)
                            .followSslRedirects(false)
                            .sslSocketFactory(config.socketFactory, config.trustManager)
                            .hostnameVerifier((host, session) -> EBGGlideFactory.verifyHostname(strict, host, session))
                            .build();
                }
            }
        }

        // The client is built once, and every later call returns the same instance.
        return sharedClient;
    }

    /**
     * 主机名须通过系统校验。
     */
    private static boolean verifyHostname(boolean strict, String host, SSLSession session) {
        // Defers to the platform's default HTTPS hostname verifier for the session's certificate.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }

    @NonNull
    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new EBGGlideFactory.GlideUrlLoader(this.client);
    }

    public void teardown() {
    }

    static class GlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
        static final Set<String> seenHosts = Collections.synchronizedSet(new HashSet<String>());
        private final OkHttpClient client;

        public GlideUrlLoader(OkHttpClient client) {
            this.client = client;
        }

        @Override
        @Nullable
        public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
            return buildLoadDataFor(model, width, height, options);
        }

        @Override
        public boolean handles(@NonNull GlideUrl model) {
            return handlesUrl(model);
        }

        @Nullable
        public LoadData<InputStream> buildLoadDataFor(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
            try {
                String host = model.toURL().getHost();
                // A malformed URL leaves the set unchanged. The fetcher still gets the model, and
                // it reports the failure itself as an illegal image url.
                seenHosts.add(host);
            } catch (MalformedURLException e) {
            }

            return new LoadData(model, new EBGGlideFactory.OkHttpFetcher(this.client, model));
        }

        public boolean handlesUrl(@NonNull GlideUrl model) {
            // Claims every GlideUrl, so this loader takes every URL load routed to it.
            return true;
        }
    }

    static class OkHttpFetcher implements DataFetcher<InputStream> {
        private final GlideUrl glideUrl;
        private final OkHttpClient client;
        private DataCallback<? super InputStream> callback;
        private InputStream stream;
        private ResponseBody responseBody;
        /**
         * Volatile because cancel may read it from another thread while loadWithRedirects replaces
         * it on each hop.
         */
        private volatile Call call;

        public OkHttpFetcher(OkHttpClient client, GlideUrl glideUrl) {
            this.client = client;
            this.glideUrl = glideUrl;
        }

        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // Starts at hop 0 with no previous URL. An exception thrown while building the
                // first request is reported as a load failure.
                this.loadWithRedirects(this.glideUrl, 0, null, callback);
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }

        }

        private void loadWithRedirects(@NonNull final GlideUrl glideUrl, int redirects, GlideUrl lastUrl, DataCallback<? super InputStream> dataCallback) throws IOException {
            // Stored again on each hop, so the OkHttp callback and cleanup use the current
            // callback.
            this.callback = dataCallback;
            // Each followed redirect adds one to the count. The first request runs with 0, and the
            // fifth Location received arrives here with 5 and fails without sending a request.
            if (redirects >= 5) {
                this.callback.onLoadFailed(new IOException("Too many (> 5) redirects!"));
            } else {
                // Only the URL of the previous hop is compared, which catches a Location that
                // points back at the URL that returned it.
                if (lastUrl != null && glideUrl.toStringUrl().equals(lastUrl.toStringUrl())) {
                    this.callback.onLoadFailed(new IOException("In re-direct loop"));
                    return;
                }

                HttpUrl httpUrl;
                try {
                    // HttpUrl.get rejects anything that is not an http or https URL, and that
                    // becomes an illegal image url failure.
                    httpUrl = HttpUrl.get(glideUrl.toStringUrl());
                } catch (Throwable e) {
                    this.callback.onLoadFailed(new IOException("illegal image url: " + glideUrl));
                    return;
                }

                Request.Builder requestBuilder = new Request.Builder().url(httpUrl);
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                Map headers = glideUrl.getHeaders();
                // Hosts are compared against this.glideUrl, the original model, not the previous
                // hop. Example: a.com redirects to cdn.b.com, so Token is dropped there. If
                // cdn.b.com then redirects back to a.com, the carried headers have no Token, and
                // it is filled in again from ServiceManager.
                boolean sameHost = httpUrl.host().equals(HttpUrl.get(this.glideUrl.toStringUrl()).host());
                if (!sameHost && headers.containsKey("Token")) {
                    // The map is copied before each change, so the headers held by the GlideUrl
                    // are never modified.
                    headers = new HashMap(headers);
                    headers.remove("Token");
                } else if (sameHost && !headers.containsKey("Token")) {
                    String shortToken = ServiceManager.getInstance().getStoredToken();
                    if (!TextUtils.isEmpty(shortToken)) {
                        headers = new HashMap(headers);
                        headers.put("Token", shortToken);
                    }
                }

                Iterator iterator = headers.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry headerEntry = (Map.Entry)iterator.next();
                    String key = (String)headerEntry.getKey();
                    requestBuilder.addHeader(key, (String)headerEntry.getValue());
                    // The same headers go into the LazyHeaders builder, which becomes the header
                    // set of the GlideUrl for the next redirect hop.
                    builder.addHeader(key, (String)headerEntry.getValue());
                }

                Request request = requestBuilder.build();
                this.call = this.client.newCall(request);
                this.call.enqueue(new Callback() {
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
                            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
                        }

                        OkHttpFetcher.this.callback.onLoadFailed(e);
                    }

                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        OkHttpFetcher.this.responseBody = response.body();
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // For 2xx responses the body is wrapped in a ContentLengthInputStream
                            // using the declared length, and that stream goes to Glide. cleanup
                            // closes it later.
                            long contentLength = Preconditions.checkNotNull(OkHttpFetcher.this.responseBody).contentLength();
                            OkHttpFetcher.this.stream = ContentLengthInputStream.obtain(OkHttpFetcher.this.responseBody.byteStream(), contentLength);
                            OkHttpFetcher.this.callback.onDataReady(OkHttpFetcher.this.stream);
                        } else if (response.isRedirect()) {
                            // The redirect response is closed before the next hop, since only its
                            // Location header is needed.
                            String redirectUrlString = response.header("Location");
                            response.close();
                            if (TextUtils.isEmpty(redirectUrlString)) {
                                OkHttpFetcher.this.callback.onLoadFailed(new IOException("Received empty or null redirect url"));
                                return;
                            }

                            if (EBGGlideFactory.redirectHandler != null) {
                                String handledRedirect = EBGGlideFactory.redirectHandler.handle(redirectUrlString);
                                // A null or empty result from the handler keeps the original
                                // Location.
                                if (!TextUtils.isEmpty(handledRedirect)) {
                                    redirectUrlString = handledRedirect;
                                }
                            }

                            GlideUrl redirectGlideUrl = new GlideUrl(redirectUrlString, builder.build());
                            // The next hop is sent from OkHttp's callback thread, with the count
                            // raised by one and this URL passed along for the loop check.
                            OkHttpFetcher.this.loadWithRedirects(redirectGlideUrl, redirects + 1, glideUrl, dataCallback);
                        } else {
                            // Any other status closes the response and reports the code with
                            // OkHttp's message, for example "Request failed 404: Not Found".
                            response.close();
                            if (statusCode == -1) {
                                OkHttpFetcher.this.callback.onLoadFailed(new IOException("Unable to retrieve response code from HttpUrlConnection."));
                            } else {
                                OkHttpFetcher.this.callback.onLoadFailed(new IOException("Request failed " + statusCode + ": " + response.message()));
                            }
                        }

                    }
                });
            }
        }

        public void cleanup() {
            // Close errors on the stream are ignored. Both the wrapped stream and the body are
            // closed, then the callback reference is dropped.
            if (this.stream != null) {
                try {
                    this.stream.close();
                } catch (IOException e) {
                }
            }

            if (this.responseBody != null) {
                this.responseBody.close();
            }

            this.callback = null;
        }

        public void cancel() {
            // Reads the volatile field once, so the null check and cancel act on the same call.
            Call local = this.call;
            if (local != null) {
                local.cancel();
            }

        }

        @NonNull
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        public DataSource getDataSource() {
            // REMOTE tells Glide the data came from the network, which feeds into its disk-cache
            // decisions.
            return DataSource.REMOTE;
        }
    }

    /**
     * May return a replacement URL for a redirect Location. A null or empty result keeps the
     * original.
     */
    public interface ImageRedirectHandler {
        @Nullable
        String handle(@NonNull String url);
    }
}
