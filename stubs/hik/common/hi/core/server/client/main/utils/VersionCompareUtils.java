// Stand-in for the in-house core server client's version compare helper (not available); written from its callers.
package hik.common.hi.core.server.client.main.utils;

public final class VersionCompareUtils {
    private VersionCompareUtils() {
    }

    /** Compares dotted versions part by part as numbers; a missing or null version counts as 0. */
    public static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
