/*
 * Compile-time int constants, checked through IntDef, telling a notice (1) from an announcement
 * (2); they have no runtime presence.
 */
package hik.business.ebg.cmasphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({NoticeType.NOTICE, NoticeType.ANNOUNCE})
@Retention(RetentionPolicy.SOURCE)
public @interface NoticeType {
    int NOTICE = 1;
    int ANNOUNCE = 2;
}
