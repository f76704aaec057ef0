/*
 * Captures the calling app's sign-on settings at construction and exposes them as a Bundle for the
 * platform's sign-on request. The package name is read from the context, so the bundle always
 * names the app that built it. The app key, redirect URL and scope are stored exactly as passed,
 * null included.
 */
package cn.com.obmenix.pdk.auth;

import android.content.Context;
import android.os.Bundle;

import cn.com.obmenix.pdk.constant.PSConstants;

/**
 * 调用方应用的授权信息，用于单点登录
 */
public class PstoreAuth {

    private AuthInfo mAuthInfo;

    /**
     * @param context     调用方应用的上下文
     * @param appKey      应用的 appKey
     * @param redirectUrl 授权回调地址
     * @param scope       授权范围
     */
    public PstoreAuth(Context context, String appKey, String redirectUrl, String scope) {
        mAuthInfo = new AuthInfo(context.getPackageName(), appKey, redirectUrl, scope);
    }

    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    /**
     * 发送给平台单点登录页面的授权信息
     */
    public static class AuthInfo {
        private String mPackageName;
        private String mAppKey;
        private String mRedirectUrl;
        private String mScope;

        AuthInfo(String packageName, String appKey, String redirectUrl, String scope) {
            mPackageName = packageName;
            mAppKey = appKey;
            mRedirectUrl = redirectUrl;
            mScope = scope;
        }

        /**
         * Each call builds a new Bundle with four string entries under the PSConstants SSO keys.
         * Nothing is checked, so a null argument becomes a null entry rather than an error.
         */
        public Bundle getAuthBundle() {
            Bundle bundle = new Bundle();
            bundle.putString(PSConstants.KEY_SSO_APP_KEY, mAppKey);
            bundle.putString(PSConstants.KEY_SSO_REDIRECT_URL, mRedirectUrl);
            bundle.putString(PSConstants.KEY_SSO_USER_SCOPE, mScope);
            bundle.putString(PSConstants.KEY_SSO_PACKAGE_NAME, mPackageName);
            return bundle;
        }
    }
}
