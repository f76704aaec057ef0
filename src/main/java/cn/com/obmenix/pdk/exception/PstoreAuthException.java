package cn.com.obmenix.pdk.exception;

/**
 * 移动政务平台认证异常。
 */
public class PstoreAuthException extends PstoreException {
    /**
     * 授权错误码：clientId 为空。
     */
    public static final int ERROR_CLIENTID_NULL = 1;
    /**
     * 授权错误码：无效的 clientId。
     */
    public static final int ERROR_CLIENTID_ILLEGAL = 2;
    /**
     * 授权错误码：无效的 grantCode。
     */
    public static final int ERROR_GRANT_CODE_ILLEGAL = 3;

    /**
     * 授权错误码：平台未安装。
     */
    public static final int ERROR_PLATFORM_NOT_INSTALLED = 16;
    /**
     * Type string and message template paired with ERROR_PLATFORM_NOT_INSTALLED; %1$s takes the
     * platform name.
     */
    public static final String ERROR_TYPE_PLATFORM_NOT_INSTALLED =
            "PLATFORM_NOT_INSTALLED";
    public static final String ERROR_MSG_PLATFORM_NOT_INSTALLED =
            "平台<%1$s>未安装";

    /**
     * 授权错误码：平台未登录。
     */
    public static final int ERROR_PLATFORM_NOT_LOGIN = 17;
    /**
     * Type string and message template paired with ERROR_PLATFORM_NOT_LOGIN; %1$s takes the
     * platform name.
     */
    public static final String ERROR_TYPE_PLATFORM_NOT_LOGIN =
            "PLATFORM_NOT_LOGIN";
    public static final String ERROR_MSG_PLATFORM_NOT_LOGIN =
            "平台<%1$s>未登录";

    /**
     * Error code, type and description as passed in; none is checked, so type and description may
     * be null.
     */
    private final int mErrorCode;
    private final String mErrorType;
    private final String mErrorDesc;

    /**
     * Authorize Exception
     *
     * @param errorCode  错误码
     * @param errorType  错误类型
     * @param errorDesc  错误描述
     */
    public PstoreAuthException(int errorCode, String errorType, String errorDesc) {

        // The description doubles as the exception message, so getMessage() equals getErrorDesc().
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
}
