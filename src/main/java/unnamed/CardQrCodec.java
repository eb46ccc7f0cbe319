package unnamed;

import android.text.TextUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The visitor pass QR payload: card number, a random salt, start (epoch seconds) and validity in
 * minutes, joined by ';'. The card number is the first field of the code the visitor service issues.
 */
public final class CardQrCodec {
    private static final String SEPARATOR = ";";

    private CardQrCodec() {
    }

    /** The card number of a service code (its first field), or null when there is none. */
    public static String extractCardNo(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        String cardNo = code.trim().split("[;,\\s]")[0];
        return cardNo.isEmpty() ? null : cardNo;
    }

    public static String generateQrCode(String cardNo, String salt, Date start, int duration, TimeUnit unit) {
        return TextUtils.join(SEPARATOR, new Object[]{cardNo, salt, start.getTime() / 1000,
                unit.toMinutes(duration)});
    }

    /** The fields of a pass payload (a service code gives one field). */
    public static String[] decodeFields(String payload) {
        return payload == null ? new String[0] : payload.split(SEPARATOR);
    }
}
