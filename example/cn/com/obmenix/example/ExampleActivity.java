/*
 * Runs each SDK feature from one activity and sends every answer through log, which prints it,
 * adds it to the lines list and appends it to the TextView that is the whole screen. onCreate
 * registers one receiver for three broadcast actions (push results, share-data commit results and
 * push messages for this package), and onDestroy unregisters it. The public methods are driven
 * from outside, as ExampleRun does in order. showPlatformUser reads the platform's user.
 * signOnAndRequestUser signs on and then queries the server with the token. pushAndShare starts
 * two HTTP jobs whose outcomes return as broadcasts. showCurrentAddress looks up the address of
 * the current fix.
 */
package cn.com.obmenix.example;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.com.obmenix.models.User;
import cn.com.obmenix.models.gaode.AddressQueryResult;
import cn.com.obmenix.models.push.Content;
import cn.com.obmenix.models.push.Message;
import cn.com.obmenix.models.push.PushBody;
import cn.com.obmenix.models.share.ShareDataCommitResult;
import cn.com.obmenix.pdk.GaodeService;
import cn.com.obmenix.pdk.HTTPJobs;
import cn.com.obmenix.pdk.PushMessage;
import cn.com.obmenix.pdk.UserInfo;
import cn.com.obmenix.pdk.api.IPstoreAPI;
import cn.com.obmenix.pdk.api.PstoreAPIImpl;
import cn.com.obmenix.pdk.auth.Oauth2AccessToken;
import cn.com.obmenix.pdk.auth.PstoreAuth;
import cn.com.obmenix.pdk.auth.PstoreAuthListener;
import cn.com.obmenix.pdk.auth.sso.SsoHandler;
import cn.com.obmenix.pdk.constant.PSConstants;
import cn.com.obmenix.pdk.exception.PstoreException;

/** An app's activity that uses the SDK; each answer it gets is printed and shown. */
public class ExampleActivity extends FragmentActivity {
    /**
     * Used as the appKey for sign-on, the server user query and both HTTP jobs; ExampleRun
     * registers this same key with the server, so the two must match.
     */
    public static final String APP_KEY = "example-app-key";

    /**
     * Package-visible so ExampleRun can count answers; it grows by one on each log call and is
     * never cleared.
     */
    final List<String> lines = new ArrayList<>();
    private TextView mLog;
    /**
     * Created by signOnAndRequestUser and used again in onActivityResult to finish that same
     * sign-on.
     */
    private SsoHandler mSsoHandler;

    /**
     * Chooses a branch by action. The two result actions are matched by name. Given onCreate's
     * filter, any other action can only be this package's push-message action, so it is read as a
     * PushMessage.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (cn.com.obmenix.pdk.Intent.ACTION_PSTORE_SHARE_DATA_COMMIT_RESULT.equals(intent.getAction())) {
                // The platform hands the result model over under "result".
                ShareDataCommitResult result = intent.getParcelableExtra("result");
                log("share-data commit kept as message " + result.getMessageID());
            } else if (cn.com.obmenix.pdk.Intent.ACTION_PSTORE_PUSH_RESULT.equals(intent.getAction())) {
                // getBooleanExtra falls back to false when the extra is missing, so a missing flag
                // is logged as a failed push.
                log("push sent: " + intent.getBooleanExtra(PSConstants.KEY_IS_SUCCESSFUL, false));
            } else {
                PushMessage message = PushMessage.getData(intent);
                log("push received: " + message.getSummary() + " - " + message.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLog = new TextView(this);
        setContentView(mLog);
        IntentFilter filter = new IntentFilter(cn.com.obmenix.pdk.Intent.ACTION_PSTORE_PUSH_RESULT);
        filter.addAction(cn.com.obmenix.pdk.Intent.ACTION_PSTORE_SHARE_DATA_COMMIT_RESULT);
        // Push messages for this app use an action built from its package name, so the filter must
        // be built at runtime.
        filter.addAction(PushMessage.buildupBroadcastAction4PushMessage(getPackageName()));
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void log(String line) {
        System.out.println("[example] " + line);
        lines.add(line);
        // mLog is assigned in onCreate, so log needs onCreate to have run first.
        mLog.append(line + "\n");
    }

    public void showPlatformUser() throws Exception {
        // Logged as the platform user, as distinct from the server user that signOnAndRequestUser
        // fetches.
        log("platform user: " + UserInfo.getUser(this).getName());
    }

    /** Signs on through the platform, then asks the Pstore server for the user with the token. */
    public void signOnAndRequestUser() {
        // The auth info carries this package name, the app key, a redirect URL and the scope
        // "all".
        mSsoHandler = new SsoHandler(this, new PstoreAuth(this, APP_KEY, "https://example.com/sso", "all"));
        mSsoHandler.authorize(new PstoreAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                log("signed on, token valid: " + token.isSessionValid());
                // The server query is nested in onComplete, so it starts only after sign-on has
                // produced a token.
                new PstoreAPIImpl().requestUserInfo(ExampleActivity.this, APP_KEY, token.getToken(), false,
                        new IPstoreAPI.OnQueryUserListener() {
                            @Override
                            public void onSuccessful(User user) {
                                log("server user: " + user.getName());
                            }

                            @Override
                            public void onSuccessful(String rawData) {
                            }

                            @Override
                            public void onFailed(PstoreException e) {
                                log("server user failed: " + e.getMessage());
                            }
                        });
            }

            @Override
            public void onPstoreException(PstoreException e) {
                log("sign-on failed: " + e.getMessage());
            }

            @Override
            public void onCancel() {
                log("sign-on cancelled");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the handler so it can finish the sign-on begun in
        // signOnAndRequestUser.
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    public void pushAndShare() {
        // Per HTTPJobFields, each job inserts a request row for the platform, and mReceiver
        // handles the outcome later as a broadcast. The push targets this app's own package and
        // one account, so the same message can also come back here as a push message.
        HTTPJobs.sPush(this, APP_KEY, "example-1", PushBody.DestAppsType.APPS_SPECIFIED,
                Collections.singletonList(getPackageName()), Message.DestIDsType.ACCOUNT, "zhangsan",
                Content.Type.NOTICE, Content.Level.MEDIUM, "会议通知", "下午三点在三楼开会");
        HTTPJobs.sShareDataCommitRequest(this, APP_KEY, "case-service", getPackageName(),
                "zhangsan", "110101199001011234", "{\"case\":\"A-42\"}");
    }

    public void showCurrentAddress() throws Exception {
        // Constructing GaodeService throws a RuntimeException when the platform has no map-service
        // URL templates; the address itself arrives later on the listener.
        new GaodeService(this).getAddressByCurrentLocationCoordinate(new GaodeService.OnAddressQueryListener() {
            @Override
            public void onSuccessful(AddressQueryResult result, String source) {
                log("current address: " + result.getFormattedAddress());
            }

            @Override
            public void onFailed(String message) {
                log("address failed: " + message);
            }
        });
    }
}
