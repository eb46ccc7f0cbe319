// Stand-in for the in-house module framework's error record (not available); written from its callers.
package hik.common.hi.framework.manager;

public class HiError {
    private final int errorCode;
    private final String errorMessage;

    public HiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "HiError{" + errorCode + ", " + errorMessage + "}";
    }
}
