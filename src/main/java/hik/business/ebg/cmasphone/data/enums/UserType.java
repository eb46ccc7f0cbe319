/*
 * Same IntDef pattern for user kinds: USER is 1 and PERSON is 2, kept only in source.
 */
package hik.business.ebg.cmasphone.data.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({UserType.USER, UserType.PERSON})
@Retention(RetentionPolicy.SOURCE)
public @interface UserType {
    int USER = 1;
    int PERSON = 2;
}
