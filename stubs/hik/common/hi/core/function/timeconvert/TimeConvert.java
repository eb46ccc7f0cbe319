// Stand-in for the in-house time conversion helper (not available); written from its callers.
package hik.common.hi.core.function.timeconvert;

import java.time.OffsetDateTime;

public final class TimeConvert {
    private TimeConvert() {
    }

    /** ISO 8601 time with offset (2020-01-02T03:04:05.000+08:00) to epoch milliseconds. */
    public static long ISOTimeToUTCTime(String isoTime) {
        return OffsetDateTime.parse(isoTime).toInstant().toEpochMilli();
    }
}
