/*
 * Starts the platform app's SSO activity for a result, passing the app's auth bundle and a command
 * chosen from the request code, and turns the returned Intent into a listener call. authorize
 * stores the request code and listener, checks that the platform is installed and logged in, then
 * starts the activity from the androidx fragment, the framework fragment or the activity, in that
 * order. The host must forward onActivityResult to authorizeCallBack, which acts only on the
 * stored request code. A later authorize call replaces both stored values, so only the latest
 * request is answered.
 */
package cn.com.obmenix.pdk.auth.sso;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import cn.com.obmenix.pdk.auth.Oauth2AccessToken;
import cn.com.obmenix.pdk.auth.PstoreAuth;
import cn.com.obmenix.pdk.auth.PstoreAuthListener;
import cn.com.obmenix.pdk.constant.PSConstants;
import cn.com.obmenix.pdk.exception.PstoreAuthException;
import cn.com.obmenix.pdk.exception.PstoreException;
import cn.com.obmenix.pdk.utils.LogUtil;
import cn.com.obmenix.pdk.utils.PlatformUtils;

public class SsoHandler {
	private static final String TAG = "SsoHandler";
	
    private Activity mAuthActivity;

    private Fragment mFragment;

    /**
     * Each constructor sets at most one fragment; startSingleSignOn checks this one first, then
     * mFragment, then falls back to mAuthActivity.
     */
    private androidx.fragment.app.Fragment mFragmentX;
    // 平台授权页面返回执行onActivityResult时的请求码
    private static final int REQUEST_CODE_SSO_AUTH = 10000;
    /**
     * Selects COMMAND_SSO_NEW in startSingleSignOn. REQUEST_CODE_SSO_AUTH selects COMMAND_SSO.
     */
    private static final int REQUEST_CODE_SSO_AUTH_NEW = 10001;
    
    /**
     * The code of the latest authorize call; authorizeCallBack ignores results with any other
     * code.
     */
    private int mSSOAuthRequestCode;
    
    // 当前应用的授权信息
    private PstoreAuth mPstoreAuth;

    // 权限认证回调对象
    private PstoreAuthListener mAuthListener;
    
    /**
     * Package and activity class of the platform's SSO screen, combined by Intent.setClassName.
     */
    private static final String DEFAULT_PLATFORM_PACKAGE_NAME = "cn.com.obmenix.pstore";
    private static final String DEFAULT_PSTORE_SSO_ACTIVITY = "cn.com.obmenix.activity.SsoActivity";

    
    /**
     * The host activity is read from the fragment here, so the fragment should already be attached
     * when the handler is built.
     */
    @TargetApi(11)
    public SsoHandler(Fragment fragment, PstoreAuth authInfo) {
        mFragment = fragment;

        mAuthActivity = fragment.getActivity();
        mPstoreAuth = authInfo;
    }

    public SsoHandler(androidx.fragment.app.Fragment fragment, PstoreAuth authInfo) {
        mFragmentX = fragment;
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // construction fails early.
        mAuthActivity = fragment.requireActivity();
        mPstoreAuth = authInfo;
    }

    public SsoHandler(Activity authActivity, PstoreAuth authInfo) {
        mAuthActivity = authActivity;
        mPstoreAuth = authInfo;
    }
    
    /**
     * SSO 授权.
     * 
     * @param listener
     *            授权结果的回调接口实例
     */
    public void authorize(PstoreAuthListener listener) {
        // Code 10000 makes startSingleSignOn send COMMAND_SSO.
        authorize(REQUEST_CODE_SSO_AUTH, listener);
    }
    
    public void authorizeRefresh(PstoreAuthListener listener) {
        // Code 10001 makes startSingleSignOn send COMMAND_SSO_NEW.
        authorize(REQUEST_CODE_SSO_AUTH_NEW, listener);
    }

    /**
     * SSO 授权
     * 
     * @param listener
     *            授权结果的回调接口实例
     */
    public void authorize( int requestCode,PstoreAuthListener listener) {
        
        // Stored before the checks, so the listener is in place for the error calls below and the
        // callback can match the code.
        mSSOAuthRequestCode = requestCode;
        this.mAuthListener = listener;
        
        // If the platform is not installed, nothing is launched and only the listener is told.
        if (!PlatformUtils.isInstalled(mAuthActivity)) {
        	mAuthListener.onPstoreException(new PstoreAuthException(PstoreAuthException.ERROR_PLATFORM_NOT_INSTALLED, 
    				PstoreAuthException.ERROR_TYPE_PLATFORM_NOT_INSTALLED,
    				String.format(PstoreAuthException.ERROR_MSG_PLATFORM_NOT_INSTALLED, DEFAULT_PLATFORM_PACKAGE_NAME)));
            return;
        } else if (!PlatformUtils.isLogin(mAuthActivity)) {
        	// Opens the platform so the user can log in. The caller still gets
        	// ERROR_PLATFORM_NOT_LOGIN and must call authorize again.
        	PlatformUtils.launchPlatform(mAuthActivity);
        	mAuthListener.onPstoreException(new PstoreAuthException(PstoreAuthException.ERROR_PLATFORM_NOT_LOGIN, 
    				PstoreAuthException.ERROR_TYPE_PLATFORM_NOT_LOGIN,
    				String.format(PstoreAuthException.ERROR_MSG_PLATFORM_NOT_LOGIN, DEFAULT_PLATFORM_PACKAGE_NAME)));
            return;
        }
        
        // If the activity cannot be started, the listener is told so.
        if (!startSingleSignOn(DEFAULT_PLATFORM_PACKAGE_NAME, DEFAULT_PSTORE_SSO_ACTIVITY)) {
            mAuthListener.onPstoreException(new PstoreException(
                    String.format("平台<%1$s>的授权页面无法打开", DEFAULT_PLATFORM_PACKAGE_NAME)));
        }
    }

    
    
