/*
 * Holds an OAuth2 session (uid, access token, refresh token, lifetime in seconds and absolute
 * expiry in epoch milliseconds) and moves it between a JSON response, an Android Bundle and
 * AccountManager user data. Every Bundle and AccountManager path uses the same five key names; the
 * overloads taking authTokenType prefix each key as type + "-" + key, so several token types can
 * share one account or bundle. The expiry is fixed when the JSON is parsed, and every other path
 * stores and restores it as a decimal string. isSessionValid reads only the token and the absolute
 * expiry.
 */
package cn.com.obmenix.pdk.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken implements Serializable {

    /**
     * Key names shared by the JSON response, Bundle extras and AccountManager user data; the
     * prefixed variants are built by generateKey.
     */
    public static final String KEY_UID = "uid";

    public static final String KEY_ACCESS_TOKEN = "access_token";

    public static final String KEY_EXPIRES_IN = "expires_in";
    
    public static final String KEY_EXPIRES_TIME = "expires_time";

    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * Joins an authTokenType to a key, e.g. "read" and "uid" give "read-uid".
     */
    public static final String FLAG_SEPARATOR = "-";

    private String mUid = "";

    private String mAccessToken = "";

    private String mRefreshToken = "";

    /**
     * Absolute expiry in epoch milliseconds; 0 means no expiry was known, which isSessionValid
     * treats as invalid.
     */
    private long mExpiresTime = 0;

    /**
     * Lifetime in seconds as sent by the server; the JSON parser multiplies it by 1000.
     */
    private long mExpiresIn = 0;

    public static Oauth2AccessToken parseAccessToken(String responseJsonText) {
        // Input with no "{" is rejected before JSONObject is built, returning null just as
        // malformed JSON does.
        if (TextUtils.isEmpty(responseJsonText) || responseJsonText.indexOf("{") < 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(responseJsonText);
            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setUid(json.optString(KEY_UID));
            token.setToken(json.optString(KEY_ACCESS_TOKEN));
            token.setRefreshToken(json.optString(KEY_REFRESH_TOKEN)); 
            // optString gives "" for a missing field, which setExpiresIn fails to parse, so
            // mExpiresIn stays 0 and no expiry is set.
            String expiresIn = json.optString(KEY_EXPIRES_IN);
            token.setExpiresIn(expiresIn);
            // The expiry is moved one hour early: expires_in 7200 gives now + (7200 - 3600) * 1000
            // = now + 3,600,000 ms, while any value from 1 to 3600 gives an expiry at or before
            // now, so isSessionValid is false at once.
            if (token.getExpiresIn() > 0) {
                token.setExpiresTime(System.currentTimeMillis() + (token.getExpiresIn() - 3600) * 1000);
            } 
            return token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    

    /**
     * A non-null bundle always yields a token; missing keys become "" strings, and missing or
     * non-numeric numbers leave the fields at 0. Restores the stored expires_time as is, with no
     * recomputation.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle != null) {
            Oauth2AccessToken accessToken = new Oauth2AccessToken();
            accessToken.setUid(getString(bundle, KEY_UID, ""));
            accessToken.setToken(getString(bundle, KEY_ACCESS_TOKEN, ""));
            accessToken.setExpiresIn(getString(bundle, KEY_EXPIRES_IN, ""));
            accessToken.setExpiresTime(getString(bundle, KEY_EXPIRES_TIME, ""));
            accessToken.setRefreshToken(getString(bundle, KEY_REFRESH_TOKEN, ""));
            return accessToken;
        }

        return null;
    }

    /**
     * Same as the Bundle overload, but reads keys prefixed by authTokenType, matching what
     * toBundle(String) writes; a null type gives keys such as "null-uid".
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle, String authTokenType) {
        if (bundle != null) {
            Oauth2AccessToken accessToken = new Oauth2AccessToken();
            accessToken.setUid(getString(bundle, generateKey(authTokenType, KEY_UID), ""));
            accessToken.setToken(getString(bundle, generateKey(authTokenType, KEY_ACCESS_TOKEN), ""));
            accessToken.setExpiresIn(getString(bundle, generateKey(authTokenType, KEY_EXPIRES_IN), ""));
            accessToken.setExpiresTime(getString(bundle, generateKey(authTokenType, KEY_EXPIRES_TIME), ""));
            accessToken.setRefreshToken(getString(bundle, generateKey(authTokenType, KEY_REFRESH_TOKEN), ""));
            return accessToken;
        }
        return null;
    }

    public boolean isSessionValid() {
        // All three must hold: a non-empty token, a known expiry (non-zero) and a current time
        // before it.
        return !TextUtils.isEmpty(mAccessToken) && 0 != mExpiresTime && System.currentTimeMillis() < mExpiresTime;
    }

    private static String generateKey(String authTokenType, String key) {
        return authTokenType + FLAG_SEPARATOR + key;
    }

    /**
     * Numbers are written as decimal strings so that parseAccessToken(Bundle) can read them back
     * through the string setters.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UID, mUid);
        bundle.putString(KEY_ACCESS_TOKEN, mAccessToken);
        bundle.putString(KEY_REFRESH_TOKEN, mRefreshToken);
        bundle.putString(KEY_EXPIRES_IN, Long.toString(mExpiresIn));
        bundle.putString(KEY_EXPIRES_TIME, Long.toString(mExpiresTime));
        return bundle;
    }

    public Bundle toBundle(String authTokenType) {
        Bundle bundle = new Bundle();
        bundle.putString(generateKey(authTokenType, KEY_UID), mUid);
        bundle.putString(generateKey(authTokenType, KEY_ACCESS_TOKEN), mAccessToken);
        bundle.putString(generateKey(authTokenType, KEY_REFRESH_TOKEN), mRefreshToken);
        bundle.putString(generateKey(authTokenType, KEY_EXPIRES_IN), Long.toString(mExpiresIn));
        bundle.putString(generateKey(authTokenType, KEY_EXPIRES_TIME), Long.toString(mExpiresTime));
        return bundle;
    }

    /**
     * Stores the five values in the account's user data under prefixed keys, the same ones
     * readFromUserData reads and clearUserData nulls.
     */
    public void setUserData(AccountManager am, Account account, String authTokenType) {
        am.setUserData(account, generateKey(authTokenType, KEY_UID), mUid);
        am.setUserData(account, generateKey(authTokenType, KEY_ACCESS_TOKEN), mAccessToken);
        am.setUserData(account, generateKey(authTokenType, KEY_EXPIRES_IN), Long.toString(mExpiresIn));
        am.setUserData(account, generateKey(authTokenType, KEY_EXPIRES_TIME), Long.toString(mExpiresTime));
        am.setUserData(account, generateKey(authTokenType, KEY_REFRESH_TOKEN), mRefreshToken);
    }

    /**
     * Writes null under each of the five prefixed keys for this authTokenType; entries for other
     * types are untouched.
     */
    public static void clearUserData(AccountManager am, Account account, String authTokenType) {
        am.setUserData(account, generateKey(authTokenType, KEY_UID), null);
        am.setUserData(account, generateKey(authTokenType, KEY_ACCESS_TOKEN), null);
        am.setUserData(account, generateKey(authTokenType, KEY_EXPIRES_IN), null);
        am.setUserData(account, generateKey(authTokenType, KEY_EXPIRES_TIME), null);
        am.setUserData(account, generateKey(authTokenType, KEY_REFRESH_TOKEN), null);
    }

    public static Oauth2AccessToken readFromUserData(AccountManager am, String accountName, String accountType, String authTokenType) {
        // An empty name or type returns null without touching AccountManager.
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
            Account account = new Account(accountName, accountType);
            return readFromUserData(am, account, authTokenType);
        } else {
            return null;
        }
    }

    public static Oauth2AccessToken readFromUserData(AccountManager am, Account account, String authTokenType) {
        Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
        // Strings are assigned directly, so absent entries give null rather than the "" defaults,
        // while the numbers go through the string setters and an absent value leaves them 0.
        oauth2AccessToken.mUid = am.getUserData(account, generateKey(authTokenType, KEY_UID));
        oauth2AccessToken.mAccessToken = am.getUserData(account, generateKey(authTokenType, KEY_ACCESS_TOKEN));
        oauth2AccessToken.mRefreshToken = am.getUserData(account, generateKey(authTokenType, KEY_REFRESH_TOKEN));
        oauth2AccessToken.setExpiresIn(am.getUserData(account, generateKey(authTokenType, KEY_EXPIRES_IN)));
        oauth2AccessToken.setExpiresTime(am.getUserData(account, generateKey(authTokenType, KEY_EXPIRES_TIME)));
        return oauth2AccessToken;
    }

    public String toString() {
        // Prints both tokens in full along with the uid and both expiry values.
        return new StringBuilder().append("uid: ").append(mUid).append(", ")
        		.append("access_token: ").append(mAccessToken).append(", ")
                .append("refresh_token: ").append(mRefreshToken).append(", ")
                .append("expires_in: ").append(Long.toString(mExpiresIn)).append(", ")
                .append("expires_time: ").append(Long.toString(mExpiresTime)).toString();
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }
    
    public String getRefreshToken() {
        return mRefreshToken;
    }
    
    public void setRefreshToken(String refreshToken) {
    	mRefreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    /**
     * On a parse failure, including null or "", the previous value is kept and only a warning is
     * logged.
     */
    public void setExpiresTime(String expiresTime) {
        try {
        	mExpiresTime = Long.parseLong(expiresTime);
        } catch (Exception e) {
            Log.w(Oauth2AccessToken.class.getSimpleName(), "setExpiresTime: " + e.getMessage());
        }
    }
    
    /**
     * Same failure handling as setExpiresTime(String): a bad value keeps the previous lifetime.
     */
    public void setExpiresIn(String expiresIn) {
        try {
        	mExpiresIn = Long.parseLong(expiresIn);
        } catch (Exception e) {
            Log.w(Oauth2AccessToken.class.getSimpleName(), "setExpiresIn: " + e.getMessage());
        }
    }
    
    public long getExpiresIn() {
        return mExpiresIn;
    }
    
    /**
     * Bundle.getString gives null for a missing key; both that and a null bundle return
     * defaultValue.
     */
    private static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle != null) {
            String value = bundle.getString(key);
            return value != null ? value : defaultValue;
        } else {
            return defaultValue;
        }
    }
}
