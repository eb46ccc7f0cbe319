package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc : 是否接收
 */
@IntDef({ReceiveFlag.RECEIVED, ReceiveFlag.NOT_RECEIVE})
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface ReceiveFlag {
    /**
     * 已接收
     */
    int RECEIVED = 0;
    /**
     * 未接收
     */
    int NOT_RECEIVE = 1;
}
