/*
 * Hosts an H5WebView whose page URL is worked out on a background thread by a serializable
 * UrlFetcher passed in the Intent, then loaded. While it loads, an EmptyView shows progress. A
 * failed fetch or page load brings up an error with retry and, when a title extra is given, a
 * title bar. An optional serializable H5Api is exposed to JavaScript so the page can close the
 * window, take over the back key and get results, either directly or through onNativeResult keyed
 * by function name. Image requests from the page go through a camera/album dialog, and every
 * branch ends in a setImagePickResult call, with or without a URI.
 */
package hik.business.bbg.hipublic.base.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.Utils;

import hik.business.bbg.hipublic.R;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.AppFileProvider;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.dialog.IntegerListDialog;
import hik.business.bbg.hipublic.widget.loading.EmptyView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.StatusBarHelper;

public class H5Activity extends BaseActivity {
    // WebView
    private H5WebView webView;
    // 图片选择对话框
    private IntegerListDialog imageDialog;
    // 显示异步操作结果或错误
    private EmptyView emptyView;
    // Title
    private TitleBar titleBar;
    // H5 API
    private H5Api h5Api;
    // Url 获取接口
    private UrlFetcher urlFetcher;
    // Url 获取任务
    private AsyncTask<UrlFetcher, Integer, Object> fetchTask;
    // 相机捕获图片保存的文件URI
    private Uri cameraUri;
    // Title
    private String title;
    // 是否始终显示 Title
    private boolean alwaysShowTitle;
    // 是否点击图片选择
    private boolean imagePickStarted;

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = H5WebView.create(this);
        webView.setLoadFinishListener(this::onLoadFinished);
        webView.setLoadFailListener(this::onLoadFailed);
        webView.setPickImageListener(this::showImagePicker);
        webView.load();

