/*
 * Builds custom-scheme URIs and opens them with ACTION_VIEW intents from an Activity, a platform
 * Fragment or an AndroidX Fragment, then hands the later activity result to a listener. Public
 * linkTo… helpers pick a Scheme or Host constant, generateLinkUri formats the URI, and a private
 * linkToApps overload starts it for result under that constant's request code, reporting a failed
 * launch through the listener's onError. The caller must forward its own onActivityResult into
 * this class's onActivityResult, which matches the request code against the same constants and
 * calls onComplete, onError or onCancel. On the receiving side, ParseInApps reads id, title and
 * desc back from an incoming VIEW intent.
 */
package cn.com.obmenix.pdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.com.obmenix.pdk.exception.PstoreException;

public class LinkToApps {

    private static final String TAG = LinkToApps.class.getSimpleName();

    public static String generalUri(String appName, String id, String summary) {
        Bundle params = new Bundle();
        params.putString("id", id);
        params.putString("summary", summary);
        return generateUri(Scheme.APP.value, appName, null, params);
    }

    public static String generateUri(String scheme, String appName, String path, Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(path)) {
            sb.append(path);
        }
        if (params != null && !params.isEmpty()) {
            sb.append("?");
            for (String key : params.keySet()) {
                // Each value goes through StringBuilder.append(Object), so a null value is written
                // as "null", and nothing is URL-encoded. Every pair ends with "&", so a non-empty
                // query always ends with a trailing "&".
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        String uri = scheme + "://" + appName + sb.toString();
        Log.i(TAG, "generateUri: " + uri);
        return uri;
    }

    /**
     * Each linkTo…App overload in this group only fixes the Scheme and forwards to linkToApps; the
     * three overloads differ only in which component's startActivityForResult is called and so
     * which one later receives onActivityResult.
     */
    public static boolean linkToWarningApp(Activity context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.WARNING, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToWarningApp(android.app.Fragment context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.WARNING, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToWarningApp(androidx.fragment.app.Fragment context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.WARNING, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToNotificationApp(Activity context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.NOTIFICATION, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToNotificationApp(android.app.Fragment context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.NOTIFICATION, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToNotificationApp(androidx.fragment.app.Fragment context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.NOTIFICATION, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToTodoApp(Activity context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.TODO, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToTodoApp(android.app.Fragment context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.TODO, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToTodoApp(androidx.fragment.app.Fragment context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.TODO, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToOtherApp(Activity context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.OTHER, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToOtherApp(android.app.Fragment context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.OTHER, title, desc, summary, onLinkAppReturnListener);
    }

    public static boolean linkToOtherApp(androidx.fragment.app.Fragment context, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Scheme.OTHER, title, desc, summary, onLinkAppReturnListener);
    }

    private static String generateLinkUri(String scheme, String host, String desc, String... param) {
        String format;
        String uri;
        if (param != null && param.length == 2) {
            format = "%1$s://%2$s?id=%3$s&title=%4$s&desc=%5$s";
            uri = String.format(format, scheme, host, param[0], param[1], desc);
        } else {
            format = "%1$s://%2$s?desc=%3$s";
            uri = String.format(format, scheme, host, desc);
        }
        Log.i(TAG, "generateLinkUri: " + uri);
        return uri;
    }

    /**
     * These overloads send a Host under the FUNCTION scheme through linkToFunctionApps, using the
     * Host's own request code rather than the scheme's.
     */
    public static boolean linkToRichScanApp(Activity context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.RICH_SCAN, onLinkAppReturnListener);
    }

    public static boolean linkToOtherApp(android.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.RICH_SCAN, onLinkAppReturnListener);
    }

    public static boolean linkToOtherApp(androidx.fragment.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.RICH_SCAN, onLinkAppReturnListener);
    }

    public static boolean linkToSearchApp(Activity context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.SEARCH, onLinkAppReturnListener);
    }

    public static boolean linkToSearchApp(android.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.SEARCH, onLinkAppReturnListener);
    }

    public static boolean linkToSearchApp(androidx.fragment.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.SEARCH, onLinkAppReturnListener);
    }

    public static boolean linkToShotApp(Activity context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.SHOT, onLinkAppReturnListener);
    }

    public static boolean linkToShotApp(android.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.SHOT, onLinkAppReturnListener);
    }

    public static boolean linkToShotApp(androidx.fragment.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.SHOT, onLinkAppReturnListener);
    }

