package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc : 评价结果
 */
@IntDef({EvaluateState.UNEVALUATED, EvaluateState.EVALUATED})
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface EvaluateState {
    /**
     * 未评价
     */
    int UNEVALUATED = 0;
    /**
     * 已评价
     */
    int EVALUATED = 1;
}
