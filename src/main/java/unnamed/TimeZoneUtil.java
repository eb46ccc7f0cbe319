package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeZoneUtil {
    private TimeZoneUtil() {
    }

    /** The device zone's current offset in RFC 822 form, e.g. "+0800". */
    public static String getTimeZoneOffset() {
        return new SimpleDateFormat("Z", Locale.US).format(new Date());
    }
}
