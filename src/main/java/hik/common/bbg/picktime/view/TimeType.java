package hik.common.bbg.picktime.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Which wheels a picker shows, by date pattern: "yyyy", "yyyyMM", "yyyyMMdd", "yyyyMMddHH", "yyyyMMddHHmm". */
@Retention(RetentionPolicy.SOURCE)
public @interface TimeType {
}
