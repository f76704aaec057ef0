package cn.com.obmenix.pdk.utils;

import static cn.com.obmenix.pdk.constant.PSConstants.PSTORE_PACKAGE_NAME;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.PendingIntentCompat;
import androidx.core.content.ContextCompat;

/**
 * 移动平台服务调用辅助类
 */
public class PstoreInvocationHelper {
    // 移动平台服务调用 Action
    public static final String ACTION_EXTERNAL_INVOCATION = "pstore.service.action.EXTERNAL_INVOCATION";

    // 移动平台服务调用反馈消息 Action，注册该动作的广播接收器用于接收反馈消息
    public static final String ACTION_INVOKED_FEEDBACK = "pstore.service.action.INVOKED_FEEDBACK";

    // 在调用服务时该字段为传递的反馈 PendingIntent 对象的键
    public static final String KEY_FEEDBACK_PI = "feedback_pi";
    // 在接收到服务传回的反馈消息时该字段为反馈消息的键
    public static final String KEY_FEEDBACK_MSG = "feedback_msg";

    /**
     * 调用移动平台保活服务，并附带反馈用的 PendingIntent.
     *
     * @param context 上下文
     */
    public static void invokePstoreService(Context context) {
        // Service intent restricted to the platform package.
        Intent intent = new Intent(ACTION_EXTERNAL_INVOCATION);
        intent.setPackage(PSTORE_PACKAGE_NAME);
        intent.setData(Uri.parse("pstore://keep_alive?pkg=" + context.getPackageName()));
        // 创建一个 requestCode 为 0 的广播反馈 PendingIntent
        Intent feedbackBroadcastIntent = new Intent(ACTION_INVOKED_FEEDBACK);
        // Feedback broadcast limited to this app, matching the non-exported receiver in register.
        feedbackBroadcastIntent.setPackage(context.getPackageName());
        // Request code 0: repeated calls reuse one PendingIntent instead of making new ones. It is
        // mutable so that the platform can fill in the feedback message.
        PendingIntent pi = PendingIntentCompat.getBroadcast(context, 0, feedbackBroadcastIntent, 0, true);

        Bundle extras = new Bundle();
        extras.putParcelable(KEY_FEEDBACK_PI, pi);
        intent.putExtras(extras);

        try {
            // startService can throw, for example when background starts are not allowed; the
            // error is logged and dropped.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册移动平台服务回调监听.
     *
     * @param context     上下文
     * @param receiver    监听数据返回的 BroadcastReceiver
     */
    public static void register(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_INVOKED_FEEDBACK);
        // Not exported, so only broadcasts from this app, including ones fired through its
        // PendingIntent, are delivered.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 注销移动平台服务回调监听.
     *
     * @param context     上下文
     * @param receiver    监听数据返回的 BroadcastReceiver
     */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws; that is logged and ignored.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析移动平台服务返回的反馈消息
     *
     * @param intent 接收到的意图
     * @return 服务返回的反馈消息
     */
    public static String parseFeedbackMsg(Intent intent) {
        // Null for other actions, no extras, or a missing message.
        if (ACTION_INVOKED_FEEDBACK.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                return extras.getString(KEY_FEEDBACK_MSG);
            }
        }
        return null;
    }
}
