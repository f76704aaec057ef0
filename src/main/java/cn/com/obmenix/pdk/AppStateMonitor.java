/*
 * Tells a content provider whether the calling app is online or offline. reportOnline and
 * reportOffline call reportAppState, which inserts the caller's package name and a state code at
 * PstoreContract.AppStateMonitor.CONTENT_URI. isOnline and isOffline turn a stored state code back
 * into a boolean.
 */
package cn.com.obmenix.pdk;

import android.content.ContentValues;
import android.content.Context;

import cn.com.obmenix.provider.PstoreContract;

public class AppStateMonitor {

    /**
     * These codes are stored in the "state" column: 0 for offline and 1 for online.
     */
    public static interface StateType {
        int OFFLINE = 0;
        int ONLINE = 1;
    }

    /**
     * Builds the row for the insert, with the package name under "package" and the state code
     * under "state".
     */
    private static ContentValues toValues(String packageName, int state) {
        ContentValues values = new ContentValues();

        values.put("package", packageName);
        values.put("state", state);

        return values;
    }

    /**
     * Always reports the caller's own package name. It returns false when the provider refuses
     * the insert.
     */
    public static boolean reportAppState(Context context, int state) throws Exception {
        // A missing context fails at once with a clear message, instead of failing later inside
        // getPackageName.
        if (null == context) {
            throw new RuntimeException("Parameter context can not be null.");
        }

        ContentValues values = toValues(context.getPackageName(), state);
        return null != context.getContentResolver().insert(PstoreContract.AppStateMonitor.CONTENT_URI, values);
    }

    public static boolean reportOnline(Context context) throws Exception {
        return reportAppState(context, StateType.ONLINE);
    }

    public static boolean reportOffline(Context context) throws Exception {
        return reportAppState(context, StateType.OFFLINE);
    }

    /**
     * A code other than 0 or 1 makes both isOnline and isOffline return false.
     */
    public static boolean isOnline(int state) {
        return StateType.ONLINE == state;
    }

    public static boolean isOffline(int state) {
        return StateType.OFFLINE == state;
    }
}
