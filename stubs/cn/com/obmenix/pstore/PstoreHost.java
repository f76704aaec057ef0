/*
 * Entry point of the stand-ins for the platform app "Pstore" (cn.com.obmenix.pstore) and the
 * servers it points apps at. Not the real platform: start(application) sets up, in a Robolectric
 * test or run, the platform's content provider, its installed package (launcher, SSO screen,
 * keep-alive service, badge receiver), the Pstore server and the map services on 127.0.0.1, and
 * the platform's link and location info that point the SDK at those two servers.
 */
package cn.com.obmenix.pstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import cn.com.obmenix.activity.SsoActivity;
import cn.com.obmenix.pdk.constant.PSConstants;
import cn.com.obmenix.pdk.utils.BadgeUpdateHelper;
import cn.com.obmenix.pdk.utils.PstoreInvocationHelper;
import cn.com.obmenix.provider.PstoreContract;

public final class PstoreHost {
    public static final String LAUNCHER_ACTIVITY = "cn.com.obmenix.pstore.MainActivity";

    // The servers are started once and kept for the whole run.
    private static PstoreServer sServer;
    private static MapServer sMapServer;
    private static PstoreHost sCurrent;

    private final Application mApplication;
    private final BadgeReceiver mBadgeReceiver = new BadgeReceiver();

    private PstoreHost(Application application) {
        mApplication = application;
    }

    /** Installs the platform in this Robolectric application and returns it. */
    public static PstoreHost start(Application application) throws Exception {
        if (sServer == null) {
            sServer = new PstoreServer();
            sMapServer = new MapServer();
        }
        sCurrent = new PstoreHost(application);
        Robolectric.setupContentProvider(PstoreProvider.class, PstoreContract.AUTHORITY);
        sCurrent.install();

        ContentValues link = new ContentValues();
        link.put(PstoreProvider.FIELD_RAW, new JSONObject()
                .put("ip", sServer.getHost()).put("port", sServer.getPort()).toString());
        link.put(PstoreContract.LinkInfo.FIELD_PSTORE_ADDRESS, sServer.getHost() + ":" + sServer.getPort());
        link.put(PstoreContract.LinkInfo.FIELD_IS_INTERNET, "false");
        application.getContentResolver().insert(PstoreContract.LinkInfo.CONTENT_URI, link);

        ContentValues urls = new ContentValues();
        urls.put(PstoreContract.LocationInfo.FIELD_ADDRESS_QUERY_URL, sMapServer.getAddressQueryUrl());
        urls.put(PstoreContract.LocationInfo.FIELD_COORDINATE_CONVERSION_URL, sMapServer.getCoordinateConversionUrl());
        urls.put(PstoreContract.LocationInfo.FIELD_CELL_LOCATION_URL, sMapServer.getCellLocationUrl());
        application.getContentResolver().insert(PstoreContract.LocationInfo.CONTENT_URI, urls);
        return sCurrent;
    }

    /** The platform started last. */
    public static PstoreHost get() {
        return sCurrent;
    }

    private void install() throws Exception {
        String pstore = PSConstants.PSTORE_PACKAGE_NAME;
        ShadowPackageManager pm = shadowOf(mApplication.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pstore;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pstore;
        pm.installPackage(info);

        ComponentName launcher = new ComponentName(pstore, LAUNCHER_ACTIVITY);
        pm.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, main);
        pm.addActivityIfNotPresent(new ComponentName(pstore, SsoActivity.class.getName()));

        ComponentName service = new ComponentName(pstore, KeepAliveService.class.getName());
        pm.addServiceIfNotPresent(service);
        IntentFilter invocation = new IntentFilter(PstoreInvocationHelper.ACTION_EXTERNAL_INVOCATION);
        invocation.addDataScheme("pstore");
        pm.addIntentFilterForService(service, invocation);

        IntentFilter badge = new IntentFilter(BadgeUpdateHelper.ACTION_BADGE_UPDATE);
        badge.addDataScheme("pstore");
        ContextCompat.registerReceiver(mApplication, mBadgeReceiver, badge, ContextCompat.RECEIVER_EXPORTED);
    }

    public PstoreServer getServer() {
        return sServer;
    }

    /** A user logs in to the platform: its user info row, and the user on the Pstore server. */
    public void logIn(String username, String realname, String idcard, String phone,
                      String deptId, String deptName) throws Exception {
        String raw = new JSONObject().put("username", username).put("realname", realname)
                .put("phone", phone).put("deptId", deptId).put("deptName", deptName)
                .put("description", deptName + " " + realname).toString();
        ContentValues user = new ContentValues();
        user.put(PstoreProvider.FIELD_RAW, raw);
        user.put(PstoreContract.UserInfo.FIELD_ACCOUNT, username);
        user.put(PstoreContract.UserInfo.FIELD_NAME, realname);
        user.put(PstoreContract.UserInfo.FIELD_IDCARD, idcard);
        user.put(PstoreContract.UserInfo.FIELD_PHONE, phone);
        user.put(PstoreContract.UserInfo.FIELD_DEPT_ID, deptId);
        user.put(PstoreContract.UserInfo.FIELD_DEPT_NAME, deptName);
        mApplication.getContentResolver().insert(PstoreContract.UserInfo.CONTENT_URI, user);
        sServer.addUser(raw);
    }

    public void logOut() {
        mApplication.getContentResolver().delete(PstoreContract.UserInfo.CONTENT_URI, null, null);
    }

    /** The platform records a location fix (GPS coordinates). */
    public void addLocation(double longitude, double latitude) {
        ContentValues fix = new ContentValues();
        fix.put(PstoreContract.LocationInfo.FIELD_LONGITUDE, String.valueOf(longitude));
        fix.put(PstoreContract.LocationInfo.FIELD_LATITUDE, String.valueOf(latitude));
        fix.put(PstoreContract.LocationInfo.FIELD_GPS_TIME, String.valueOf(System.currentTimeMillis()));
        mApplication.getContentResolver().insert(PstoreContract.LocationInfo.CONTENT_URI, fix);
    }

    /** Runs the keep-alive service for each invocation that apps started since the last call. */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(mApplication).getNextStartedService()) != null) {
            if (PstoreInvocationHelper.ACTION_EXTERNAL_INVOCATION.equals(intent.getAction())
                    && PSConstants.PSTORE_PACKAGE_NAME.equals(intent.getPackage())) {
                Robolectric.buildService(KeepAliveService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * The SSO screen that the caller started last answers: the user confirms or cancels, and its
     * result goes back to the caller's onActivityResult.
     */
    public void answerSso(Activity caller, boolean userConfirms) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        SsoActivity sso = Robolectric.buildActivity(SsoActivity.class, request.intent).setup().get();
        if (userConfirms) {
            sso.authorize();
        } else {
            sso.cancel();
        }
        shadowOf(caller).receiveResult(request.intent, shadowOf(sso).getResultCode(),
                shadowOf(sso).getResultIntent());
    }

    public Integer getBadge(String pkg) {
        return mBadgeReceiver.getBadge(pkg);
    }
}
