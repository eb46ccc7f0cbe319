package hik.business.bbg.publicbiz.model;

import androidx.annotation.Nullable;

/**
 * Failure of a platform call, carrying the platform's error code (-1 when there is none).
 */
public class BBGException extends Exception {
    private final long code;

    public BBGException(long code) {
        this(code, null);
    }

    public BBGException(long code, @Nullable String message) {
        super(message);
        this.code = code;
    }

    public BBGException(long code, @Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return (int) code;
    }

    public long getLongCode() {
        return code;
    }
}
