/*
 * Fluent builder that collects share content (title, text, links, an image URL or bitmap) and a
 * list of share channel codes, then opens a ShareDialog that reads this builder through its
 * getters. Setters return the same instance so calls chain. show() requires a builder created with
 * a FragmentActivity and adds the default channels when none were added.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import hik.business.ebg.share.ui.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @intro 用于构建生成分享内容
 */

public class ShareBuilder {
    private final Activity activity;
    /**
     * Channel codes in order of first addition, with duplicates suppressed by addChannel;
     * getChannels returns this same list, so callers see and can change it.
     */
    private final List<Integer> channels = new ArrayList<>();
    private String title;
    private String content;
    private String targetUrl;
    private String imageUrl;
    private String musicUrl;
    private String appName;
    private String miniProgramId;
    private String videoUrl;
    private String miniProgramPath;
    private String miniProgramType;
    private boolean miniProgram;
    private boolean imageShare;
    private Bitmap imageBitmap;
    private Bitmap bitmap;
    @DrawableRes
    private int iconRes;

    /**
     * The private constructor forces creation through create(activity), and the activity is kept
     * for the dialog and for the handlers' toasts and resources.
     */
    private ShareBuilder(@NonNull Activity activity) {
        this.activity = activity;
    }

    public static ShareBuilder create(Activity activity) {
        return new ShareBuilder(activity);
    }

    public ShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareBuilder setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareBuilder setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
        return this;
    }

    public ShareBuilder setImageShare(boolean imageShare) {
        this.imageShare = imageShare;
        return this;
    }

    public ShareBuilder addChannel(int channelType) {
        // contains compares boxed values with equals, so adding 3 twice leaves one entry.
        if (!channels.contains(channelType)) {
            channels.add(channelType);
        }
        return this;
    }

    public ShareBuilder useDefaultChannels() {
        // Adds codes 0, 3 and 6, skipping any already present, so calling it after addChannel(3)
        // gives [3, 0, 6].
        return addChannel(0)
                .addChannel(3)
                .addChannel(6);
    }

    public void show() {
        // The dialog needs a FragmentManager, so a plain Activity fails here with a
        // RuntimeException before anything is shown.
        if (!(this.activity instanceof FragmentActivity)) {
            throw new RuntimeException("should pass in an instance of FragmentActivity!!!!");
        }
        // 使用默认的渠道
        if (channels.isEmpty()) {
            useDefaultChannels();
        }
        final ShareDialog shareDialog = new ShareDialog();
        shareDialog.setShareContent(this);
        // The tag includes this builder's hashCode, which is identity-based because the class does
        // not override it, so dialogs shown from different builders get distinct tags.
        shareDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "shareDialog#" + this.hashCode());
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isMiniProgram() {
        return miniProgram;
    }

    public boolean isImageShare() {
        return imageShare;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }

    public List<Integer> getChannels() {
        return channels;
    }
}
