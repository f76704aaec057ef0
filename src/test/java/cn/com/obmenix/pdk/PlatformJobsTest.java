/*
 * Tests the SDK readers and writers that reach the platform app through its content provider, with
 * a PstoreHost started in setUp that serves the provider, a loopback server and started services.
 * Readers such as UserInfo, LinkInfo, LocationInfo and ServerSyncTime are checked against values
 * the host stores, and writers such as AppStateMonitor, OperationLog and the HTTPJobs requests are
 * checked by reading the provider back through rows. Asynchronous answers arrive as broadcasts, so
 * tests register receivers before acting and idle the main looper before reading them. A final
 * test installs a provider with no rows to show the readers falling back to null or false and
 * closing every cursor they get.
 */
package cn.com.obmenix.pdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.com.obmenix.models.push.Content;
import cn.com.obmenix.models.push.Message;
import cn.com.obmenix.models.push.PushBody;
import cn.com.obmenix.models.share.ShareDataCommitResult;
import cn.com.obmenix.models.share.ShareDataQueryRequest;
import cn.com.obmenix.models.share.ShareDataQueryResult;
import cn.com.obmenix.pdk.constant.PSConstants;
import cn.com.obmenix.pdk.utils.BadgeUpdateHelper;
import cn.com.obmenix.pdk.utils.PlatformUtils;
import cn.com.obmenix.pdk.utils.PstoreInvocationHelper;
import cn.com.obmenix.provider.PstoreContract;
import cn.com.obmenix.pstore.PstoreHost;
import cn.com.obmenix.pstore.PstoreProvider;

