/*
 * Holds process-wide static settings that the module reads through getters. userType starts at 0
 * and must be set through setUserType before AnnounceRepository.queryPictures runs, because that
 * method accepts only 1 or 2.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import hik.business.ebg.cmasphone.R;

public final class GlobalConfig {

    /** 当前用户类型，请在宿主工程中配置*/
    private static int userType;
    @DrawableRes private static int defaultBannerRes = R.mipmap.cmasphone_img_banner_default;
    private static boolean showBanner = true;
    private static boolean showTitle = true;
    /**
     * Has no initializer, so getPlaceholderDrawable returns null until a value is assigned, and
     * callers must handle that.
     */
    private static Drawable placeholderDrawable;
    private static boolean showPrice = true;
    private static boolean debugMode = false;

    /**
     * 设置当前用户类型
     * @param type 用户类型
     */
    public static void setUserType(int type){
        userType = type;
    }

    public static int getUserType(){
        return userType;
    }

    public static int getDefaultBannerRes() {
        return defaultBannerRes;
    }

    public static boolean isShowBanner() {
        return showBanner;
    }

    public static boolean isShowTitle() {
        return showTitle;
    }

    public static Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public static boolean isShowPrice() {
        return showPrice;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
