/*
 * Asks a content provider whether an app may use a component, by querying
 * PstoreContract.ComponentAuthorization.CONTENT_URI. The query passes the two package names as
 * selection arguments, reads the "isAuthorized" column of the first row, and turns it into a
 * boolean.
 */
package cn.com.obmenix.pdk;

import android.content.Context;
import android.database.Cursor;

import cn.com.obmenix.provider.PstoreContract;

public class ComponentAuthorization {

    public static boolean isAppAuthorizedToUseComponent(Context context, String componentPackageName, String appPackageName) throws Exception {
        // The selection is null, and the arguments are given as component package first, then app
        // package.
        Cursor c = context.getContentResolver().query(
                PstoreContract.ComponentAuthorization.CONTENT_URI
                , null, null, new String[]{componentPackageName, appPackageName}
                , null);

        // A null cursor or an empty result counts as not authorized.
        if (null != c && c.moveToFirst()) {
            int index = c.getColumnIndex("isAuthorized");
            String result = c.getString(index);
            c.close();
            // Boolean.parseBoolean returns true only for "true" in any letter case. A null value
            // or any other text gives false.
            return Boolean.parseBoolean(result);
        }
        if (null != c) {
            c.close();
        }
        return false;
    }

    /**
     * Uses the caller's own package as the component being checked.
     */
    public static boolean isAppAuthorizedToUseCurrentComponent(Context context, String appPackageName) throws Exception {
        return isAppAuthorizedToUseComponent(context, context.getPackageName(), appPackageName);
    }

}
