/*
 * Order lifecycle states as lint-checked int codes numbered 1 to 5.
 */
package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : OrderStatus
 */
@IntDef({OrderStatus.ORDERED, OrderStatus.PAYING, OrderStatus.SUCCESS, OrderStatus.FAIL, OrderStatus.CANCELED})
@Retention(RetentionPolicy.SOURCE)
public @interface OrderStatus {
    // No code is 0, so an unset int field matches none of these states.
    int ORDERED = 1;
    int PAYING = 2;
    int SUCCESS = 3;
    int FAIL = 4;
    int CANCELED = 5;
}
