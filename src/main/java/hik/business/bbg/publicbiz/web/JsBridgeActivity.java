/*
 * Hosts a BridgeWebView that loads an H5 page and routes JavaScript bridge calls to a
 * JsBridgeHandler taken from the intent. The page URL is fetched off the main thread by a
 * Serializable UrlFetcher, also taken from the intent. onCreate builds and configures the WebView,
 * registers the bridge handler and starts loadPage. loadPage shows the EmptyView loading state,
 * cancels any pending fetch and starts a new UrlFetchTask. On success the task adjusts the title
 * bar and status bar colour and then loads the URL. On failure it shows a message whose retry
 * action runs loadPage again, and a finished page switches the EmptyView back to content.
 * JavaScript runs only between onResume and onPause, and onDestroy cancels the fetch and tears the
 * WebView down.
 */
package hik.business.bbg.publicbiz.web;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.Utils;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.R;
import hik.common.ebg.jsbridge.BridgeHandler;
import hik.common.ebg.jsbridge.BridgeWebView;
import hik.common.ebg.jsbridge.CallBackFunction;

import java.io.Serializable;
import java.util.List;

import unnamed.BridgeWebViewClient;
import unnamed.CollectionUtils;
import unnamed.StatusBarHelper;

public class JsBridgeActivity extends BaseActivity {
    private BridgeWebView webView;
    private EmptyView emptyView;
    private UrlFetcher urlFetcher;
    private UrlFetchTask fetchTask;

    private TitleBar titleBar;
    /**
     * Read from extra_h5_always_show_title; when it is false, a title bar that exists when the URL
     * is ready is removed.
     */
    private boolean alwaysShowTitle;
    private String title;
    private JsBridgeHandler jsBridgeHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alwaysShowTitle = getIntent().getBooleanExtra("extra_h5_always_show_title", false);
        title = getIntent().getStringExtra("extra_h5_title");

