/*
 * Loads images into ImageViews with Glide, either straight from a URL or through the tlnc picture
 * endpoint with authentication headers. Both paths show the same no-data drawable while loading
 * and on error.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;

/**
 * 图片加载类
 */
public class PictureLoader {

    /**
     * 加载非保密图片
     */
    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        // The URL is loaded exactly as given, with no extra headers.
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.mipmap.bbg_tlnphone_event_center_nodata)
                .error(R.mipmap.bbg_tlnphone_event_center_nodata)
                .into(imageView);
    }

    /**
     * 携带 token 请求头加载图片
     */
    public static void loadImageWithToken(Context context, String imageUrl, ImageView imageView) {
        try {
            // The domain id only decides whether a domainId header is added; the token header is
            // sent in both branches.
            String domainId = HiAccountUtils.getMultiRouteId();
            if (TextUtils.isEmpty(domainId)) {
                // The picture URL is encoded with Uri.encode before becoming the picUrl query
                // value, so characters such as "&" or "?" inside it cannot split the query. The
                // endpoint path is appended to the stored tlnc URL with no separator added.
                GlideUrl url = new GlideUrl(UserInfo.getInstance().getTlncUrl() + "api/v2/picUrl/get?picUrl=" + Uri.encode(imageUrl), new LazyHeaders.Builder()
                        .addHeader("token", ServiceManager.getInstance().getStoredToken())
                        .build());

                Glide.with(context)
                        .load(url)
                        .placeholder(R.mipmap.bbg_tlnphone_event_center_nodata)
                        .error(R.mipmap.bbg_tlnphone_event_center_nodata)
                        .into(imageView);
            } else {
                GlideUrl url = new GlideUrl(UserInfo.getInstance().getTlncUrl() + "api/v2/picUrl/get?picUrl=" + Uri.encode(imageUrl), new LazyHeaders.Builder()
                        .addHeader("token", ServiceManager.getInstance().getStoredToken())
                        .addHeader("domainId", domainId)
                        .build());
                Glide.with(context)
                        .load(url)
                        .placeholder(R.mipmap.bbg_tlnphone_event_center_nodata)
                        .error(R.mipmap.bbg_tlnphone_event_center_nodata)
                        .into(imageView);
            }
        } catch (Exception e) {
            // Any exception while building or starting the request, such as from the account or
            // token lookup, is only logged.
            TlnpushLogger.error("GlideUtils", e.getMessage());
        }
    }

}
