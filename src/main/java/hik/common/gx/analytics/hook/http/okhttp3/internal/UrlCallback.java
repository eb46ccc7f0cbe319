/*
 * Receives the URL of a request through its single method.
 */
package hik.common.gx.analytics.hook.http.okhttp3.internal;

import java.net.URL;

public interface UrlCallback {

    void onUrlRequest(URL url);
}