/** The jobs that read and write the platform app's provider, run through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    private Application app;
    private String pkg;
    /**
     * Started afresh for each test; it holds the login, the locations, the badges and the server
     * that the tests read back.
     */
    private PstoreHost host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // Each test starts on a fresh host, and tests that need a signed-in user still have to
        // call logIn themselves.
        host = PstoreHost.start(app);
    }

    private void logIn() throws Exception {
        // Signs a user in on the host; UserInfo and the push test read back its account, name, ID
        // number and department name, and isLogin turns true only after this call.
        host.logIn("zhangsan", "张三", "110101199001011234", "13800000000", "1001", "指挥中心");
    }

    private List<ContentValues> rows(Uri uri) {
        List<ContentValues> rows = new ArrayList<>();
        // Every column is read as a string, so numeric columns come back as text such as a
        // log_type_code of "2"; getAsInteger still converts them when needed, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** Registers a receiver that keeps the intents of the given actions. */
    private List<Intent> receive(String... actions) {
        List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Delivery runs on the main looper, so callers idle it before they read the returned list.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        return received;
    }

    @Test
    public void userInfo() throws Exception {
        logIn();
        // The raw data is the stored JSON text, so a key-value fragment can be matched directly.
        assertTrue(UserInfo.getUserRawData(app).contains("\"username\":\"zhangsan\""));
        assertEquals("张三", UserInfo.getUser(app).getName());
        assertEquals("指挥中心", UserInfo.getUserInfo(app).get("dept_name"));
        assertEquals("zhangsan", UserInfo.getAccount(app));
        assertEquals("110101199001011234", UserInfo.getIdcard(app));
    }

    @Test
    public void linkInfo() throws Exception {
        // The link data points at the host's server on the loopback address, so the port is known
        // only at run time.
        int port = host.getServer().getPort();
        assertTrue(LinkInfo.getLinkRawData(app).contains(String.valueOf(port)));
        assertEquals("127.0.0.1", LinkInfo.getLink(app).getIp());
        assertEquals(port, LinkInfo.getLink(app).getPort());
        // getLinkInfo returns every field as a string, which is why is_internet is compared with
        // "false".
        assertEquals("false", LinkInfo.getLinkInfo(app).get("is_internet"));
        assertEquals("127.0.0.1:" + port, LinkInfo.getHost(app));
        assertEquals("127.0.0.1", LinkInfo.getIP(app));
    }

    @Test
    public void locationInfo() throws Exception {
        // Two fixes are stored in order; getLocationInfo returns the newer one and
        // getLastLocationInfo the one before it.
        host.addLocation(116.39, 39.90);
        host.addLocation(116.41, 39.92);
        Map<String, String> current = LocationInfo.getLocationInfo(app);
        // LocationInfo.get returns longitude at index 0 and latitude at index 1.
        assertEquals(116.41, LocationInfo.get(current)[0], 1e-9);
        assertEquals(39.92, LocationInfo.get(current)[1], 1e-9);
        assertEquals(116.39, LocationInfo.get(LocationInfo.getLastLocationInfo(app))[0], 1e-9);
        // A missing map gives the origin; an unparsable latitude keeps the longitude.
        assertEquals(0.0, LocationInfo.get(null)[0], 0);
        // The returned map is mutable, so its latitude can be spoiled in place to test the
        // parse-failure case.
        current.put("latitude", "north");
        assertEquals(116.41, LocationInfo.get(current)[0], 1e-9);
        assertEquals(0.0, LocationInfo.get(current)[1], 0);
    }

    @Test
    public void serverSyncTime() throws Exception {
        ContentValues offset = new ContentValues();
        // Stores a one-hour server offset directly in the provider, so the expected time is the
        // current time plus 3,600,000 ms.
        offset.put(PstoreProvider.FIELD_OFFSET_MILLIS, 3_600_000L);
        app.getContentResolver().insert(PstoreContract.ServerSyncTime.CONTENT_URI, offset);

        long expected = System.currentTimeMillis() + 3_600_000L;
        long millis = ServerSyncTime.getTimeMillis(app);
        // Allows five seconds between the two clock reads; the formatted time drops its
        // milliseconds, which the same margin absorbs.
        assertTrue(Math.abs(millis - expected) < 5_000);
        long formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .parse(ServerSyncTime.getTimeFormat(app)).getTime();
        assertTrue(Math.abs(formatted - expected) < 5_000);
        // getTime returns a two-entry result here, and null when nothing is stored, as the last
        // test shows.
        assertEquals(2, ServerSyncTime.getTime(app).size());
    }

    @Test
    public void appStateMonitor() throws Exception {
        // Each report inserts one row under the caller's package, so online lands in the first row
        // and offline in the second.
        assertTrue(AppStateMonitor.reportOnline(app));
        assertTrue(AppStateMonitor.reportOffline(app));
        List<ContentValues> rows = rows(PstoreContract.AppStateMonitor.CONTENT_URI);
        assertEquals(pkg, rows.get(0).getAsString("package"));
        assertTrue(AppStateMonitor.isOnline(rows.get(0).getAsInteger("state")));
        assertTrue(AppStateMonitor.isOffline(rows.get(1).getAsInteger("state")));
        // A null context throws rather than returning false.
        assertThrows(RuntimeException.class, () -> AppStateMonitor.reportOnline(null));
    }

    @Test
    public void componentAuthorization() throws Exception {
        ContentValues pair = new ContentValues();
        // Authorizes com.example.caller to use this package's component by inserting the pair
        // directly into the provider.
        pair.put(PstoreProvider.FIELD_COMPONENT_PACKAGE, pkg);
        pair.put(PstoreProvider.FIELD_APP_PACKAGE, "com.example.caller");
        app.getContentResolver().insert(PstoreContract.ComponentAuthorization.CONTENT_URI, pair);

        assertTrue(ComponentAuthorization.isAppAuthorizedToUseCurrentComponent(app, "com.example.caller"));
        assertFalse(ComponentAuthorization.isAppAuthorizedToUseCurrentComponent(app, "com.example.other"));
        // The same pair, queried through isAppAuthorizedToUseComponent with the packages in this
        // order, does not match, so the order of the arguments matters.
        assertFalse(ComponentAuthorization.isAppAuthorizedToUseComponent(app, "com.example.caller", pkg));
    }

    @Test
    public void operationLog() throws Exception {
        // Wraps the application so it reports the platform package name, which
        // loggingForPlatformOnly accepts, whereas the plain app context is denied.
        Context platform = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PSConstants.PSTORE_PACKAGE_NAME;
            }
        };
        // This is the overload without a region code; its last argument is stored as
        // operate_condition.
        assertTrue(OperationLog.logging(app, "key", "login", OperationLog.OperationType.CODE_LOGIN,
                OperationLog.OperationResult.CODE_SUCCESS, OperationLog.LogType.CODE_USER_OPERATION, "pwd"));
        // The overload with a region code stores it as reg_id, and CODE_API_CALLED is stored as
        // log type 2.
        assertTrue(OperationLog.logging(app, "110000", "key", "query", OperationLog.OperationType.CODE_RETRIEVE,
                OperationLog.OperationResult.CODE_FAILURE, OperationLog.LogType.CODE_API_CALLED, null));
        // Logs on behalf of another package, which is stored as package_name.
        assertTrue(OperationLog.loggingForPlatformOnly(platform, null, "key", "com.example.behaviour",
                "m", 5, 1, 1, null));
        // saveCrash adds a fourth row with operate type -1, a fixed operate_condition label, and
        // the trace as details.
        OperationLog.saveCrash(app, "key", "java.lang.NullPointerException");

        List<ContentValues> rows = rows(PstoreContract.OperationLog.CONTENT_URI);
        assertEquals(4, rows.size());
        assertEquals("pwd", rows.get(0).getAsString("operate_condition"));
        assertEquals("110000", rows.get(1).getAsString("reg_id"));
        assertEquals("2", rows.get(1).getAsString("log_type_code"));
        assertEquals("com.example.behaviour", rows.get(2).getAsString("package_name"));
        assertEquals("-1", rows.get(3).getAsString("operate_type_code"));
        assertEquals("异常", rows.get(3).getAsString("operate_condition"));
        assertEquals("java.lang.NullPointerException", rows.get(3).getAsString("details"));
    }

    @Test
    public void operationLogRejectsBadArgumentsBeforeInserting() {
        // Oversized values: 65 characters for a key or method, and 3001 for a condition.
        String long65 = new String(new char[65]).replace('\0', 'k');
        String long3001 = new String(new char[3001]).replace('\0', 'c');
        // A region code with a dash or with thirteen digits is rejected, as are an empty key and
        // over-long fields; each rejection comes before any insert, which the empty table at the
        // end confirms.
        assertThrows(RuntimeException.class, () -> OperationLog.logging(app, "11-00", "key", "m", 1, 1, 1, null));
        assertThrows(RuntimeException.class, () -> OperationLog.logging(app, "1234567890123", "key", "m", 1, 1, 1, null));
        assertThrows(RuntimeException.class, () -> OperationLog.logging(app, "", "m", 1, 1, 1, null));
        assertThrows(RuntimeException.class, () -> OperationLog.logging(app, long65, "m", 1, 1, 1, null));
        assertThrows(RuntimeException.class, () -> OperationLog.logging(app, "key", long65, 1, 1, 1, null));
        assertThrows(RuntimeException.class, () -> OperationLog.logging(app, "key", "m", 1, 1, 1, long3001));
        assertThrows(RuntimeException.class, () -> OperationLog.saveCrash(app, long65, "trace"));
        RuntimeException denied = assertThrows(RuntimeException.class, () ->
                OperationLog.loggingForPlatformOnly(app, null, "key", "com.example", "m", 1, 1, 1, null));
        assertEquals("Permission Denied！", denied.getMessage());
        assertTrue(rows(PstoreContract.OperationLog.CONTENT_URI).isEmpty());
    }

    @Test
    public void pushReachesTheDestinationApp() throws Exception {
        logIn();
        List<Intent> results = receive(cn.com.obmenix.pdk.Intent.ACTION_PSTORE_PUSH_RESULT);
        // Both receivers are registered before sending: one for the push result action and one for
        // this package's message action, which PushMessage builds.
        List<Intent> messages = receive(PushMessage.buildupBroadcastAction4PushMessage(pkg));

        // Sends a high-level notice to the logged-in account in this package; the returned
        // PushBody has fromuser in its content filled from the logged-in user's name.
        PushBody push = HTTPJobs.sPush(app, "senderKey", "msg-1", PushBody.DestAppsType.APPS_SPECIFIED,
                Collections.singletonList(pkg), Message.DestIDsType.ACCOUNT, "zhangsan",
                Content.Type.NOTICE, Content.Level.HIGH, "会议", "下午三点开会");
        // The result and message broadcasts are sent asynchronously, so the looper has to run
        // before either list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(push.getMessageList().get(0).getContent().contains("\"fromuser\":\"张三\""));
        assertEquals(1, rows(PstoreContract.Push.CONTENT_URI).size());
        // The result broadcast carries the caller's message id under KEY_MESSAGE.
        assertEquals("msg-1", results.get(0).getStringExtra(PSConstants.KEY_MESSAGE));
        // getData rebuilds the message from the broadcast, with the title as summary and the
        // content as message, and marks it unread.
        PushMessage message = PushMessage.getData(messages.get(0));
        assertEquals("会议", message.getSummary());
        assertEquals("下午三点开会", message.getMessage());
        assertEquals(pkg, message.getDestPkg());
        assertTrue(message.isUnread());
    }

    @Test
    public void shareDataCommitThenQueryByMessageId() {
        List<Intent> commits = receive(cn.com.obmenix.pdk.Intent.ACTION_PSTORE_SHARE_DATA_COMMIT_RESULT);
        List<Intent> queries = receive(cn.com.obmenix.pdk.Intent.ACTION_PSTORE_SHARE_DATA_QUERY_RESULT);

        // Commits the content for a user and ID number; the result broadcast carries a
        // ShareDataCommitResult whose message id the query below then uses.
        HTTPJobs.sShareDataCommitRequest(app, "key", "service", pkg, "zhangsan", "110101", "{\"case\":42}");
        shadowOf(Looper.getMainLooper()).idle();
        ShareDataCommitResult commit = commits.get(0).getParcelableExtra(PstoreProvider.KEY_RESULT);
        assertTrue(commits.get(0).getBooleanExtra(PSConstants.KEY_IS_SUCCESSFUL, false));

        // Querying by that id returns a request that echoes the id, and the query result broadcast
        // carries the committed content unchanged.
        ShareDataQueryRequest request = HTTPJobs.sShareDataQueryRequest(app, "key", "service", pkg,
                "zhangsan", "110101", commit.getMessageID());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(commit.getMessageID(), request.getMessageID());
        ShareDataQueryResult query = queries.get(0).getParcelableExtra(PstoreProvider.KEY_RESULT);
        assertEquals("{\"case\":42}", query.getContent());
    }

    @Test
    public void httpJobsRejectEmptyFieldsBeforeInserting() {
        // APPS_SPECIFIED with no package list, empty content, an empty ID number, and a null
        // message id each throw IllegalArgumentException before anything reaches the Push or
        // ShareData tables.
        assertThrows(IllegalArgumentException.class, () -> HTTPJobs.sPush(app, "key", "msg",
                PushBody.DestAppsType.APPS_SPECIFIED, null, Message.DestIDsType.ACCOUNT, "zhangsan",
                Content.Type.NOTICE, Content.Level.LOW, "t", "c"));
        assertThrows(IllegalArgumentException.class, () -> HTTPJobs.sPush(app, "key", "msg",
                PushBody.DestAppsType.APPS_REGISTERED, null, Message.DestIDsType.DEPT, "1001",
                Content.Type.NOTICE, Content.Level.LOW, "t", ""));
        assertThrows(IllegalArgumentException.class, () ->
                HTTPJobs.sShareDataCommitRequest(app, "key", "service", pkg, "zhangsan", "", "c"));
        assertThrows(IllegalArgumentException.class, () ->
                HTTPJobs.sShareDataQueryRequest(app, "key", "service", pkg, "zhangsan", "110101", null));
        assertTrue(rows(PstoreContract.Push.CONTENT_URI).isEmpty());
        assertTrue(rows(PstoreContract.ShareData.CONTENT_URI).isEmpty());
    }

    @Test
    public void platformHelpers() throws Exception {
        assertTrue(PlatformUtils.isInstalled(app));
        // isInstalled agrees with isInstalledPkg for the platform package, while an unknown
        // package reports as not installed.
        assertTrue(PlatformUtils.isInstalledPkg(app, PSConstants.PSTORE_PACKAGE_NAME));
        assertFalse(PlatformUtils.isInstalledPkg(app, "com.example.absent"));
        // isLogin follows the host's login state and stays false until logIn runs.
        assertFalse(PlatformUtils.isLogin(app));
        logIn();
        assertTrue(PlatformUtils.isLogin(app));

        // switchToPlatform opens the platform launcher activity by component, and launchPlatform
        // adds the OAuth2 authorize flag and this package under pkg.
        PlatformUtils.switchToPlatform(app);
        assertEquals(PstoreHost.LAUNCHER_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        PlatformUtils.launchPlatform(app);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue(launch.getBooleanExtra(PSConstants.KEY_IS_OAUTH_2_AUTHORIZE, false));
        assertEquals(pkg, launch.getStringExtra("pkg"));
        // jumpToAppDetails opens the market details URI for this package.
        PlatformUtils.jumpToAppDetails(app);
        assertEquals("market://details?id=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(Uri.parse("pstore://myapps?from=" + pkg), PstoreUriUtils.generateMyAppsUri(app));
        // generateMyAppsUri adds this package as from, while a lone from name passed to
        // generateUri with no value adds no query at all.
        assertEquals("pstore://shop", PstoreUriUtils.generateUri("pstore", "shop", new String[]{"from"}));

        // No app handles the page: the callback is asked to launch the app.
        shadowOf(app).checkActivities(true);
        List<String> launched = new ArrayList<>();
        PlatformUtils.redirectToAppPage(app, "demo://page/1", "com.example.demo", p -> launched.add(p));
        // The callback receives the target package exactly once.
        assertEquals(Collections.singletonList("com.example.demo"), launched);
    }

    @Test
    public void keepAliveServiceAnswersThroughTheFeedbackIntent() {
        List<String> feedback = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                feedback.add(PstoreInvocationHelper.parseFeedbackMsg(intent));
            }
        };
        PstoreInvocationHelper.register(app, receiver);
        PstoreInvocationHelper.invokePstoreService(app);
        // runStartedServices runs the service that invokePstoreService asked for, and the idle
        // then delivers its feedback broadcast to the registered receiver.
        host.runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
        // The feedback message names the calling package.
        assertEquals(Collections.singletonList("Pstore is alive for " + pkg), feedback);

        PstoreInvocationHelper.unregister(app, receiver);
        PstoreInvocationHelper.invokePstoreService(app);
        host.runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
        // After unregistering, the second invocation's feedback reaches no receiver, so the list
        // stays at one entry.
        assertEquals(1, feedback.size());
        // parseFeedbackMsg returns null for an intent that is not feedback.
        assertNull(PstoreInvocationHelper.parseFeedbackMsg(new Intent("other")));
    }

    @Test
    public void badge() {
        BadgeUpdateHelper.updateBadge(app, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The badge update reaches the host asynchronously, which is why the looper is idled
        // before this package's count is read back.
        assertEquals(Integer.valueOf(5), host.getBadge(pkg));
    }

    /** A platform provider that holds no rows, keeping each empty cursor it hands out. */
    public static class EmptyProvider extends PstoreProvider {
        /**
         * Static so the test can inspect the cursors after the readers have returned.
         */
        static final List<Cursor> sCursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A cursor with no columns and no rows, so any reader finds nothing on its first
            // moveToNext.
            Cursor cursor = new MatrixCursor(new String[0]);
            sCursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void withoutAnythingStoredTheReadersGiveNull() throws Exception {
        // Installs EmptyProvider at the platform authority for this test, so the readers below all
        // query it.
        Robolectric.setupContentProvider(EmptyProvider.class, PstoreContract.AUTHORITY);
        assertNull(UserInfo.getUserRawData(app));
        assertNull(UserInfo.getUser(app));
        assertNull(UserInfo.getAccount(app));
        assertNull(LinkInfo.getLink(app));
        assertNull(LinkInfo.getIP(app));
        assertNull(LocationInfo.getLocationInfo(app));
        assertNull(LocationInfo.getLastLocationInfo(app));
        assertFalse(PlatformUtils.isLogin(app));
        assertNull(ServerSyncTime.getTime(app));
        assertFalse(ComponentAuthorization.isAppAuthorizedToUseCurrentComponent(app, "com.example.caller"));
        // With nothing stored, the service constructor throws rather than returning an object.
        assertThrows(RuntimeException.class, () -> new GaodeService(app));
        // Each empty cursor is closed.
        for (Cursor cursor : EmptyProvider.sCursors) {
            // Each reader closes the cursor it gets even when it finds no row, which this loop
            // checks for every cursor handed out.
            assertTrue(cursor.isClosed());
        }
    }
}
