// Stand-in for the in-house API error of the client libraries (not available); written from its callers.
package hik.common.isms.corewrapper;

import java.util.Collections;
import java.util.Map;

public class HikApiException extends RuntimeException {
    private final int errorCode;
    private final Map<String, Object> errorInfoMap;

    public HikApiException(int errorCode, String message, Map<String, Object> errorInfoMap) {
        super(message);
        this.errorCode = errorCode;
        this.errorInfoMap = errorInfoMap == null ? Collections.<String, Object>emptyMap() : errorInfoMap;
    }

    public HikApiException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    /** A server code given as text: decimal or 0x-hex; -1 when it is neither. */
    public HikApiException(String errorCode, String message) {
        this(parse(errorCode), message, null);
    }

    public HikApiException(String message) {
        this(-1, message, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Map<String, Object> getErrorInfoMap() {
        return errorInfoMap;
    }

    private static int parse(String code) {
        try {
            return code != null && code.startsWith("0x") ? (int) Long.parseLong(code.substring(2), 16) : Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
