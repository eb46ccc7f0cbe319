package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : PayResult
 */
@IntDef({PayResult.paying, PayResult.fail, PayResult.success, PayResult.unknown})
@Retention(RetentionPolicy.SOURCE)
public @interface PayResult {
    /**
     * 缴费中
     */
    int paying = 0;
    /**
     * 缴费失败
     */
    int fail = 1;
    /**
     * 缴费成功
     */
    int success = 2;
    /**
     * 未知
     */
    int unknown = 4;
}
