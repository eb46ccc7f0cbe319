/*
 * Shares to WeChat through its open SDK. share() picks one message kind in a fixed order. Each
 * sender builds a media object, wraps it with buildMessage (title, description and a compressed
 * thumbnail), and sends it with a request from buildRequest. That request carries a typed
 * transaction, the scene from getScene and the app id. The constructor fixes, per instance,
 * whether images travel as raw bytes or as a file path. Subclasses override getScene and
 * shareMiniProgram to target other scenes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hik.business.ebg.share.R;

import java.io.File;

public class WeChatShare extends BaseShareHandler {

    /**
     * Shared by every instance; reread from meta-data while null or empty.
     */
    private static String appId;

    @NonNull
    private final IWXAPI api;
    private final boolean useImageData;

    public WeChatShare(@NonNull ShareBuilder builder) {
        super(builder);
        api = WXAPIFactory.createWXAPI(builder.getActivity(), getAppId(), false);
        // Raw image data is used only when both the installed app's reported API level reaches
        // this threshold and the device runs Android N or later; otherwise a file path is sent.
        useImageData = api.getWXAppSupportAPI() >= 654314752 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public final boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    @Override
    public final String getPlatformName() {
        return getResourceString(R.string.share_wx);
    }

    @Override
    public boolean share() {
        // Check order: image, then music from music url, then video from video url, then mini
        // program, then web page, then text.
        if (shareBuilder.isImageShare()) {
            return shareImage();
        }
        if (!TextUtils.isEmpty(shareBuilder.getMusicUrl())) {
            return shareMusic();
        }
        if (!TextUtils.isEmpty(shareBuilder.getVideoUrl())) {
            return shareVideo();
        }
        if (shareBuilder.isMiniProgram()) {
            return shareMiniProgram();
        }
        if (!TextUtils.isEmpty(shareBuilder.getTargetUrl())) {
            return shareWebpage();
        }
        return shareText();
    }

    public boolean shareImage() {
        try {
            WXImageObject imageObject = new WXImageObject();
            if (useImageData) {
                Bitmap bitmap = shareBuilder.getImageBitmap();
                String image = shareBuilder.getImageUrl();
                // In data mode the builder image bitmap wins, and the image file is decoded only when
                // there is no image bitmap.
                if (bitmap == null && image != null && new File(image).exists()) {
                    // A missing or undecodable file leaves bitmap null, which leads to the failure
                    // message below.
                    bitmap = BitmapFactory.decodeFile(image);
                }
                if (bitmap == null) {
                    showMessage(getResourceString(R.string.share_share_fail));
                    return false;
                }
                // Compress to at most 10 MB before passing the raw image data
                bitmap = ShareUtils.compressToSize(bitmap, 10485760L, false);
                imageObject.imageData = ShareUtils.toJpegBytes(bitmap);
            } else {
                // In path mode an existing file is used directly. Otherwise the image bitmap is saved
                // with a 10485760 (10 x 1024 x 1024) limit.
                String image = shareBuilder.getImageUrl();
                if (TextUtils.isEmpty(image) || !new File(image).exists()) {
                    Bitmap bitmap = shareBuilder.getImageBitmap();
                    if (bitmap != null) {
                        image = ShareUtils.saveBitmapLimited(bitmap, 10485760L);
                    }
                    // Fails when there is no bitmap to save or when saving returned an empty path.
                    if (bitmap == null || TextUtils.isEmpty(image)) {
                        showMessage(getResourceString(R.string.share_share_fail));
                        return false;
                    }
                }
                imageObject.imagePath = image;
            }

            WXMediaMessage message = buildMessage();
            message.mediaObject = imageObject;

            SendMessageToWX.Req req = buildRequest("img");
            req.message = message;
            return api.sendReq(req);
        } catch (Exception e) {
            // Any exception from decoding, compressing, saving or sending is logged and shown as
            // the generic failure.
            ShareUtils.logThrowable(e);
            showMessage(getResourceString(R.string.share_share_fail));
            return false;
        }
    }

    @Nullable
    public final String getAppId() {
        // Returns the cached id if it is non-empty; otherwise it reads "wechat_app_id" from the
        // activity meta-data and caches the result, which may be null.
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        return appId = ShareUtils.getMetaDataString(shareBuilder.getActivity(), "wechat_app_id");
    }

    protected boolean shareText() {
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareBuilder.getContent();

        WXMediaMessage message = buildMessage();
        message.mediaObject = textObject;

        SendMessageToWX.Req req = buildRequest("text");
        req.message = message;
        return api.sendReq(req);
    }

    protected boolean shareWebpage() {
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = shareBuilder.getTargetUrl();

        WXMediaMessage message = buildMessage();
        message.mediaObject = webObject;

        SendMessageToWX.Req req = buildRequest("webpage");
        req.message = message;
        return api.sendReq(req);
    }

    protected boolean shareMusic() {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = shareBuilder.getMusicUrl();

        WXMediaMessage message = buildMessage();
        message.mediaObject = musicObject;

        SendMessageToWX.Req req = buildRequest("music");
        req.message = message;
        return api.sendReq(req);
    }

    protected boolean shareVideo() {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = shareBuilder.getVideoUrl();
        // The same video url fills both the normal and the low-band link.
        videoObject.videoLowBandUrl = shareBuilder.getVideoUrl();

        WXMediaMessage message = buildMessage();
        message.mediaObject = videoObject;

        SendMessageToWX.Req req = buildRequest("video");
        req.message = message;
        return api.sendReq(req);
    }

    protected boolean shareMiniProgram() {
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = shareBuilder.getTargetUrl();
        object.miniprogramType = 0;
        object.userName = shareBuilder.getMiniProgramId();
        object.path = shareBuilder.getMiniProgramPath();

        WXMediaMessage message = buildMessage();
        message.mediaObject = object;


        SendMessageToWX.Req req = buildRequest("miniProgram");
        req.message = message;
        req.scene = 0; //分享小程序仅支持分享到微信会话
        return api.sendReq(req);
    }

    private String createTransaction(String type) {
        // The type prefix and the current milliseconds form the transaction; for example "text"
        // and 1234 give "text1234".
        return type + System.currentTimeMillis();
    }

    private WXMediaMessage buildMessage() {
        WXMediaMessage message = new WXMediaMessage();
        message.title = shareBuilder.getTitle();
        message.description = shareBuilder.getContent();

        // Thumbnail source: the builder bitmap, else the icon resource when non-zero; with
        // neither, no thumbnail is attached.
        Bitmap bitmap = shareBuilder.getBitmap();
        if (bitmap == null && shareBuilder.getIconRes() != 0) {
            bitmap = BitmapFactory.decodeResource(shareBuilder.getActivity().getResources(), shareBuilder.getIconRes());
        }
        if (bitmap != null) {
            // The thumbnail is compressed with a limit of 32 * 1024 = 32768 before JPEG encoding.
            message.thumbData = ShareUtils.toJpegBytes(ShareUtils.compressToSize(bitmap, 32 * 1024L, true));
        }

        return message;
    }

    private SendMessageToWX.Req buildRequest(String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction(type);
        req.scene = getScene();
        // The app id is placed in userOpenId and may be null when no meta-data exists.
        req.userOpenId = getAppId();
        return req;
    }

    /**
     * Default scene is chat; the timeline and favorite subclasses override it.
     */
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }
}