        LinearLayout container = new LinearLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        webView = new BridgeWebView(getApplicationContext());

        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // File URLs may not read other file URLs or cross-origin content, while general file
        // access stays on for pages such as those built with UrlFetcher.getAssetUri.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        // Replaces the whole user agent string, so pages see only this value.
        webSetting.setUserAgentString("Android");

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时按系统默认处理，取消加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // emptyView is assigned further down in onCreate, but loadUrl is only called from
                // onUrlReady after that point, so the field is set by the time this runs.
                emptyView.showContent();
            }

        });
        container.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(container);

        // Without this extra no bridge handlers are registered, and back presses go straight to
        // the WebView history.
        jsBridgeHandler = (JsBridgeHandler) getIntent().getSerializableExtra("extra_h5_api");
        if (jsBridgeHandler != null) {
            List<String> names = jsBridgeHandler.getMethodNames();
            if (CollectionUtils.isEmpty(names)) {
                // 让 BridgeWebView 做默认处理
                webView.setDefaultHandler(jsBridgeHandler);
            } else {
                // 按方法名逐个注册，回调时带上方法名
                for (String name : names) {
                    // Capturing name lets one JsBridgeHandler serve every registered method and
                    // still tell the calls apart.
                    webView.registerHandler(name, (s, function) -> callHandler(name, s, function));
                }
            }
        }
        // Must come before the urlFetcher check, because the missing-page message is shown through
        // it.
        emptyView = EmptyView.fromView(webView);
        urlFetcher = (UrlFetcher) getIntent().getSerializableExtra("extra_url_fetcher");
        if (urlFetcher == null) {
            // No retry action is set on this path, and the activity stays open showing only this
            // message.
            emptyView.showMessage(R.string.bbg_public_page_not_exist, false);
            return;
        }
        emptyView.setRetryAction(this::onRetry);
        loadPage();
    }

    private void callHandler(String name, String data, CallBackFunction function) {
        jsBridgeHandler.handler(name, data, function);
    }

    private void onRetry(View view) {
        loadPage();
    }

    @SuppressLint("StaticFieldLeak")
    protected void loadPage() {
        emptyView.showLoading();
        // AsyncTask skips onPostExecute for a cancelled task, so after a retry an earlier slow
        // fetch can no longer call onUrlReady or onLoadError.
        cancelFetch();
        fetchTask = new UrlFetchTask() {
            @Override
            protected void onLoadError(@NonNull String msg) {
                showLoadError(msg);
            }

            @Override
            protected void onUrlReady(@NonNull String url) {
                // The title bar is reconciled with alwaysShowTitle on every success. For example,
                // an error with a non-empty title shows the bar through showLoadError; a later
                // retry that succeeds with alwaysShowTitle false removes it again.
                if (titleBar != null && !alwaysShowTitle) {
                    removeTitleBar();
                } else if (titleBar == null && alwaysShowTitle) {
                    showTitleBar();
                }

                // Color.TRANSPARENT doubles as "not set", so asking for a transparent status bar
                // leaves the colour unchanged.
                int statusBarColor = getIntent().getIntExtra("extra_h5_status_bar_color", Color.TRANSPARENT);
                if (statusBarColor != Color.TRANSPARENT) {
                    StatusBarHelper.setColor(JsBridgeActivity.this, statusBarColor);
                }

                webView.loadUrl(url);
            }
        };

        // The fetch runs on AsyncTask's background executor, and onUrlReady or onLoadError run on
        // the main thread.
        fetchTask.execute(urlFetcher);
    }

    private void onTitleBack(View view) {
        finish();
    }

    private void removeTitleBar() {
        ViewGroup parent = (ViewGroup) titleBar.getParent();
        // If the bar has no parent, the field is kept, so the next onUrlReady tries the removal
        // again.
        if (parent != null) {
            parent.removeView(titleBar);
            titleBar = null;
        }
    }

    private void showTitleBar() {
        // The back icon finishes the activity instead of stepping back through the WebView
        // history.
        titleBar = TitleBar.getOrCreateInActivity(this).setCenterTitle(title).setLeftIconClickListener(this::onTitleBack);
    }

    private void showLoadError(@NonNull String msg) {
        // The bar is shown on error whenever a title was given, whatever alwaysShowTitle says.
        if (!TextUtils.isEmpty(title)) {
            showTitleBar();
        }
        emptyView.showMessage(msg, true);
    }

    public interface UrlFetcher extends Serializable {

        static String getAssetUri(@NonNull String fileName) {
            return "file:///android_asset/" + fileName;
        }

        /**
         * Called on the AsyncTask background thread; the message of a thrown exception becomes the
         * error text shown in the EmptyView.
         */
        @WorkerThread
        String fetchH5Url() throws Exception;
    }

    abstract static class UrlFetchTask extends AsyncTask<UrlFetcher, Integer, Object> {

        @Override
        protected Object doInBackground(UrlFetcher... fetchers) {
            // A task cancelled before it runs returns without fetching; a cancelled task never
            // reaches onPostExecute.
            if (isCancelled()) return null;
            try {
                return fetchers[0].fetchH5Url();
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is returned rather than thrown, so onPostExecute on the main
                // thread can turn it into a message.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null URL from fetchH5Url is not a String, so it falls into the error branch with
            // the default bbg_public_load_error text.
            if (result instanceof String) {
                onUrlReady((String) result);
            } else {
                // RuntimeException 包装的异常取其 cause 的信息
                String errorMsg = Utils.getApp().getString(R.string.bbg_public_load_error);
                if (result instanceof Throwable) {
                    Throwable error = (Throwable) result;
                    // Example: a RuntimeException wrapping an exception whose message is "timeout"
                    // yields "timeout". A RuntimeException with no cause keeps its own message,
                    // and a null message keeps the default text.
                    if (error instanceof RuntimeException) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            error = cause;
                        }
                    }
                    String message = error.getMessage();
                    if (message != null) {
                        errorMsg = message;
                    }
                }
                onLoadError(errorMsg);
            }
        }

        protected abstract void onUrlReady(@NonNull String url);

        protected abstract void onLoadError(@NonNull String msg);
    }

    private void cancelFetch() {
        if (fetchTask != null) {
            // cancel(true) allows the background thread to be interrupted; clearing the field
            // makes a repeat call do nothing.
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onResume() {
        super.onResume();
        // Enabled on each resume and disabled on each pause, so page scripts run only while the
        // activity is in the foreground.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    public void onDestroy() {
        cancelFetch();
        // Blanks the page and detaches the WebView before destroy(); the cast relies on the
        // WebView still being inside the container added in onCreate.
        webView.getSettings().setAllowFileAccess(false);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The bridge handler gets the first chance to consume the back press, then the WebView
        // history, then the activity.
        if (jsBridgeHandler != null && jsBridgeHandler.onAppBack(webView)) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public interface JsBridgeHandler extends BridgeHandler, Serializable {

        /**
         * Null or empty selects the single default-handler path in onCreate; otherwise each name
         * is registered separately.
         */
        @Nullable
        List<String> getMethodNames();

        // registerHandler 中的 handler 调到这里
        void handler(String name, String data, CallBackFunction function);

        @Override
        // webview.setDefaultHandler(JsBridgeHandler) 会调到这里
        default void handler(String data, CallBackFunction function) {
            // Default-handler calls arrive with an empty name, which sets them apart from calls to
            // registered methods with non-empty names.
            handler("", data, function);
        }

        /**
         * Returning true consumes the back press, so neither WebView history nor the activity
         * handles it.
         */
        boolean onAppBack(@NonNull BridgeWebView webView);
    }
}
