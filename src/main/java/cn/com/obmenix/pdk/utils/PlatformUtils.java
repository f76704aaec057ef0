/*
 * Static helpers for working with the platform app. They check whether it is installed through
 * PackageManager and whether it is logged in through its content provider, launch it, and open
 * another app's page by URI. When that page cannot be opened, redirectToAppPage asks an optional
 * Callback to launch the app and otherwise falls back to the market details page through
 * jumpToAppDetails.
 */
package cn.com.obmenix.pdk.utils;

import static cn.com.obmenix.pdk.constant.PSConstants.KEY_IS_OAUTH_2_AUTHORIZE;
import static cn.com.obmenix.pdk.constant.PSConstants.PSTORE_PACKAGE_NAME;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.com.obmenix.provider.PstoreContract;

public class PlatformUtils {
    private static final String TAG = PlatformUtils.class.getSimpleName();

    private PlatformUtils() {
    }

    public static void switchToPlatform(Context context) {
        // The launch intent is null when the platform is absent or has no launcher activity; in
        // that case nothing happens.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(PSTORE_PACKAGE_NAME);
        if (i != null)  {
            // NEW_TASK lets a non-Activity context, such as an application context, start the
            // activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * 返回平台是否已安装的标志。
     *
     * @return true 已安装 or false 未安装
     */
    public static boolean isInstalled(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager()
                    .getPackageInfo(PSTORE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace(System.err);
        }
        // A missing package leaves pi null, so the result is false instead of an exception.
        return (pi != null);
    }

    /**
     * 返回平台是否已登录的标志。
     *
     * @return true 已登录或者 false 未登录
     */
    public static boolean isLogin(Context context) {
        try {
            Cursor cursor = context.getContentResolver().query(PstoreContract.CONTENT_URI, null, null, null, null);
            // An empty cursor fails moveToFirst, so control falls through to close the cursor and
            // return false.
            if (cursor != null && cursor.moveToFirst()) {
                // The column holds text; Boolean.parseBoolean is true only for "true", ignoring
                // case, and false for null.
                String isLogin = cursor.getString(cursor.getColumnIndex("isPstoreLogged"));
                cursor.close();
                return Boolean.parseBoolean(isLogin);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure in the query or the column lookup is logged and reported as not logged
            // in.
            Log.e(TAG, "isLogin: " + e.getMessage());
        }
        return false;
    }

    /**
     * 启动移动平台进行授权，未安装时给出提示。
     *
     * @param context 上下文
     */
    public static void launchPlatform(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(PSTORE_PACKAGE_NAME);
        if (i == null) {
            Toast.makeText(context,
                    "未安装应用<" + PSTORE_PACKAGE_NAME + ">.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extras mark the launch as an authorization request and tell the platform which
        // package asked for it.
        i.putExtra(KEY_IS_OAUTH_2_AUTHORIZE, true);
        i.putExtra("pkg", context.getPackageName());
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Log.e(TAG, "launchPlatform: " + e.getMessage());
        }
    }

    /**
     * 跳转到当前应用市场详情页面
     *
     * @param context 上下文
     */
    public static void jumpToAppDetails(Context context) {
        jumpToAppDetails(context, context.getPackageName());
    }

    /**
     * 跳转到应用市场详情页面
     *
     * @param context 上下文
     * @param pkg 包名
     */
    public static void jumpToAppDetails(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setData(Uri.parse("market://details?id=" + pkg));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "jumpToAppDetails: " + e.getMessage());
        }
    }

    /**
     * Jump to next app's page
     *
     * @param context 上下文
     * @param uri     要跳转到目标应用的 Uri
     * @param pkg     目标应用包名
     * @param callbacks 回调
     */
    public static void redirectToAppPage(Context context, String uri, String pkg, Callback... callbacks){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setData(Uri.parse(uri));
        try {
            // This throws when no activity resolves the URI, which moves control to the callback
            // and market fallback below.
            context.startActivity(intent);
        } catch (Exception e) {
            boolean isLaunchSuccessful = false;
            // Only the first callback is asked. With no callbacks, isLaunchSuccessful stays false
            // and the market page opens.
            if (callbacks != null && callbacks.length > 0) {
                isLaunchSuccessful = callbacks[0].launchApp(pkg);
            }
            // True means the app launched but has no page for the URI, so only a log entry
            // follows. False sends the user to that app's market page.
            if (isLaunchSuccessful) {
                Log.e(TAG, "redirectToAppPage: " + pkg + " 应用已安装，但没有匹配的页面");
            } else {
                Log.e(TAG, "redirectToAppPage: " + pkg + " 应用未安装");
                jumpToAppDetails(context, pkg);
            }
        }
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo;
        // A null name returns null before PackageManager is consulted, so isInstalledPkg gives
        // false.
        if (packageName == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    public static boolean isInstalledPkg(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * 启动其它应用时的自定义回调.
     */
    public interface Callback {
        /**
         * 启动其它 app
         *
         * @param pkg 包名
         * @return 启动结果，true or false
         */
        boolean launchApp(String pkg);
    }
}
