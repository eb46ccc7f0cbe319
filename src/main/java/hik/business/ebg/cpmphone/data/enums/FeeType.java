/*
 * Fee categories as int codes, checked only by lint since the annotation is kept in source; at
 * runtime any int passes.
 */
package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : FeeType
 */
@IntDef({FeeType.unknown, FeeType.property, FeeType.parking, FeeType.elevator, FeeType.others, FeeType.electricityGas})
@Retention(RetentionPolicy.SOURCE)
public @interface FeeType {
    // Zero, the int default, means the category is not known.
    int unknown = 0;
    /**
     * 物业费
     */
    int property = 1;
    /**
     * 停车费
     */
    int parking = 2;
    /**
     * 电梯费
     */
    int elevator = 3;
    /**
     * 其他费用
     */
    int others = 4;
    /**
     * 水电气费
     */
    int electricityGas = 5;
}
