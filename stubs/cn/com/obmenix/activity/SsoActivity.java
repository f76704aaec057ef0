/*
 * Stand-in for the platform app's SSO screen (cn.com.obmenix.pstore /
 * cn.com.obmenix.activity.SsoActivity). Not the real screen: when the platform holds a logged-in
 * user and the app key is a client the Pstore server stand-in knows, "授权" issues an access token
 * through that server and returns it; "取消" returns a user cancel.
 */
package cn.com.obmenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONObject;

import cn.com.obmenix.pdk.auth.Oauth2AccessToken;
import cn.com.obmenix.pdk.constant.PSConstants;
import cn.com.obmenix.pdk.exception.PstoreAuthException;
import cn.com.obmenix.provider.PstoreContract;
import cn.com.obmenix.pstore.PstoreHost;
import cn.com.obmenix.pstore.PstoreServer;

public class SsoActivity extends Activity {
    public static final long EXPIRES_IN_SECONDS = 7200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        Button confirm = new Button(this);
        confirm.setText("授权");
        confirm.setOnClickListener(v -> authorize());
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> cancel());
        root.addView(confirm);
        root.addView(cancel);
        setContentView(root);
    }

    public void authorize() {
        String appKey = getIntent().getStringExtra(PSConstants.KEY_SSO_APP_KEY);
        PstoreServer server = PstoreHost.get().getServer();
        String username = loggedInUsername();
        if (username == null) {
            setResult(RESULT_CANCELED, error(PstoreAuthException.ERROR_PLATFORM_NOT_LOGIN,
                    PstoreAuthException.ERROR_TYPE_PLATFORM_NOT_LOGIN, "No user is logged in"));
        } else if (!server.isClient(appKey)) {
            setResult(RESULT_OK, error(appKey == null ? PstoreAuthException.ERROR_CLIENTID_NULL
                    : PstoreAuthException.ERROR_CLIENTID_ILLEGAL, "CLIENTID_ILLEGAL", "Unknown client " + appKey));
        } else {
            // Command 3 gives back the client's token that is still valid; command 4 a fresh one.
            int command = getIntent().getIntExtra(PSConstants.KEY_COMMAND_TYPE, PSConstants.COMMAND_SSO);
            PstoreServer.Token token = command == PSConstants.COMMAND_SSO
                    ? server.findValidToken(appKey, username) : null;
            if (token == null) {
                token = server.issueToken(appKey, username, EXPIRES_IN_SECONDS);
            }
            Intent data = new Intent();
            data.putExtra(Oauth2AccessToken.KEY_UID, username);
            data.putExtra(Oauth2AccessToken.KEY_ACCESS_TOKEN, token.accessToken);
            data.putExtra(Oauth2AccessToken.KEY_EXPIRES_IN, String.valueOf(token.expiresIn));
            data.putExtra(Oauth2AccessToken.KEY_EXPIRES_TIME, String.valueOf(token.expiresTime));
            data.putExtra(Oauth2AccessToken.KEY_REFRESH_TOKEN, token.refreshToken);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    public void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private String loggedInUsername() {
        try (Cursor cursor = getContentResolver().query(PstoreContract.UserInfo.CONTENT_URI,
                null, "raw", null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new JSONObject(cursor.getString(0)).getString("username");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static Intent error(int code, String type, String desc) {
        return new Intent().putExtra(PSConstants.KEY_ERROR_CODE, code)
                .putExtra(PSConstants.KEY_ERROR_TYPE, type).putExtra(PSConstants.KEY_ERROR_DESC, desc);
    }
}
