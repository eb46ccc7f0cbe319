/*
 * Shows either a remote page or an HTML string ("rich text") in a WebView, chosen by the
 * arg_rich_text flag that the two factories set. In rich-text mode the HTML is loaded directly and
 * zoom and over-scroll are turned off. In that mode a JavaScript object named "Android" also lets
 * page scripts open the supplied image list in ImageViewActivity. A WebViewClient follows only
 * links that FormatUtils.isHttpUrl accepts, cancels on SSL errors and switches the host's
 * EmptyView to content when a page finishes. JavaScript is enabled in onStart and disabled in
 * onStop. onDestroy detaches, blanks and destroys the WebView.
 */
package hik.business.ebg.cmasphone.ui.detail.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.ebg.cmasphone.R;
import hik.business.ebg.cmasphone.ui.detail.StateController;
import hik.common.ebg.imageviewer.ImageViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.CollectionUtils;
import unnamed.FormatUtils;

public class WebFragment extends BaseFragment {

  private StateController stateController;
  private WebView         webView;
  private boolean         richText;
  private String          url;
  private List<String>    imageSources;

  /**
   * 富文本
   */
  public static WebFragment newRichTextInstance(String content, List<String> imageSources) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("arg_rich_text", true);
    // A Bundle stores only ArrayList, so other List types are copied. A null list leaves "arg_src"
    // absent, so imageSources is null and openImage does nothing.
    if (imageSources != null) {
      if (imageSources instanceof ArrayList) {
        bundle.putStringArrayList("arg_src", (ArrayList<String>) imageSources);
      }
      else {
        bundle.putStringArrayList("arg_src", new ArrayList<>(imageSources));
      }
    }
    // In rich-text mode "arg_url" holds the HTML content itself, not a URL.
    bundle.putString("arg_url", content);
    WebFragment webFragment = new WebFragment();
    webFragment.setArguments(bundle);
    return webFragment;
  }

  /**
   * 网页
   */
  public static WebFragment newInstance(String url) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("arg_rich_text", false);
    bundle.putString("arg_url", url);
    WebFragment webFragment = new WebFragment();
    webFragment.setArguments(bundle);
    return webFragment;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    stateController = (StateController) context;
    // Steps back through the WebView's history before letting the host handle back. webView is
    // checked because it may not exist yet.
    stateController.addBackPressPredictor(aVoid -> {
      if (webView != null && webView.canGoBack()) {
        webView.goBack();
        return true;
      }
      return false;
    });
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = requireArguments();
    richText = arguments.getBoolean("arg_rich_text", false);
    // This is null when the fragment came from newInstance or got no image list.
    imageSources = arguments.getStringArrayList("arg_src");
    url = arguments.getString("arg_url");
  }

  @Override
  public int getLayoutRes() {
    return R.layout.cmasphone_fragment_web;
  }

  @Override
  public void initView(View rootView) {
    // Configures the WebView from the layout with the same settings and loading branch that
    // onCreateView applies to its own WebView.
    webView = rootView.findViewById(R.id.web_view);
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    WebSettings settings = webView.getSettings();
    if (richText) {
      webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
      webView.setVerticalScrollBarEnabled(false);
      settings.setLoadWithOverviewMode(true);
      settings.setUseWideViewPort(true);
      settings.setBuiltInZoomControls(false);
      settings.setDisplayZoomControls(false);
      settings.setSupportZoom(false);
      // Page scripts call this through the "Android" name. src is ignored, and position is passed
      // on as the start index into imageSources. Nothing opens when the list is null or empty.
      webView.addJavascriptInterface(new Object() {
        @JavascriptInterface
        @Keep
        public void openImage(String src, int position) {
          if (CollectionUtils.isNotEmpty(imageSources)) {
            ImageViewActivity.start(requireContext(), position, imageSources, false);
          }
        }
      }, "Android");
    }
    settings.setDefaultTextEncodingName("UTF-8");
    settings.setBlockNetworkImage(false);
    settings.setBlockNetworkLoads(false);
    // Mixed-content modes exist only from API 21. Compatibility mode lets a secure page load some
    // insecure content.
    if (Build.VERSION.SDK_INT >= 21) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (FormatUtils.isHttpUrl(url)) {
          view.loadUrl(url);
        }
        else {
          showToast(R.string.cmasphone_invalid_url);
        }
        return true;
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        stateController.getContentController()
                       .showContent();
        // The click handler is injected only for rich text whose finished URL is not an http URL,
        // meaning the string-loaded page rather than a followed link.
        if (richText) {
          if (!FormatUtils.isHttpUrl(url)) {
            FormatUtils.injectImageClickHandler(view, "Android");
          }
        }
        AppLogger.debug("WebFragment", "onPageFinished() called with: url = [" + url + "]");
      }
    });
    if (richText) {
      stateController.getContentController()
                     .showContent();
      // The HTML is shown at once with a null base URL, so loading is never shown for rich text.
      webView.loadDataWithBaseURL(null, url, "text/html", null, null);
    }
    else {
      stateController.getContentController()
                     .showLoading();
      // Loading stays visible until onPageFinished switches to content.
      webView.loadUrl(url);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Creating the view on the application context means this WebView keeps no reference to the
    // activity.
    this.webView = new WebView(requireContext().getApplicationContext());
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    WebSettings settings = webView.getSettings();
    if (richText) {
      webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
      webView.setVerticalScrollBarEnabled(false);
      settings.setLoadWithOverviewMode(true);
      settings.setUseWideViewPort(true);
      settings.setBuiltInZoomControls(false);
      settings.setDisplayZoomControls(false);
      settings.setSupportZoom(false);
      webView.addJavascriptInterface(new Object() {
        @JavascriptInterface
        @Keep
        public void openImage(String src, int position) {
          if (CollectionUtils.isNotEmpty(imageSources)) {
            ImageViewActivity.start(requireContext(), position, imageSources, false);
          }
        }
      }, "Android");
    }
    settings.setDefaultTextEncodingName("UTF-8");
    settings.setBlockNetworkImage(false);
    settings.setBlockNetworkLoads(false);
    if (Build.VERSION.SDK_INT >= 21) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (FormatUtils.isHttpUrl(url)) {
          view.loadUrl(url);
        }
        else {
          showToast(R.string.cmasphone_invalid_url);
        }
        return true;
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        stateController.getContentController()
                       .showContent();
        if (richText) {
          if (!FormatUtils.isHttpUrl(url)) {
            FormatUtils.injectImageClickHandler(view, "Android");
          }
        }
        AppLogger.debug("WebFragment", "onPageFinished() called with: url = [" + url + "]");
      }
    });
    // richText was read in onCreate, which runs before onCreateView, so the branch matches the
    // factory that was used.
    if (richText) {
      stateController.getContentController()
                     .showContent();
      webView.loadDataWithBaseURL(null, url, "text/html", null, null);
    }
    else {
      stateController.getContentController()
                     .showLoading();
      webView.loadUrl(url);
    }
    // The WebView built in code is the root view, and no layout resource is inflated here.
    return webView;
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onStart() {
    super.onStart();
    webView.getSettings()
           .setJavaScriptEnabled(true);
  }

  @Override
  public void onStop() {
    super.onStop();
    webView.getSettings()
           .setJavaScriptEnabled(false);
  }

  @Override
  public void onDestroy() {
    // The WebView is removed from its parent before destroy, which Android requires of a WebView
    // that is being destroyed.
    if (webView.getParent() != null) {
      ((ViewGroup) webView.getParent()).removeView(webView);
    }

    // The content is blanked and the history cleared before the native WebView is released.
    webView.loadDataWithBaseURL(null, null, null, null, null);
    webView.clearHistory();
    webView.destroy();
    super.onDestroy();
  }

}
