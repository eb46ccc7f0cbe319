package hik.business.bbg.hipublic.base.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * WebView of the H5 page: reports page finish and main-frame load errors, and hands the page's
 * file chooser requests to a pick-image listener.
 */
public class H5WebView extends WebView {
    private LoadFinishListener loadFinishListener;
    private LoadFailListener loadFailListener;
    private PickImageListener pickImageListener;
    private ValueCallback<Uri[]> filePathCallback;

    public H5WebView(@NonNull Context context) {
        super(context);
    }

    /**
     * Creates the view as the activity's content, inside a vertical container so a title bar can be
     * put above it.
     */
    public static H5WebView create(@NonNull Activity activity) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        H5WebView webView = new H5WebView(activity);
        container.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(container);
        return webView;
    }

    public void setLoadFinishListener(@Nullable LoadFinishListener listener) {
        this.loadFinishListener = listener;
    }

    public void setLoadFailListener(@Nullable LoadFailListener listener) {
        this.loadFailListener = listener;
    }

    public void setPickImageListener(@Nullable PickImageListener listener) {
        this.pickImageListener = listener;
    }

    /**
     * Applies the settings and clients; call once before loading a page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void load() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadFinishListener != null) {
                    loadFinishListener.onLoadFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame() && loadFailListener != null) {
                    loadFailListener.onLoadFailed(error.getErrorCode(), String.valueOf(error.getDescription()),
                            request.getUrl().toString());
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (pickImageListener == null) {
                    return false;
                }
                // A request still open is answered empty before the new one replaces it.
                setImagePickResult();
                filePathCallback = callback;
                pickImageListener.onPickImage();
                return true;
            }
        });
    }

    /**
     * Answers the page's pending file chooser; no uris means nothing was picked.
     */
    public void setImagePickResult(Uri... uris) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris.length == 0 ? null : uris);
            filePathCallback = null;
        }
    }

    /**
     * Removes the view from its parent and destroys it.
     */
    public void release() {
        setImagePickResult();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        destroy();
    }

    public interface LoadFinishListener {
        void onLoadFinished(WebView view, String url);
    }

    public interface LoadFailListener {
        void onLoadFailed(int errorCode, String description, String failingUrl);
    }

    public interface PickImageListener {
        void onPickImage();
    }
}
