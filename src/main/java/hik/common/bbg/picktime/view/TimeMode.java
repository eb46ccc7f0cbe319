package hik.common.bbg.picktime.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Which times a picker allows relative to now (0: any). */
@Retention(RetentionPolicy.SOURCE)
public @interface TimeMode {
}
