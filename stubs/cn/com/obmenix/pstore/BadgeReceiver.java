/*
 * Stand-in for the platform app's badge receiver (BadgeUpdateHelper.ACTION_BADGE_UPDATE). Not the
 * real receiver: it keeps the badge count of each package from the pstore://badge_update uri.
 */
package cn.com.obmenix.pstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class BadgeReceiver extends BroadcastReceiver {
    private final Map<String, Integer> mBadges = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        mBadges.put(data.getQueryParameter("pkg"), Integer.parseInt(data.getQueryParameter("badge")));
    }

    /** The badge count last set for a package, or null when none was. */
    public Integer getBadge(String pkg) {
        return mBadges.get(pkg);
    }
}
