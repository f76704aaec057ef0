/*
 * Checks that PstoreAPIImpl returns user info from a running PstoreHost and its PstoreServer in
 * four forms: a Bundle Response, a parsed User, a raw JSON string, and a call with an explicit
 * host and port. It also checks that server failures reach the caller as PstoreUserException
 * codes. setUp starts the host, logs one user in and registers the client key "appKey" before each
 * test. Both callback objects push whatever arrives into the one answers list, and answer(i) waits
 * for the i-th entry, so each request's result is read by its place in call order.
 */
package cn.com.obmenix.pdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import cn.com.obmenix.models.User;
import cn.com.obmenix.pdk.Await;
import cn.com.obmenix.pdk.exception.PstoreException;
import cn.com.obmenix.pdk.exception.PstoreUserException;
import cn.com.obmenix.pstore.PstoreHost;
import cn.com.obmenix.pstore.PstoreServer;

/** User info from the Pstore server's stand-in, in the three forms of IPstoreAPI. */
@RunWith(RobolectricTestRunner.class)
public class PstoreAPIImplTest {
    private Application app;
    private PstoreServer server;
    private final IPstoreAPI api = new PstoreAPIImpl();
    /**
     * Gets every callback from both listener and response, in arrival order. Tests index it by how
     * many requests they have made, so a request that answered twice or not at all would shift
     * every later index.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * Serves the listener forms of requestUserInfo. The tests expect the boolean argument false to
     * give the User callback and true to give the raw string callback.
     */
    private final IPstoreAPI.OnQueryUserListener listener = new IPstoreAPI.OnQueryUserListener() {
        @Override
        public void onSuccessful(User user) {
            answers.add(user);
        }

        @Override
        public void onSuccessful(String rawData) {
            answers.add(rawData);
        }

        @Override
        public void onFailed(PstoreException e) {
            answers.add(e);
        }
    };

    /**
     * Serves the Bundle form; a failure arrives at onPstoreException rather than as a Bundle, as
     * the error test expects.
     */
    private final IPstoreHandler.Response response = new IPstoreHandler.Response() {
        @Override
        public void onResponse(Bundle bundle) {
            answers.add(bundle);
        }

        @Override
        public void onPstoreException(PstoreException e) {
            answers.add(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PstoreHost host = PstoreHost.start(app);
        // The assertions read back the name "李四" and the department id "2002"; the username "lisi"
        // is the one issueToken binds tokens to.
        host.logIn("lisi", "李四", "110101198001011234", "13900000000", "2002", "交通队");
        server = host.getServer();
        // Only "appKey" is registered, so requests under "otherKey" are refused in the error test.
        server.addClient("appKey");
    }

    /**
     * Callbacks may come on another thread, so this blocks through Await.until until at least
     * index + 1 answers exist. If that count is never reached, the outcome depends on Await.
     */
    private Object answer(int index) throws InterruptedException {
        Await.until(() -> answers.size() > index);
        return answers.get(index);
    }

    @Test
    public void userInfoInEveryForm() throws Exception {
        // 7200 is the lifetime in seconds passed to issueToken; the same token serves all four
        // forms below.
        String token = server.issueToken("appKey", "lisi", 7200).accessToken;

        api.requestUserInfo(app, response, "appKey", token);
        Bundle bundle = (Bundle) answer(0);
        assertEquals("李四", bundle.getString("name"));
        assertEquals("2002", bundle.getString("deptId"));

        api.requestUserInfo(app, "appKey", token, false, listener);
        assertEquals("李四", ((User) answer(1)).getName());

        // The raw JSON is checked by substring, so its key order and spacing beyond that pair do
        // not matter.
        api.requestUserInfo(app, "appKey", token, true, listener);
        assertTrue(((String) answer(2)).contains("\"username\":\"lisi\""));

        // This overload takes the host and port directly. Here they are the running server's own,
        // so the answer is expected to match the other forms.
        api.requestUserInfo(app, server.getHost(), server.getPort(), "appKey", token, false, listener);
        assertEquals("李四", ((User) answer(3)).getName());
    }

    @Test
    public void serverErrorsAreMappedToUserExceptionCodes() throws Exception {
        // A lifetime of 0 seconds gives a token the server is expected to report as expired when
        // it is used.
        String expired = server.issueToken("appKey", "lisi", 0).accessToken;
        String valid = server.issueToken("appKey", "lisi", 7200).accessToken;

        api.requestUserInfo(app, "appKey", expired, false, listener);
        assertEquals(PstoreUserException.ERROR_ACCESS_TOKEN_EXPIRED, ((PstoreUserException) answer(0)).getErrorCode());

        // A valid token presented under an unregistered key is expected to map to
        // ERROR_RES_UNAUTHORIZED.
        api.requestUserInfo(app, response, "otherKey", valid);
        assertEquals(PstoreUserException.ERROR_RES_UNAUTHORIZED, ((PstoreUserException) answer(1)).getErrorCode());

        // An empty token is expected to map to ERROR_UNKNOWN, here through the raw-string form.
        api.requestUserInfo(app, "appKey", "", true, listener);
        assertEquals(PstoreUserException.ERROR_UNKNOWN, ((PstoreUserException) answer(2)).getErrorCode());

        // A token the server never issued also maps to ERROR_RES_UNAUTHORIZED, with the error type
        // "Unauthorized".
        api.requestUserInfo(app, response, "appKey", "unknown-token");
        PstoreUserException unknown = (PstoreUserException) answer(3);
        assertEquals(PstoreUserException.ERROR_RES_UNAUTHORIZED, unknown.getErrorCode());
        assertEquals("Unauthorized", unknown.getErrorType());

        int closedPort;
        // Binding port 0 takes a free port from the OS. Closing the socket when the block ends
        // leaves nothing listening there, so the request below cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        api.requestUserInfo(app, "127.0.0.1", closedPort, "appKey", valid, false, listener);
        // A connection failure is expected as code -1 rather than any named server error.
        assertEquals(-1, ((PstoreUserException) answer(4)).getErrorCode());
    }
}
