/*
 * Payment channels as lint-checked int codes, with all listing the selectable ones; the target
 * includes methods so getters can carry the annotation too.
 */
package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * desc : PayChannel
 */
@IntDef({PayChannel.NONE, PayChannel.ALIPAY, PayChannel.WECHAT, PayChannel.UPPAY})
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface PayChannel {
    int NONE = 0;
    /**
     * 支付宝
     */
    int ALIPAY = 1;
    /**
     * 微信
     */
    int WECHAT = 2;
    /**
     * 云闪付
     */
    int UPPAY = 4;

    // Holds every channel except NONE, iterating in the order 1, 2, 4; it is wrapped unmodifiable,
    // so add or remove throws UnsupportedOperationException.
    Set<Integer> all = Collections.unmodifiableSet(new LinkedHashSet<Integer>() {{
        add(ALIPAY);
        add(WECHAT);
        add(UPPAY);
    }});
}
