/*
 * Sends share content to DingTalk through its share SDK. The constructor builds the API client
 * with an app id that is read from the activity's meta-data and cached in a static field shared by
 * all instances. It then registers this object as the event handler for the activity's current
 * intent. share() checks API support first, then sends an image message or a webpage link message.
 * Replies come back through onResp, which turns the SDK error code into a user message, and any
 * incoming request through onReq starts a link share.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import hik.business.ebg.share.R;
import hik.business.ebg.share.core.ShareException;

public class DingTalkShare extends BaseShareHandler implements IDDAPIEventHandler {

    /**
     * Cached for all instances once a non-empty value is read; while it stays null or empty, every
     * getAppId call reads the meta-data again.
     */
    private static String appId;

    private IDDShareApi api;

    public DingTalkShare(@NonNull ShareBuilder builder) {
        super(builder);
        // A new client is created on every construction; only the app id is reused between
        // instances.
        api = DDShareApiFactory.createDDShareApi(builder.getActivity(), getAppId(), false);
        // Passing this as the handler routes any request or response carried by the activity's
        // current intent to onReq or onResp.
        api.handleIntent(builder.getActivity().getIntent(), this);
    }

    @Override
    public boolean isAppInstalled() {
        return api.isDDAppInstalled();
    }

    @Override
    public String getPlatformName() {
        return getResourceString(R.string.share_dd);
    }

    /**
     * Returns false when the installed app lacks API support, and otherwise returns the send
     * result.
     */
    @Override
    public boolean share() {
        if (!api.isDDSupportAPI()) {
            showMessageRes(R.string.share_unsupport_dd);
            return false;
        }
        // The image path is used only for an image share with an image bitmap. Every other case
        // shares the link.
        if (shareBuilder.isImageShare() && shareBuilder.getImageBitmap() != null) {
            return shareImage();
        }
        return shareText();
    }

    /**
     * Saves the full image bitmap to a file for the image and attaches a scaled copy as JPEG bytes.
     * Any exception shows a message and returns false.
     */
    public boolean shareImage() {
        try {
            Bitmap bitmap = shareBuilder.getImageBitmap();
            String path = ShareUtils.saveBitmap(bitmap);
            // The thumbnail is always 200 by 200 with filtering. createScaledBitmap can return the
            // source bitmap itself when the sizes already match, which is why the identity check
            // below guards the recycle.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);

            DDImageMessage imageObject = new DDImageMessage();
            imageObject.mImagePath = path;

            DDMediaMessage message = new DDMediaMessage();
            message.mMediaObject = imageObject;
            // The thumbnail must be encoded to JPEG before it is recycled, so these two steps
            // cannot swap order.
            message.mThumbData = ShareUtils.toJpegBytes(thumbBmp);
            // Recycling the source here would destroy the builder's image bitmap, which the saved
            // file was built from.
            if (thumbBmp != bitmap) {
                thumbBmp.recycle();
            }

            SendMessageToDD.Req req = new SendMessageToDD.Req();
            // The transaction is "img" followed by the current milliseconds, for example "img" and
            // 1234 give "img1234".
            req.mTransaction = ("img").concat(String.valueOf(System.currentTimeMillis()));
            req.mMediaMessage = message;
            return api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            // The message depends on the exception type: a missing target app names the platform,
            // a ShareException shows its own text (for example from saveBitmap), and anything else
            // shows the generic failure text.
            if (e instanceof ActivityNotFoundException) {
                showMessage(getFormattedString(R.string.share_install_app, getPlatformName()));
            } else if (e instanceof ShareException) {
                showMessage(e.getMessage());
            } else {
                showMessage(getResourceString(R.string.share_share_fail));
            }
        }
        return false;
    }

    @Nullable
    public String getAppId() {
        // Returns the cached id if it is non-empty; otherwise it reads "dd_app_id" from the
        // activity meta-data and caches the result, which may be null.
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        return appId = ShareUtils.getMetaDataString(shareBuilder.getActivity(), "dd_app_id");
    }

    @Override
    public void onReq(BaseReq ddBaseReq) {
        // Any incoming request starts a link share, and the request contents are not read.
        shareText();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Code 0 stays silent, -2 shows the cancel text, -5 shows the unsupported text, and every
        // other code shows the failure text.
        switch (baseResp.mErrCode) {
            case 0:
                break;
            case -2:
                showMessageRes(R.string.share_share_cancel);
                break;
            case -5:
                showMessageRes(R.string.share_unsupport_dd);
                break;
            default:
                showMessageRes(R.string.share_share_fail);
                break;
        }
    }

    private boolean shareText() {
        DDWebpageMessage webpageObject = new DDWebpageMessage();
        webpageObject.mUrl = shareBuilder.getTargetUrl();

        DDMediaMessage mediaMessage = new DDMediaMessage(webpageObject);
        // Thumbnail order: the builder bitmap if present and not recycled, else the icon resource
        // if non-zero, else no thumbnail.
        if (shareBuilder.getBitmap() != null && !shareBuilder.getBitmap().isRecycled()) {
            mediaMessage.setThumbImage(shareBuilder.getBitmap());
        } else if (shareBuilder.getIconRes() != 0) {
            mediaMessage.setThumbImage(BitmapFactory.decodeResource(shareBuilder.getActivity().getResources(), shareBuilder.getIconRes()));
        }
        mediaMessage.mTitle = shareBuilder.getTitle();
        mediaMessage.mContent = shareBuilder.getContent();

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        // Unlike the image share, the transaction is the bare millisecond value with no prefix.
        req.mTransaction = String.valueOf(System.currentTimeMillis());
        req.mMediaMessage = mediaMessage;
        return api.sendReq(req);
    }
}