    public static boolean linkToAddFriendApp(Activity context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.ADD_FRIEND, onLinkAppReturnListener);
    }

    public static boolean linkToAddFriendApp(android.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.ADD_FRIEND, onLinkAppReturnListener);
    }

    public static boolean linkToAddFriendApp(androidx.fragment.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.ADD_FRIEND, onLinkAppReturnListener);
    }

    public static boolean linkToNearbyApp(Activity context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.NEARBY, onLinkAppReturnListener);
    }

    public static boolean linkToNearbyApp(android.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.NEARBY, onLinkAppReturnListener);
    }

    public static boolean linkToNearbyApp(androidx.fragment.app.Fragment context, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToFunctionApps(context, Host.NEARBY, onLinkAppReturnListener);
    }

    /**
     * Passes title as the URI host, scheme.cnDesc as the desc query, and desc and summary as the
     * two extras, so the id/title form is always used: the id query holds desc and the title query
     * holds summary. The result is tied to the Scheme's request code, 2000 to 2003 for the four
     * message schemes.
     */
    public static boolean linkToApps(Activity context, Scheme scheme, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Uri.parse(generateLinkUri(scheme.value, title, scheme.cnDesc, desc, summary)), scheme.requestCode, onLinkAppReturnListener);
    }

    public static boolean linkToApps(android.app.Fragment context, Scheme scheme, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Uri.parse(generateLinkUri(scheme.value, title, scheme.cnDesc, desc, summary)), scheme.requestCode, onLinkAppReturnListener);
    }

    public static boolean linkToApps(androidx.fragment.app.Fragment context, Scheme scheme, String title, String desc, String summary, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Uri.parse(generateLinkUri(scheme.value, title, scheme.cnDesc, desc, summary)), scheme.requestCode, onLinkAppReturnListener);
    }

    public static boolean linkToFunctionApps(Activity context, Host host, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Uri.parse(generateLinkUri(Scheme.FUNCTION.value, host.value, host.cnDesc)), host.requestCode, onLinkAppReturnListener);
    }

    public static boolean linkToFunctionApps(android.app.Fragment context, Host host, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Uri.parse(generateLinkUri(Scheme.FUNCTION.value, host.value, host.cnDesc)), host.requestCode, onLinkAppReturnListener);
    }

    public static boolean linkToFunctionApps(androidx.fragment.app.Fragment context, Host host, OnLinkAppReturnListener onLinkAppReturnListener) {
        return linkToApps(context, Uri.parse(generateLinkUri(Scheme.FUNCTION.value, host.value, host.cnDesc)), host.requestCode, onLinkAppReturnListener);
    }

    private static String generateErrorMessage(Uri data) {
        String desc = data.getQueryParameter(Param.DESC.value);
        if (desc == null) {
            desc = data.toString();
        }

        return String.format("未找到匹配<%s>的页面", desc);
    }

    /**
     * Any exception from startActivityForResult, such as ActivityNotFoundException when no
     * installed activity handles the URI, is caught; the listener gets onError with a
     * PstoreException wrapping it, and false is returned. A true return only means the launch call
     * did not throw; the outcome arrives later through onActivityResult.
     */
    private static boolean linkToApps(Activity context, Uri data, int requestCode, OnLinkAppReturnListener onLinkAppReturnListener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(data);
            context.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            onLinkAppReturnListener.onError(new PstoreException(generateErrorMessage(data), e));
            return false;
        }
    }

    /**
     * Same launch and failure handling as the Activity overload, but the result is delivered to
     * this platform Fragment.
     */
    private static boolean linkToApps(android.app.Fragment context, Uri data, int requestCode, OnLinkAppReturnListener onLinkAppReturnListener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(data);
            context.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            onLinkAppReturnListener.onError(new PstoreException(generateErrorMessage(data), e));
            return false;
        }
    }

    /**
     * Same launch and failure handling as the Activity overload, but the result is delivered to
     * this AndroidX Fragment.
     */
    private static boolean linkToApps(androidx.fragment.app.Fragment context, Uri data, int requestCode, OnLinkAppReturnListener onLinkAppReturnListener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(data);
            context.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            onLinkAppReturnListener.onError(new PstoreException(generateErrorMessage(data), e));
            return false;
        }
    }

    /**
     * 通过ACTION_VIEW打开URI对应的应用
     *
     * URI格式：
     * app://appName
     * app://appName/path?key0=value0&key1=value1
     * @param context androidx fragment
     * @param appUri 应用的URI
     * @return true为成功打开
     *         false打开失败，可能是应用未安装
     */
    public static boolean linkToApps(androidx.fragment.app.Fragment context, String appUri) {
        Log.i(TAG, "linkToApps: Uri " + appUri);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appUri));
            // Uses startActivity rather than startActivityForResult, so no request code is
            // registered and no listener is involved; a failure is only printed and reported as
            // false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, OnLinkAppReturnListener onCheckedListener) {
        if (requestCode == Scheme.WARNING.requestCode) {
            doActivityResult(requestCode, resultCode, data, onCheckedListener);
        } else if (requestCode == Scheme.NOTIFICATION.requestCode) {
            doActivityResult(requestCode, resultCode, data, onCheckedListener);
        } else if (requestCode == Scheme.TODO.requestCode) {
            doActivityResult(requestCode, resultCode, data, onCheckedListener);
        } else if (requestCode == Scheme.OTHER.requestCode) {
            doActivityResult(requestCode, resultCode, data, onCheckedListener);
        } else if (requestCode == Host.RICH_SCAN.requestCode) {
            doActivityResult(requestCode, resultCode, data, onCheckedListener);
        } else if (requestCode == Host.SEARCH.requestCode) {
            doActivityResult(requestCode, resultCode, data, onCheckedListener);
        } else if (requestCode == Host.SHOT.requestCode) {
            doActivityResult(requestCode, resultCode, data, onCheckedListener);
        } else if (requestCode == Host.ADD_FRIEND.requestCode) {
            doActivityResult(requestCode, resultCode, data, onCheckedListener);
        } else if (requestCode == Host.NEARBY.requestCode) {
            doActivityResult(requestCode, resultCode, data, onCheckedListener);
        } else {
            throw new RuntimeException("Unknown requestCode: " + requestCode);
        }
    }

    /**
     * resultCode is checked before data is read. A RESULT_OK without a data Intent completes with
     * null extras. An "error" extra of type PstoreException wins over the extras bundle. Result
     * codes other than OK or CANCELED reach no listener callback.
     */
    private static void doActivityResult(int requestCode, int resultCode, Intent data, OnLinkAppReturnListener onCheckedListener) {
        // The empty Intent stands in for a missing one so the extra lookups below need no null
        // checks.
        if (data == null) {
            data = new Intent();
        }
        if (resultCode == Activity.RESULT_OK) {
            // The cast throws ClassCastException if an "error" extra holds a Serializable of
            // another type.
            PstoreException exception = (PstoreException) data.getSerializableExtra("error");
            if (exception != null) {
                onCheckedListener.onError(exception);
            } else {
                onCheckedListener.onComplete(data.getExtras());
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            onCheckedListener.onCancel();
        }
    }

    /**
     * Callbacks are made synchronously, from the link methods when a launch fails and from
     * onActivityResult when a result returns, so onError can come from either path.
     */
    public interface OnLinkAppReturnListener {
        void onComplete(Bundle bundle);

        void onError(PstoreException error);

        void onCancel();
    }

    public static class ParseInApps {
        @Nullable
        public static Bundle parseParams(Intent intent) throws IllegalArgumentException {
            if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                throw new IllegalArgumentException("Illegal action: " + intent.getAction());
            }
            Uri data = intent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                // The five message and function schemes are accepted; APP URIs built by
                // generateUri are rejected here.
                if (!(Scheme.WARNING.value.equals(scheme) || Scheme.NOTIFICATION.value.equals(scheme)
                        || Scheme.TODO.value.equals(scheme) || Scheme.OTHER.value.equals(scheme)
                        || Scheme.FUNCTION.value.equals(scheme))) {
                    throw new IllegalArgumentException("Illegal scheme: " + scheme);
                }
                String host = data.getHost();

                // getQueryParameter decodes the value and returns null for a missing key, so
                // absent keys are stored in the Bundle as null strings rather than left out.
                String id = data.getQueryParameter(Param.ID.value);
                String title = data.getQueryParameter(Param.TITLE.value);
                String desc = data.getQueryParameter(Param.DESC.value);

                Bundle params = new Bundle();
                params.putString(Param.ID.value, id);
                params.putString(Param.TITLE.value, title);
                params.putString(Param.DESC.value, desc);
                return params;
            }
            return null;
        }
    }

    /**
     * The value of each constant is the query key used both when building link URIs and when
     * parsing or reading them back.
     */
    public enum Param {

        ID("id", "id", "id"),
        TITLE("title", "title", "标题"),
        DESC("desc", "desc", "描述");

        private String value;
        private String desc;
        private String cnDesc;

        Param(String value, String desc, String cnDesc) {
            this.value = value;
            this.desc = desc;
            this.cnDesc = cnDesc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        public String getCnDesc() {
            return cnDesc;
        }
    }

    /**
     * The request codes of Scheme and Host share one space in onActivityResult. Through the launch
     * methods in this class, FUNCTION's 3000 and APP's 10000 never reach startActivityForResult:
     * function links use the Host code, and APP URIs are only returned as strings or opened
     * without a request code.
     */
    public enum Scheme {

        WARNING("warning", 2000, "warning", "预警"),
        NOTIFICATION("notification", 2001, "notification", "通知"),
        TODO("todo", 2002, "todo", "待办"),
        OTHER("other", 2003, "other", "其他"),
        FUNCTION("function", 3000, "function", "功能"),
        APP("app", 10000, "APP", "APP");

        private String value;
        private int requestCode;
        private String desc;
        private String cnDesc;

        Scheme(String value, int requestCode, String desc, String cnDesc) {
            this.value = value;
            this.requestCode = requestCode;
            this.desc = desc;
            this.cnDesc = cnDesc;
        }

        public String getValue() {
            return value;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String getDesc() {
            return desc;
        }

        public String getCnDesc() {
            return cnDesc;
        }
    }

    /**
     * Each constant's value becomes the URI host under the function scheme, its cnDesc becomes the
     * desc query, and its request code, 3001 to 3005, identifies the returning result.
     */
    public enum Host {

        RICH_SCAN("rich_scan", 3001, "rich scan", "扫一扫"),
        SEARCH("search", 3002, "search", "搜一搜"),
        SHOT("shot", 3003, "shot", "拍一拍"),
        ADD_FRIEND("add_friend", 3004, "add friend", "添加朋友"),
        NEARBY("nearby", 3005, "nearby", "附近的人");

        private String value;
        private int requestCode;
        private String desc;
        private String cnDesc;

        Host(String value, int requestCode, String desc, String cnDesc) {
            this.value = value;
            this.requestCode = requestCode;
            this.desc = desc;
            this.cnDesc = cnDesc;
        }

        public String getValue() {
            return value;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String getDesc() {
            return desc;
        }

        public String getCnDesc() {
            return cnDesc;
        }
    }
}
