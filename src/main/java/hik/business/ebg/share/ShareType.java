/*
 * Int codes for share targets, numbered 0 to 6; the annotation is kept in source only, not at
 * runtime.
 */
package hik.business.ebg.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareType {
    int WECHAT = 0;
    int WxFavorite = 1;
    int WxMoments = 2;
    int QQ = 3;
    int QZone = 4;
    int DingDing = 5;
    int SMS = 6;
}
