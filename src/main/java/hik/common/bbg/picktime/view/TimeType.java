package hik.common.bbg.picktime.view;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 时间类型：显示到年、月、日、时或分
 */
@StringDef({"yyyy", "yyyymm", "yyyyMMdd", "yyyyMMddHH", "yyyyMMddHHmm"})
@Retention(RetentionPolicy.SOURCE)
public @interface TimeType {
}
