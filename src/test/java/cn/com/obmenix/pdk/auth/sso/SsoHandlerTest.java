/*
 * Checks SsoHandler sign-on through the platform's SsoActivity from three kinds of caller: a
 * FragmentActivity, a framework Fragment and an androidx Fragment. It also covers refresh, a
 * platform that is absent or logged out, an unknown client, a cancel and an unrelated request
 * code. Each host class holds its handler and forwards onActivityResult to authorizeCallBack,
 * which is how results reach the listener. The listener appends each outcome to answers, and tests
 * read it right after PstoreHost.answerSso returns, so delivery is expected to be synchronous. The
 * platform exists only where a test calls startPlatform.
 */
package cn.com.obmenix.pdk.auth.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.com.obmenix.activity.SsoActivity;
import cn.com.obmenix.pdk.auth.Oauth2AccessToken;
import cn.com.obmenix.pdk.auth.PstoreAuth;
import cn.com.obmenix.pdk.auth.PstoreAuthListener;
import cn.com.obmenix.pdk.constant.PSConstants;
import cn.com.obmenix.pdk.exception.PstoreAuthException;
import cn.com.obmenix.pdk.exception.PstoreException;
import cn.com.obmenix.pstore.PstoreHost;

/** Sign-on through the platform's SSO screen stand-in, from the three kinds of caller. */
@RunWith(RobolectricTestRunner.class)
public class SsoHandlerTest {
    /** An app's activity that hands its results to its SsoHandler. */
    public static class HostActivity extends FragmentActivity {
        /**
         * Set only after the activity is built, so it can be null when a result arrives, hence the
         * check below.
         */
        SsoHandler handler;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A result that arrives while no handler is set is dropped silently.
            if (handler != null) {
                handler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A framework-fragment host. Unlike HostActivity it does not check handler for null, so the
     * handler must be set before any result arrives.
     */
    public static class HostFragment extends android.app.Fragment {
        SsoHandler handler;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * The same host for an androidx Fragment, the third kind of caller SsoHandler accepts.
     */
    public static class HostFragmentX extends androidx.fragment.app.Fragment {
        SsoHandler handler;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private Application app;
    private HostActivity activity;
    private PstoreAuth auth;
    private final List<Object> answers = new ArrayList<>();

    private final PstoreAuthListener listener = new PstoreAuthListener() {
        @Override
        public void onPstoreException(PstoreException e) {
            answers.add(e);
        }

        @Override
        public void onComplete(Oauth2AccessToken values) {
            answers.add(values);
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The redirect URL and the scope "all" are only passed through. Because startPlatform
        // registers "appKey", this auth is accepted.
        auth = new PstoreAuth(activity, "appKey", "http://example.com/redirect", "all");
    }

    private PstoreHost startPlatform() throws Exception {
        PstoreHost host = PstoreHost.start(app);
        // Logs in the user whose uid "zhangsan" the token assertions expect.
        host.logIn("zhangsan", "张三", "110101199001011234", "13800000000", "1001", "指挥中心");
        host.getServer().addClient("appKey");
        return host;
    }

    @Test
    public void authorizeFromAnActivityThenRefresh() throws Exception {
        PstoreHost host = startPlatform();
        activity.handler = new SsoHandler(activity, auth);
        activity.handler.authorize(listener);
        // The request must target SsoActivity and carry this app's package name and the
        // COMMAND_SSO command.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(SsoActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(app.getPackageName(), request.getStringExtra(PSConstants.KEY_SSO_PACKAGE_NAME));
        assertEquals(PSConstants.COMMAND_SSO, request.getIntExtra(PSConstants.KEY_COMMAND_TYPE, 0));
        // true answers as a user granting access; false, used in the last test, as cancelling.
        host.answerSso(activity, true);

        Oauth2AccessToken token = (Oauth2AccessToken) answers.get(0);
        assertTrue(token.isSessionValid());
        assertEquals("zhangsan", token.getUid());

        // authorizeRefresh is expected to send COMMAND_SSO_NEW. For that command SsoActivity
        // issues a new token instead of returning the still valid one, so the two tokens must
        // differ.
        activity.handler.authorizeRefresh(listener);
        assertEquals(PSConstants.COMMAND_SSO_NEW, shadowOf(activity).peekNextStartedActivityForResult()
                .intent.getIntExtra(PSConstants.KEY_COMMAND_TYPE, 0));
        host.answerSso(activity, true);
        Oauth2AccessToken fresh = (Oauth2AccessToken) answers.get(1);
        assertTrue(fresh.isSessionValid());
        assertNotEquals(token.getToken(), fresh.getToken());
    }

    @Test
    public void authorizeFromFragments() throws Exception {
        PstoreHost host = startPlatform();
        HostFragment fragment = new HostFragment();
        // commitNow attaches the fragment at once, so it has a host activity before its handler
        // starts a request.
        activity.getFragmentManager().beginTransaction().add(fragment, "sso").commitNow();
        fragment.handler = new SsoHandler(fragment, auth);
        fragment.handler.authorize(listener);
        // answerSso is given the activity even for a fragment caller; the assertion shows the
        // result still reached the fragment's handler.
        host.answerSso(activity, true);
        assertTrue(((Oauth2AccessToken) answers.get(0)).isSessionValid());

        HostFragmentX fragmentX = new HostFragmentX();
        // androidx fragments go through the support fragment manager, not the framework one.
        activity.getSupportFragmentManager().beginTransaction().add(fragmentX, "ssoX").commitNow();
        fragmentX.handler = new SsoHandler(fragmentX, auth);
        fragmentX.handler.authorize(listener);
        host.answerSso(activity, true);
        assertTrue(((Oauth2AccessToken) answers.get(1)).isSessionValid());
    }

    @Test
    public void platformMissingOrLoggedOut() throws Exception {
        // startPlatform has not run, so authorize is expected to fail at once with
        // ERROR_PLATFORM_NOT_INSTALLED.
        SsoHandler handler = new SsoHandler(activity, auth);
        handler.authorize(listener);
        assertEquals(PstoreAuthException.ERROR_PLATFORM_NOT_INSTALLED, ((PstoreAuthException) answers.get(0)).getErrorCode());

        // With the platform started but logged out, the handler is expected to report
        // ERROR_PLATFORM_NOT_LOGIN and start PstoreHost.LAUNCHER_ACTIVITY.
        startPlatform().logOut();
        handler.authorize(listener);
        assertEquals(PstoreAuthException.ERROR_PLATFORM_NOT_LOGIN, ((PstoreAuthException) answers.get(1)).getErrorCode());
        assertEquals(PstoreHost.LAUNCHER_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorCancelAndOtherResults() throws Exception {
        PstoreHost host = startPlatform();
        // Uses a key the server does not know, with null redirect and scope. SsoActivity answers
        // RESULT_OK with an error code, which must reach the listener as ERROR_CLIENTID_ILLEGAL
        // rather than as a token.
        activity.handler = new SsoHandler(activity, new PstoreAuth(activity, "unknownKey", null, null));
        activity.handler.authorize(listener);
        host.answerSso(activity, true);
        assertEquals(PstoreAuthException.ERROR_CLIENTID_ILLEGAL, ((PstoreAuthException) answers.get(0)).getErrorCode());

        activity.handler.authorize(listener);
        // A cancel is expected to arrive as onCancel, recorded as "cancel".
        host.answerSso(activity, false);
        assertEquals("cancel", answers.get(1));

        // A request code that is not SsoHandler's own is expected to be ignored, so the count of
        // answers stays at 2.
        activity.handler.authorizeCallBack(12345, Activity.RESULT_OK, new Intent());
        assertEquals(2, answers.size());
    }
}
