/*
 * Metered utility kinds as lint-checked int codes from 0 to 3.
 */
package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : 用途类型
 */
@IntDef({UsageType.none, UsageType.water, UsageType.electricity, UsageType.gas})
@Retention(RetentionPolicy.SOURCE)
public @interface UsageType {
    // Zero marks no utility kind, the value an unset int field holds.
    int none = 0;
    /**
     * 如用水
     */
    int water = 1;
    /**
     * 用电
     */
    int electricity = 2;
    /**
     * 用气
     */
    int gas = 3;
}
