package cn.com.obmenix.pdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.obmenix.pdk.exception.PstoreException;

/**
 * 启动核查应用API
 *
 */
public class LinkToCheckApps {

    /**
     * Compared with the incoming URI's scheme in parseParams, so it must equal the prefix of both
     * templates below.
     */
    public static String SCHEME_CHECK = "check";

    public static String URI_PERSON_CHECK = "check://person?idcard=%s";
    public static String URI_VEHICLE_CHECK = "check://vehicle?lpn=%s&lpt=%s&vin=%s";

    /**
     * onActivityResult dispatches on these codes, so the two values must stay distinct.
     */
    public static final int REQUEST_CODE_PERSON_CHECK = 1000;
    public static final int REQUEST_CODE_VEHICLE_CHECK = 1001;

    /**
     * The value is the URI host that parseParams compares against and that it stores under the
     * "host" key. desc and cnDesc are labels that nothing here reads.
     */
    public enum Host {
        PERSON("person", "person check", "人员核查"), VEHICLE("vehicle",
                "vehicle check", "车辆核查"),;

        private String value;
        private String desc;
        private String cnDesc;

        private Host(String value, String desc, String cnDesc) {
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
     * The value is the query-parameter key, used both when parseParams reads the URI and as the
     * key in the Bundle it returns.
     */
    public enum Param {
        IDCARD("idcard", "idcard", "身份证号"), LPN("lpn",
                "license plate number",
                "车牌号"), LPT("lpt", "license plate type", "车牌种类"), VIN(
                "vin", "vehicle identification number",
                "车架号");

        private String value;
        private String desc;
        private String cnDesc;

        private Param(String value, String desc, String cnDesc) {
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
     * 启动核查应用回调接口
     */
    public interface OnCheckedListener {
        /**
         * 执行完成，返回bundle类型的数据
         * @param data   bundle类型的返回参数
         */
        void onComplete(Bundle data);

        /**
         * 执行失败，PstoreException对象从键值('error')下取得
         * @param e  PstoreException对象实例
         */
        void onError(PstoreException e);

        /**
         * 执行被取消
         */
        void onCancel();
    }

    /**
     * A null idcard is formatted as the text "null", so the receiving app reads the string "null"
     * rather than a missing parameter.
     */
    private static String generatePersonCheckLinkUri(String idcard) {
        return String.format(URI_PERSON_CHECK, idcard);
    }

    /**
     * Argument order must match the template's lpn, lpt, vin order, because String.format fills
     * placeholders positionally.
     */
    private static String generateVehicleCheckLinkUri(String lpn, String lpt, String vin) {
        return String.format(URI_VEHICLE_CHECK, lpn, lpt, vin);
    }

    /**
     * 启动"人员核查"终端应用，期望得到'bundle'类型的结果返回值
     * @param activity              用户点击事件发生时所在的Activity对象实例
     * @param idcard                身份证号
     * @param onCheckedListener     用户自定义的OnCheckedListener对象
     * @return 如果启动目标应用失败返回false，否则返回true
     */
    public static boolean linkToPersonCheckApps(Activity activity,
                                                String idcard,
                                                OnCheckedListener onCheckedListener) {
        Uri data = Uri.parse(generatePersonCheckLinkUri(idcard));
        return linkToCheckApps(activity, data, REQUEST_CODE_PERSON_CHECK, onCheckedListener);
    }

    /**
     * Differs from the Activity overload only in the starter, so the result is delivered to this
     * Fragment's onActivityResult.
     */
    public static boolean linkToPersonCheckApps(Fragment fragment,
                                                String idcard,
                                                OnCheckedListener onCheckedListener) {
        Uri data = Uri.parse(generatePersonCheckLinkUri(idcard));
        return linkToCheckApps(fragment, data, REQUEST_CODE_PERSON_CHECK, onCheckedListener);
    }

    /**
     * Same as the platform Fragment overload, for an AndroidX Fragment.
     */
    public static boolean linkToPersonCheckApps(androidx.fragment.app.Fragment fragment,
                                                String idcard,
                                                OnCheckedListener onCheckedListener) {
        Uri data = Uri.parse(generatePersonCheckLinkUri(idcard));
        return linkToCheckApps(fragment, data, REQUEST_CODE_PERSON_CHECK, onCheckedListener);
    }

    /**
     * 启动"车辆核查"终端应用，期望得到'bundle'类型的结果返回值
     * @param activity              用户点击事件发生时所在的Activity对象实例
     * @param lpn                   车牌号码
     * @param lpt                   车牌种类
     * @param vin                   车架号
     * @param onCheckedListener     用户自定义的OnCheckedListener对象
     * @return 如果启动目标应用失败返回false，否则返回true
     */
    public static boolean linkToVehicleCheckApps(Activity activity,
                                                 String lpn, String lpt, String vin,
                                                 OnCheckedListener onCheckedListener) {
        Uri data = Uri.parse(generateVehicleCheckLinkUri(lpn, lpt, vin));
        return linkToCheckApps(activity, data, REQUEST_CODE_VEHICLE_CHECK, onCheckedListener);
    }

    /**
     * Fragment variant; the result comes back to this Fragment's onActivityResult.
     */
    public static boolean linkToVehicleCheckApps(Fragment fragment,
                                                 String lpn, String lpt, String vin,
                                                 OnCheckedListener onCheckedListener) {
        Uri data = Uri.parse(generateVehicleCheckLinkUri(lpn, lpt, vin));
        return linkToCheckApps(fragment, data, REQUEST_CODE_VEHICLE_CHECK, onCheckedListener);
    }

    public static boolean linkToVehicleCheckApps(androidx.fragment.app.Fragment fragment,
                                                 String lpn, String lpt, String vin,
                                                 OnCheckedListener onCheckedListener) {
        Uri data = Uri.parse(generateVehicleCheckLinkUri(lpn, lpt, vin));
        return linkToCheckApps(fragment, data, REQUEST_CODE_VEHICLE_CHECK, onCheckedListener);
    }

    private static boolean linkToCheckApps(Activity activity,
                                           Uri data, int requestCode, OnCheckedListener onCheckedListener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(data);
            // A true return only means the activity was started; the check outcome arrives later
            // in onActivityResult under this request code.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            onCheckedListener.onError(new PstoreException("终端中未注册任何\"核查\"应用", e));
            return false;
        }
    }

    /**
     * Same flow as the Activity overload, started from a platform Fragment.
     */
    private static boolean linkToCheckApps(Fragment fragment,
                                           Uri data, int requestCode, OnCheckedListener onCheckedListener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(data);
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            onCheckedListener.onError(new PstoreException("终端中未注册任何\"核查\"应用", e));
            return false;
        }
    }

    /**
     * Same flow as the Activity overload, started from an AndroidX Fragment.
     */
    private static boolean linkToCheckApps(androidx.fragment.app.Fragment fragment,
                                           Uri data, int requestCode, OnCheckedListener onCheckedListener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(data);
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            onCheckedListener.onError(new PstoreException("终端中未注册任何\"核查\"应用", e));
            return false;
        }
    }

