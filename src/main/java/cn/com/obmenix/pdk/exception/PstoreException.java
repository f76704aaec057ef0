package cn.com.obmenix.pdk.exception;

/**
 * 移动政务平台异常
 */
public class PstoreException extends RuntimeException {
    /**
     * Fallback values for callers that have no error code, type or description to report.
     */
    public static final int DEFAULT_AUTH_ERROR_CODE = -1;
    public static final String DEFAULT_AUTH_ERROR_TYPE = "Unknown Error Type";
    public static final String DEFAULT_AUTH_ERROR_DESC = "Unknown Error Description";

    /**
     * Unchecked, so callers are not forced to catch it.
     */
    public PstoreException() {
    }

    /**
     * Constructs a new {@code PstoreException} that includes the current
     * stack trace.
     *
     * @param detailMessage the detail message for this exception.
     * @see Throwable
     */
    public PstoreException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code PstoreException} that includes the current stack trace
     * and the specified detail message and cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception.
     * @see Throwable
     */
    public PstoreException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code PstoreException} that includes the current stack trace
     * and the specified cause.
     *
     * @param throwable the cause of this exception.
     * @see Throwable
     */
    public PstoreException(Throwable throwable) {
        super(throwable);
    }
}
