package cn.com.obmenix.pdk.exception;

/**
 * 用户操作相关异常
 */
public class PstoreUserException extends PstoreException {
    /**
     * 授权错误码：用户未授权。
     */
    public static final int ERROR_RES_UNAUTHORIZED = 1;

    /**
     * 授权错误码：AccessToken 过期。
     */
    public static final int ERROR_ACCESS_TOKEN_EXPIRED = 2;

    /**
     * 授权错误码：未知。
     */
    public static final int ERROR_UNKNOWN = 3;

    /**
     * Codes here overlap numerically with PstoreAuthException's; read a code together with the
     * exception class.
     */
    private final int mErrorCode;
    private final String mErrorType;
    private final String mErrorDesc;

    /**
     * Get User Info Exception
     *
     * @param errorCode as {@link #getErrorCode()}
     * @param errorType as {@link #getErrorType()}
     * @param errorDesc as {@link #getErrorDesc()}
     */
    public PstoreUserException(int errorCode, String errorType, String errorDesc) {
        // The description doubles as the exception message.
        super(errorDesc);
        this.mErrorCode = errorCode;
        this.mErrorType = errorType;
        this.mErrorDesc = errorDesc;
    }

    /**
     * Get Error Type
     * @return error type
     */
    public String getErrorType() {
        return mErrorType;
    }

    /**
     * Get Error Code
     * @return error code
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Get Error Description
     * @return error description
     */
    public String getErrorDesc() {
        return mErrorDesc;
    }

    /**
     * Get Error Info
     * @return error code, type and description
     */
    public String getInfo() {
        // Nulls print as "null", e.g. 2 - null - null.
        return mErrorCode + " - " + mErrorType + " - " + mErrorDesc;
    }
}
