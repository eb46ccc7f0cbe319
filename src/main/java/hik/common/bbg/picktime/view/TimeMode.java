package hik.common.bbg.picktime.view;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 时间模式：0 不限制，1 不可选未来时间，2 不可选过去时间
 */
@IntDef({0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface TimeMode {
}
