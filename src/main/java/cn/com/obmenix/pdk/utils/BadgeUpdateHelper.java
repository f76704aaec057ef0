/*
 * Sends a broadcast, limited to the platform package, asking it to show a badge count for the
 * calling app. The package name and the count travel in the data URI rather than in extras.
 */
package cn.com.obmenix.pdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.obmenix.pdk.constant.PSConstants;

/**
 * 平台角标更新服务调用辅助类
 */
public class BadgeUpdateHelper {
    // 平台角标更新服务调用 Action
    // 建议：new Intent(BadgeUpdateHelper.ACTION_BADGE_UPDATE)，然后 setPackage("cn.com.obmenix.pstore")
    public static final String ACTION_BADGE_UPDATE = "pstore.service.action.BADGE_UPDATE";

    /**
     * 更新应用角标
     *
     * @param context 传入的 Context
     * @param badge   角标
     */
    public static void updateBadge(Context context, int badge) {
        Intent intent = new Intent(ACTION_BADGE_UPDATE);
        intent.setPackage(PSConstants.PSTORE_PACKAGE_NAME);
        intent.setData(Uri.parse("pstore://badge_update?pkg=" + context.getPackageName() + "&badge=" + badge));
        context.sendBroadcast(intent);
    }
}