    /**
     * 认证处理结果的回调函数. 需要在所调用SSO
     * authorize的Activity或Fragment中的onActivityResult函数中，调用此函数。
     * 
     * @param requestCode
     *            onActivityResult的requestCode参数
     * @param resultCode
     *            onActivityResult的resultCode参数
     * @param data
     *            onActivityResult的data参数
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    	
    	// data may be null here; it is only dereferenced after the code and result checks.
    	LogUtil.i(TAG, "requestCode: " + requestCode +
                ", resultCode: " + resultCode +
                ", data: " + data);
        
        // 授权回调
        if (requestCode == mSSOAuthRequestCode) {
        	
            if (resultCode == Activity.RESULT_OK) {
            	
                // -100 is the "no error" sentinel: an error_code of 5 is reported as an exception,
                // while a missing extra leads to token parsing.
                int errorCode = data.getIntExtra("error_code", -100);
                String errorType = data.getStringExtra("error_type");
                String errorDesc = data.getStringExtra("error_desc");
             
                if (errorCode != -100) {
                	mAuthListener.onPstoreException(
                            new PstoreAuthException(errorCode, errorType, errorDesc));
                } else {
                	 // 从 Bundle 中解析 Token
                	Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(data.getExtras());
                    // parseAccessToken returns null only when the Intent has no extras; in that
                    // case the listener gets no callback.
                    if (oauth2AccessToken != null) {
                        LogUtil.i(TAG, "Login Success! uid: " + oauth2AccessToken.getUid());
                        mAuthListener.onComplete(oauth2AccessToken);
                    } else {
                        LogUtil.i(TAG, "Failed to receive access token by SSO");
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel that carries data is a platform error, reported with code -100 if
                // error_code is missing; a cancel with no data is a user cancel. Result codes
                // other than OK and CANCELED call nothing.
                if (data != null) {
                    LogUtil.i(TAG, "Login failed: " + data.getStringExtra("error"));
                    mAuthListener.onPstoreException(
                            new PstoreAuthException(
                                    data.getIntExtra("error_code", -100),
                                    data.getStringExtra("error_type"),
                                    data.getStringExtra("error_desc")));
                } else {
                    LogUtil.i(TAG, "Login canceled by user.");
                    mAuthListener.onCancel();
                }
            }
        }
    }

    // 使用 SSO 登陆授权
    @TargetApi(11)
    private boolean startSingleSignOn(String ssoPackageName, String ssoActivityName) {

        // Stays true unless the activity cannot be found; other exceptions from starting it
        // propagate to the caller.
        boolean bSucceed = true;

        Intent intent = new Intent();
        intent.setClassName(ssoPackageName, ssoActivityName);

        // The app's auth info goes into the launched Intent as extras.
        intent.putExtras(mPstoreAuth.getAuthInfo().getAuthBundle());

        // Any request code other than REQUEST_CODE_SSO_AUTH, including a custom one, sends
        // COMMAND_SSO_NEW.
        int command = (mSSOAuthRequestCode == REQUEST_CODE_SSO_AUTH ? PSConstants.COMMAND_SSO : PSConstants.COMMAND_SSO_NEW);
        // The launched activity reads this extra to choose between the two SSO commands.
        intent.putExtra(PSConstants.KEY_COMMAND_TYPE, command);

        // 验证 intent 是否有效
        try {	
            // The request is started from the same host that must receive onActivityResult and
            // forward it to authorizeCallBack.
            if (null != mFragmentX) {
                mFragmentX.startActivityForResult(intent, mSSOAuthRequestCode);
            }else if (null != mFragment) {
                mFragment.startActivityForResult(intent, mSSOAuthRequestCode);
            } else {
                mAuthActivity.startActivityForResult(intent, mSSOAuthRequestCode);
            }
        } catch (ActivityNotFoundException e) {
            // A missing SSO activity maps to false, which authorize reports to the listener.
            bSucceed = false;
            e.printStackTrace();
        }

        return bSucceed;
    }
}
