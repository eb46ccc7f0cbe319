/*
 * How a bill is paid, either all at once or month by month, as lint-checked ints.
 */
package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : 缴费选择
 */
@IntDef({PayChoice.none, PayChoice.byOneTime, PayChoice.byMonth})
@Retention(RetentionPolicy.SOURCE)
public @interface PayChoice {
    // Zero means no choice has been made yet.
    int none = 0;
    /**
     * 一次缴清
     */
    int byOneTime = 1;
    /**
     * 按月缴费
     */
    int byMonth = 2;
}