        // The EmptyView binds to the WebView, so the WebView must already exist.
        emptyView = EmptyView.bind(webView);
        // 未传入 Url 获取接口时显示页面不存在
        urlFetcher = (UrlFetcher) getIntent().getSerializableExtra("extra_url_fetcher");
        // Without a fetcher no retry action is set and h5Api stays null, so the error has no retry
        // and back handling skips the API.
        if (urlFetcher == null) {
            emptyView.showError(R.string.bbg_public_page_not_exist, false);
            return;
        }
        emptyView.setRetryAction(this::onRetryClicked);
        // 读取 title 参数
        title = getIntent().getStringExtra("extra_h5_title");
        // 主动设置为 true，表示始终显示 Title
        alwaysShowTitle = getIntent().getBooleanExtra("extra_h5_always_show_title", false);
        // 读取 H5Api 参数
        h5Api = (H5Api) getIntent().getSerializableExtra("extra_h5_api");
        // init runs before the object is exposed, so its call map and references exist before any
        // JavaScript call reaches it.
        if (h5Api != null) {
            h5Api.init(webView, this);
            String namespace = getIntent().getStringExtra("extra_h5_api_name_space");
            // A missing or empty namespace extra falls back to "AppBridge" as the JavaScript
            // global name.
            webView.addJavascriptInterface(h5Api, TextUtils.isEmpty(namespace) ? "AppBridge" : namespace);
        }
        startFetch();
    }

    /**
     * Only the success path hides loading; failures go through onLoadFailed, which swaps in the
     * error view.
     */
    private void onLoadFinished(WebView view, String url) {
        emptyView.hideLoading();
    }

    /**
     * A page load failure reuses the fetch-error display, so it also gets the title bar and a
     * retry that fetches the URL again.
     */
    private void onLoadFailed(int errorCode, String description, String failingUrl) {
        showContent(description);
    }

    private void onRetryClicked(View view) {
        startFetch();
    }

    /**
     * Each call shows loading, cancels any running task and starts a new one, so only the newest
     * fetch can load a URL.
     */
    @SuppressLint("StaticFieldLeak")
    protected void startFetch() {
        emptyView.showLoading();
        // 取消之前的任务
        cancelFetch();
        // 重建任务
        fetchTask = new UrlFetchTask() {
            @Override
            protected void onError(@NonNull String errorMsg) {
                showContent(errorMsg);
            }

            @Override
            protected void onSuccess(@NonNull String url) {
                // 获取到 URL 时移除 TitleBar
                if (titleBar != null && !alwaysShowTitle) {
                    ViewGroup parent = (ViewGroup) titleBar.getParent();
                    if (parent != null) {
                        parent.removeView(titleBar);
                        titleBar = null;
                    }
                }
                // 设置状态栏颜色
                int statusBarColor = getIntent().getIntExtra("extra_h5_status_bar_color", 0);
                // 0 stands for an absent extra, so the status bar is changed only when a non-zero
                // color was passed.
                if (statusBarColor != 0) {
                    StatusBarHelper.setStatusBarColor(H5Activity.this, statusBarColor);
                }
                webView.loadUrl(url);
            }
        }.execute(urlFetcher);
    }

    /**
     * 显示EmptyView
     */
    private void showContent(@NonNull String errMsg) {
        // 显示 TitleBar
        if (!TextUtils.isEmpty(title)) {
            // The title bar appears only for a non-empty title, and its back icon closes the
            // activity.
            titleBar = TitleBar.getOrCreateInActivity(this).setCenterTitle(title).setLeftIconClickListener(this::onTitleBarBack);
            titleBar.setVisibility(View.VISIBLE);
        }
        // 显示报错信息
        emptyView.showError(errMsg, true);
    }

    private void onTitleBarBack(View view) {
        finish();
    }

    /**
     * A task cancelled with cancel(true) has its worker interrupted, and its result is not
     * delivered to onPostExecute.
     */
    private void cancelFetch() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    @Override
    public void onDestroy() {
        // The fetch is cancelled before the WebView is released, so a late onSuccess cannot load
        // into a released view.
        cancelFetch();
        webView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the page's handler if H5Api has one, then to WebView history, and
        // only then closes the activity.
        if (h5Api == null || !h5Api.handleBackEvent()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a cancelled camera or gallery, still answers the page with an
        // empty result so its pending pick completes.
        if (resultCode != RESULT_OK) {
            webView.setImagePickResult();
            return;
        }
        switch (requestCode) {
            // Request code 1 comes from captureImage. The photo was written to cameraUri, so the
            // returned Intent is not read.
            case 1: // 相机拍摄
                webView.setImagePickResult(cameraUri);
                break;
            // Request code 2 comes from pickImage. A missing data URI is reported as an empty
            // result.
            case 2: // 相册选取
                if (data != null && data.getData() != null) {
                    webView.setImagePickResult(data.getData());
                } else {
                    webView.setImagePickResult();
                }
                break;
            // Other request codes leave the pending image pick unanswered.
            default:
                break;
        }
    }

    // 选择图片的动作列表
    protected void showImagePicker() {
        // The dialog and its listeners are built once and reused for later requests.
        if (imageDialog == null) {
            imageDialog = IntegerListDialog
                    .ofIntegers(
                            R.string.bbg_public_string_take_photo,
                            R.string.bbg_public_string_select_from_album
                    );
            imageDialog.setOnItemClickListener(this::onImagePickerItemClick);
            imageDialog.setOnDismissListener(this::onImagePickerDismissed);
        }
        // The visibility check stops a second request from showing the dialog twice.
        if (!imageDialog.isVisible()) {
            imageDialog.show(getSupportFragmentManager(), "mImageDialog");
        }
    }

    private void onImagePickerItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag is set before dismiss so the dismiss listener knows a choice was made and
        // leaves the answer to onActivityResult.
        imagePickStarted = true;
        imageDialog.dismiss();
        if (position == 0) {
            // The timestamp gives each capture its own file name. A null URI means no file could
            // be provided, so the page gets an empty result.
            cameraUri = AppFileProvider.getUri(this, "cap_" + System.currentTimeMillis() + ".jpg");
            if (cameraUri == null) {
                showToast(R.string.bbg_public_storage_denied);
                webView.setImagePickResult();
                return;
            }
            // Position 0 opens the camera and any other position opens the album. The request
            // codes 1 and 2 match the cases in onActivityResult.
            Navigator.CameraIntents.captureImage(this, cameraUri, 1);
        } else {
            Navigator.FileHelper.pickImage(this, true, 2);
        }
    }

    /**
     * A dismissal without a choice answers the page with an empty result. After a choice, the flag
     * is cleared so the next dismissal is judged on its own.
     */
    private void onImagePickerDismissed(DialogInterface dialog) {
        if (imagePickStarted) {
            imagePickStarted = false;
            return;
        } else {
            webView.setImagePickResult();
        }
    }

    /**
     * 供 H5 页面调用的原生 API 及回调处理类
     */
    public static class H5Api implements Serializable {
        public static final int CALL_OVER_TIME = 3;
        // 回调hashMap
        private Map<String, List<ValueCallback<String>>> mCallMap;
        // webView 的弱引用
        private WeakReference<H5WebView> mWebViewRef;
        // Activity 的弱引用
        private WeakReference<Activity> mActivityRef;
        // 调用超时时间
        private int mCallOverTime = CALL_OVER_TIME;
        // 返回键处理
        private BackEventHandler mBackEventHandler;

        /**
         * The map and the weak references are created only here, so before init getWebView and
         * getActivity return null. The weak references keep this object from holding the WebView
         * or Activity reachable.
         */
        void init(H5WebView webView, Activity activity) {
            mCallMap = new ConcurrentHashMap<>();
            mWebViewRef = new WeakReference<>(webView);
            mActivityRef = new WeakReference<>(activity);
        }

        public int getCallOverTime() {
            return mCallOverTime;
        }

        public void setCallOverTime(int callOverTime) {
            this.mCallOverTime = callOverTime;
        }

        public BackEventHandler getBackEventHandler() {
            return this.mBackEventHandler;
        }

        public void setBackEventHandler(BackEventHandler mBackEventHandler) {
            this.mBackEventHandler = mBackEventHandler;
        }

        public boolean canHandleBackEvent() {
            return mBackEventHandler != null;
        }

        /**
         * Returns true whenever a handler is set, whatever the page does. The handler's callback
         * is non-null, so the call takes the callback branch of invokeCallback.
         */
        public boolean handleBackEvent() {
            boolean handled = canHandleBackEvent();
            if (handled) {
                this.invokeCallback(mBackEventHandler.function, mBackEventHandler.param, mBackEventHandler.callback);
            }
            return handled;
        }

        /**
         * 关闭原生窗口
         */
        @JavascriptInterface
        @Keep
        public void exitNativeWindow() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        /**
         * 原生层的结果回调
         */
        @JavascriptInterface
        @Keep
        public void onNativeResult(String key, String value) {
            // 根据返回的key值获取回调
            List<ValueCallback<String>> valueCallbacks = mCallMap.get(key);
            // The key is the function name used by invokeCallback on older platforms. Every
            // callback queued under it gets the same value and is removed, so each fires at most
            // once. Unknown keys are ignored. Locking the list matches the lock that
            // synchronizedList needs for iteration.
            if (valueCallbacks != null) {
                synchronized (valueCallbacks){
                    Iterator<ValueCallback<String>> it = valueCallbacks.iterator();
                    while (it.hasNext()) {
                        ValueCallback<String> valueCallback = it.next();
                        // 触发回调
                        valueCallback.onReceiveValue(value);
                        it.remove();
                    }
                }
            }
        }

        /**
         * 触发回调函数
         */
        protected void invokeCallback(@NonNull final String funcName, @Nullable String callParams, @Nullable final ValueCallback<String> callback) {
            H5WebView webView = getWebView();
            if (webView != null) {
                // 触发的JavaScript的方法
                String call = String.format(Locale.getDefault(), "javascript:%s('%s')", funcName, callParams == null ? "" : callParams);
                // 回调开启
                if (callback != null) {
                    // On KitKat and later, evaluateJavascript passes the script's result straight
                    // to the callback. Below that, the callback waits in mCallMap until the page
                    // calls onNativeResult with funcName.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(call, callback);
                    } else {
                        List<ValueCallback<String>> callbacks = mCallMap.get(funcName);
                        // The second check under the map lock makes concurrent first calls for one
                        // name share a single list.
                        if (callbacks == null) {
                            synchronized (mCallMap) {
                                callbacks = mCallMap.get(funcName);
                                if (callbacks == null) {
                                    callbacks = Collections.synchronizedList(new ArrayList<>());
                                    mCallMap.put(funcName, callbacks);
                                }
                            }
                        }
                        callbacks.add(callback);
                        webView.loadUrl(call);
                    }
                } else {
                    // Without a callback the script is run through loadUrl and no result is
                    // collected.
                    webView.loadUrl(call);
                }
            }
        }

        /**
         * 触发回调函数
         */
        protected void invokeCallback(@NonNull String funcName, @Nullable String callParams) {
            this.invokeCallback(funcName, callParams, null);
        }

        @Nullable
        protected H5WebView getWebView() {
            // Returns null before init or once the WebView has been collected.
            return mWebViewRef == null ? null : mWebViewRef.get();
        }

        @Nullable
        protected Activity getActivity() {
            return mActivityRef == null ? null : mActivityRef.get();
        }
    }

    /**
     * ValueCallback可序列化的子类:TransmittableCallback
     */
    public interface TransmittableCallback extends ValueCallback<String>, Serializable {

    }

    /**
     * The handler is serializable, so it can be set on an H5Api that travels through the Intent.
     * For the same reason the callback must be a TransmittableCallback.
     */
    public static final class BackEventHandler implements Serializable {
        public BackEventHandler(@NonNull String function, @Nullable String param, @NonNull TransmittableCallback callback) {
            this.function = function;
            this.param = param;
            this.callback = callback;
        }

        // 回调函数体对应的函数名
        final @NonNull
        String function;
        // 函数参数
        final @Nullable
        String param;
        // 回调函数
        final @NonNull
        TransmittableCallback callback;
    }

    /**
     * H5 加载的 URL 获取接口
     */
    public interface UrlFetcher extends Serializable {

        /**
         * Runs on the UrlFetchTask worker thread. A returned string is loaded as the page, and a
         * thrown exception's message becomes the error text.
         */
        @WorkerThread
        String fetchH5Url() throws Exception;

        static String getAssetUri(@NonNull String uri) {
            return "file:///android_asset/" + uri;
        }
    }

    /**
     * 使用 AsyncTask 获取 H5 加载的 url
     */
    abstract static class UrlFetchTask extends AsyncTask<UrlFetcher, Integer, Object> {

        @Override
        protected Object doInBackground(UrlFetcher... params) {
            return fetchUrl(params);
        }

        /**
         * Only the first fetcher is used. Exceptions are returned rather than thrown so they reach
         * onPostExecute on the main thread.
         */
        protected Object fetchUrl(UrlFetcher... fetchers) {
            if (isCancelled()) {
                return null;
            }
            try {
                return fetchers[0].fetchH5Url();
            } catch (Exception e) {
                e.printStackTrace();
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Any String, even an empty one, counts as success. A null result falls through to the
            // default load-error message.
            if (result instanceof String) {
                onSuccess((String) result);
            } else {
                String errMsg = Utils.getApp().getString(R.string.bbg_public_load_error);
                if (result instanceof Throwable) {
                    // A RuntimeException with a cause is unwrapped. For example,
                    // RuntimeException(new IOException("timeout")) shows "timeout". A null message
                    // keeps the default text.
                    if (result instanceof RuntimeException) {
                        Throwable throwable = ((RuntimeException) result).getCause();
                        if (throwable != null) {
                            result = throwable;
                        }
                    }
                    String message = ((Throwable) result).getMessage();
                    if (message != null) {
                        errMsg = message;
                    }
                }
                onError(errMsg);
            }
        }

        protected abstract void onSuccess(@NonNull String url);

        protected abstract void onError(@NonNull String errorMsg);
    }
}
