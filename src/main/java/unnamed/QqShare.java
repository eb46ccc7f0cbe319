/*
 * Shares to QQ by turning the builder into a bundle, then handing it, with the app id, to
 * QQShareEntry. The bundle holds a req_type and the fields for one kind: local image, news, music
 * or mini program. The Tencent instance is created in the constructor and is used here only for
 * the install check. The app id is read from meta-data and cached in a static field for all
 * instances. Subclasses replace share() or sendBundle() to change how the bundle is built or
 * started.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tauth.Tencent;

import hik.business.ebg.share.R;
import hik.business.ebg.share.core.ShareException;
import hik.business.ebg.share.qq.QQShareEntry;

public class QqShare extends BaseShareHandler {

    /**
     * Shared by every instance; reread from meta-data while null or empty.
     */
    private static String appId;

    private final Tencent tencent;

    public QqShare(@NonNull ShareBuilder builder) {
        super(builder);
        tencent = Tencent.createInstance(getAppId(), builder.getActivity().getApplicationContext());
    }

    @Override
    public final boolean isAppInstalled() {
        return tencent.isQQInstalled(shareBuilder.getActivity().getApplicationContext());
    }

    @Override
    public final String getPlatformName() {
        return getResourceString(R.string.share_qq);
    }

    /**
     * Check order: an image share gives an image, a mini program gives a mini program, a non-empty
     * music url gives music, and anything else gives news.
     */
    @Override
    public boolean share() {
        if (shareBuilder.isImageShare()) {
            // Any non-null image url, even an empty one, is used as is; the bitmap is only
            // consulted when the url is null.
            if (shareBuilder.getImageUrl() != null) {
                return shareLocalImage();
            }
            if (shareBuilder.getImageBitmap() != null) {
                try {
                    String imagePath = ShareUtils.saveBitmap(shareBuilder.getImageBitmap());
                    // The saved path is written back to the builder because shareLocalImage reads
                    // the path from there.
                    shareBuilder.setImageUrl(imagePath);
                    return shareLocalImage();
                } catch (ShareException e) {
                    showMessage(e.getMessage());
                    return false;
                }
            }
            // An image share with neither image url nor image bitmap fails here with a message.
            showMessageRes(R.string.share_share_fail);
            return false;
        }
        if (shareBuilder.isMiniProgram()) {
            return shareMiniProgram();
        }
        if (!TextUtils.isEmpty(shareBuilder.getMusicUrl())) {
            return shareMusic();
        }
        return shareNews();
    }

    @Nullable
    public final String getAppId() {
        // Returns the cached id if it is non-empty; otherwise it reads "qq_app_id" from the
        // activity meta-data and caches the result, which may be null.
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        return appId = ShareUtils.getMetaDataString(shareBuilder.getActivity(), "qq_app_id");
    }

    /**
     * Always returns true after handing the bundle off, so a caller cannot learn from it whether
     * QQ accepted the share.
     */
    public final boolean shareLocalImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", shareBuilder.getImageUrl());
        bundle.putString("appName", shareBuilder.getAppName());
        bundle.putInt("cflag", 2);
        sendBundle(bundle);
        return true;
    }

    private boolean shareNews() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", shareBuilder.getTargetUrl());
        bundle.putString("title", shareBuilder.getTitle());
        bundle.putString("summary", shareBuilder.getContent());
        // The image url may be null here; the bundle then carries a null value under this key.
        bundle.putString("imageUrl", shareBuilder.getImageUrl());
        bundle.putString("appName", shareBuilder.getAppName());
        sendBundle(bundle);
        return true;
    }

    private boolean shareMusic() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 2);
        bundle.putString("targetUrl", shareBuilder.getTargetUrl());
        bundle.putString("title", shareBuilder.getTitle());
        bundle.putString("audio_url", shareBuilder.getMusicUrl());
        bundle.putString("summary", shareBuilder.getContent());
        bundle.putString("appName", shareBuilder.getAppName());
        sendBundle(bundle);
        return true;
    }

    private boolean shareMiniProgram() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 7);
        bundle.putString("title", shareBuilder.getTitle());
        bundle.putString("targetUrl", shareBuilder.getTargetUrl());
        bundle.putString("imageUrl", shareBuilder.getImageUrl());
        bundle.putString("mini_program_appid", shareBuilder.getMiniProgramId());
        bundle.putString("mini_program_path", shareBuilder.getMiniProgramPath());
        bundle.putString("mini_program_type", shareBuilder.getMiniProgramType());
        bundle.putString("summary", shareBuilder.getContent());
        bundle.putString("appName", shareBuilder.getAppName());
        sendBundle(bundle);
        return true;
    }

    /**
     * Base mode 0; QqAutoShare overrides this to pick mode 1 or 2 from req_type.
     */
    protected void sendBundle(@NonNull Bundle bundle) {
        QQShareEntry.start(shareBuilder.getActivity(), bundle, getAppId(), 0);
    }

}
