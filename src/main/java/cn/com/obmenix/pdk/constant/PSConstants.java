/*
 * Gathers the constants the SDK shares with the platform app: its package name and account types,
 * command codes, bundle keys, intent actions, activity request codes and a user info URI template.
 * BadgeUpdateHelper and PlatformUtils use the package name to address their intents and package
 * queries.
 */
package cn.com.obmenix.pdk.constant;

public abstract class PSConstants {
    public static final String PSTORE_PACKAGE_NAME = "cn.com.obmenix.pstore";

    /**
     * Holds the same value as PSTORE_PACKAGE_NAME. Because account type and package name are
     * separate constants, either one can change without the other.
     */
    public static final String ACCOUNT_TYPE = "cn.com.obmenix.pstore";
    @Deprecated
    public static final String ACCOUNT_TYPE_OLD = "cn.com.obmenix.AUTH";

    // 以后增加 CMD，请依次在后面增加，切勿改动已有顺序
    public static final int COMMAND_DEFAULT = 0; //默认值
    public static final int COMMAND_TO_PSTORE = 1; //发送给移动政务平台
    public static final int COMMAND_FROM_PSTORE = 2; //来自移动政务平台的唤起
    public static final int COMMAND_SSO = 3; //移动政务平台单点登录
    public static final int COMMAND_SSO_NEW = 4; //移动政务平台单点登录新增命令

    public static final String KEY_COMMAND_TYPE = "_pstore_command_type";
    public static final String KEY_ACCOUNT_TYPE = "account_type";
    public static final String KEY_AUTH_TOKEN_TYPE = "auth_token_type";
    public static final String KEY_CLIENT_ID = "client_id";
    public static final String KEY_CLIENT_SECRET = "client_secret";
    public static final String KEY_SSO_APP_KEY = "appKey";
    public static final String KEY_SSO_REDIRECT_URL = "redirectUri";
    public static final String KEY_SSO_USER_SCOPE = "scope";
    public static final String KEY_SSO_PACKAGE_NAME = "packagename";
    public static final String KEY_SSO_KEY_HASH = "key_hash";
    public static final String KEY_OAUTH_2_ACCESS_TOKEN = "oauth2AccessToken";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_TYPE = "error_type";
    public static final String KEY_ERROR_DESC = "error_desc";
    public static final String KEY_IS_OAUTH_2_AUTHORIZE = "isOAuth2Authorize";

    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_IS_SUCCESSFUL = "isSuccessful";

    /**
     * BadgeUpdateHelper declares its own constant with this same value and sends its broadcast
     * with that one, so editing this string alone does not change what is broadcast.
     */
    public static final String ACTION_BADGE_UPDATE = "pstore.service.action.BADGE_UPDATE";

    public static final String ACTION_FACE_VALIDATE = "pstore.intent.action.FACE_VALIDATE";
    public static final String ACTION_FINGERPRINT_VALIDATE = "pstore.intent.action.FINGERPRINT_VALIDATE"; // 指纹验证
    public static final String ACTION_MULTIPLE_LOGIN_TYPE_VALIDATE_EXCLUDE_SMS = "pstore.intent.action.MULTIPLE_LOGIN_TYPE_VALIDATE_EXCLUDE_SMS"; // 多种登录方式之使用其它（排除短信验证码）验证方式登录的认证

    /**
     * The three codes are a thousand apart so a result handler can tell which validation returned;
     * for example, 2000 means the fingerprint check.
     */
    public static final int REQUEST_CODE_FACE_VALIDATE = 1000;
    public static final int REQUEST_CODE_FINGERPRINT_VALIDATE = 2000;
    public static final int REQUEST_CODE_MULTIPLE_LOGIN_TYPE_VALIDATE_EXCLUDE_SMS = 3000;

    public interface URI {
        /**
         * String.format fills the placeholders by position: host first, then client id, then
         * access token. The client id lands after client_id= and the token after access_token=.
         */
        String USERINFO_REQUEST_URI =
                "http://%1$s/pstore/service/user/userInfo?client_id=%2$s&access_token=%3$s";
    }
}