    /**
     * 处理核查结果
     *
     * @param requestCode       代表发起的核查请求，核查包括"人员核查"、"车辆核查"
     * @param resultCode        代表核查的结果，包括"核查成功"、"取消"、"失败"
     * @param data              核查返回的Intent
     * @param onCheckedListener 用户自定义的OnCheckedListener对象
     */
    public static void onActivityResult(
            int requestCode, int resultCode, Intent data,
            OnCheckedListener onCheckedListener) {
        // A result without an Intent reads as one without extras.
        if (data == null) {
            // getExtras on this empty Intent returns null, so onComplete can receive a null
            // Bundle.
            data = new Intent();
        }
        // Request codes other than the two check codes fall through without a callback, so a host
        // can pass every result here.
        if (requestCode == REQUEST_CODE_PERSON_CHECK) {
            // An OK result still counts as a failure when the check app put a PstoreException
            // under the "error" extra.
            if (resultCode == Activity.RESULT_OK) {
                PstoreException ex =
                        (PstoreException) data.getSerializableExtra("error");
                if (ex != null) {
                    onCheckedListener.onError(ex);
                } else {
                    // The listener receives every extra the check app returned.
                    onCheckedListener.onComplete(data.getExtras());
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Result codes other than OK and CANCELED, such as RESULT_FIRST_USER, trigger no
                // callback.
                onCheckedListener.onCancel();
            }
        } else if (requestCode == REQUEST_CODE_VEHICLE_CHECK) {
            // Same handling as the person branch; only the request code differs.
            if (resultCode == Activity.RESULT_OK) {
                PstoreException ex =
                        (PstoreException) data.getSerializableExtra("error");
                if (ex != null) {
                    onCheckedListener.onError(ex);
                } else {
                    onCheckedListener.onComplete(data.getExtras());
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onCheckedListener.onCancel();
            }
        }
    }

    /**
     * 终端核查应用用于解析启动请求中的参数
     */
    public static class ParseInCheckApps {
        public static Bundle parseParams(Intent intent)
                throws IllegalArgumentException {
            if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                throw new IllegalArgumentException("Illegal action: " + intent.getAction());
            }

            // Uri.getQueryParameter below decodes percent-escapes and returns null for an absent
            // key; that null is then stored in the Bundle.
            Uri data = intent.getData();
            String scheme = data.getScheme();
            String host = data.getHost();

            if (!SCHEME_CHECK.equals(scheme)) {
                throw new IllegalArgumentException("Illegal scheme: " + scheme);
            }

            // Reads the enum's private value field directly, which is allowed because the nested
            // class is inside the same outer class.
            if (Host.PERSON.value.equals(host)) {
                String idcard = data.getQueryParameter(Param.IDCARD.value);

                Bundle bundle = new Bundle();
                // The "host" key tells the check app which kind of request arrived; the other keys
                // equal the Param values.
                bundle.putString("host", Host.PERSON.value);
                bundle.putString(Param.IDCARD.value, idcard);

                return bundle;
            } else if (Host.VEHICLE.value.equals(host)) {
                String lpn = data.getQueryParameter(Param.LPN.value);
                String lpt = data.getQueryParameter(Param.LPT.value);
                String vin = data.getQueryParameter(Param.VIN.value);

                Bundle bundle = new Bundle();
                // Any of the three vehicle fields may be null when its parameter is absent from
                // the URI.
                bundle.putString("host", Host.VEHICLE.value);
                bundle.putString(Param.LPN.value, lpn);
                bundle.putString(Param.LPT.value, lpt);
                bundle.putString(Param.VIN.value, vin);

                return bundle;
            }

            // Reached for any host other than person or vehicle, including a null host.
            throw new IllegalArgumentException("Illegal host: " + host);
        }
    }
}
