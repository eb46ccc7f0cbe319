/*
 * Int codes for the payment channels, numbered 1 to 4; the annotation is kept in source only.
 */
package hik.business.ebg.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayType {
    int AliPay = 1;
    int WxPay = 2;
    int UpPay = 3;
    int UpPhonePay = 4;
}
