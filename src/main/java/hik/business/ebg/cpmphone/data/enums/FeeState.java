package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : FeeState
 */
@IntDef({FeeState.PAID, FeeState.UNPAID})
@Retention(RetentionPolicy.SOURCE)
public @interface FeeState {
    /**
     * 未缴费
     */
    int UNPAID = 0;
    /**
     * 已缴费
     */
    int PAID = 1;
}
