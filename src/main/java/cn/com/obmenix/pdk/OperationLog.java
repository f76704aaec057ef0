/*
 * Validates operation-log fields and inserts each entry as one row through a content provider.
 * Each of the three public logging overloads funnels into save, which checks the lengths and
 * builds the row with toValues. They differ in how regId and the package name are supplied: none,
 * a numeric regId from the caller, or, for one permitted package only, any package name. saveCrash
 * writes a crash row directly with fixed codes plus the caller's details text and reports nothing
 * back. The codes in the nested interfaces are the numbers stored in the row.
 */
package cn.com.obmenix.pdk;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import cn.com.obmenix.provider.PstoreContract;

import java.util.regex.Pattern;

/**
 * 操作日志API
 *
 */
public class OperationLog {

    /**
     * 日志类型：操作日志和API调用日志
     */
    public interface LogType {
        /** 操作日志 */
        int CODE_USER_OPERATION = 1;
        /** API调用日志 */
        int CODE_API_CALLED = 2;
    }

    /**
     * 操作日志-操作结果类型：成功和失败
     */
    public interface OperationResult {
        /** 失败 */
        int CODE_FAILURE = 0;
        /** 成功 */
        int CODE_SUCCESS = 1;
    }

    /**
     * 操作日志-操作类型
     */
    public interface OperationType {
        /**
         * saveCrash stores the CRASH label in the operate_condition column.
         */
        static final String CRASH = "异常";
        static final String LOGIN = "登录";
        static final String RETRIEVE = "查询";
        static final String CREATION = "增加";
        static final String UPDATE = "更新";
        static final String DELETE = "删除";
        static final String OTHER = "其它";
        static final String LAUNCH = "启动";

        /**
         * Used only by saveCrash, as its operate_type_code. Interface fields are implicitly static
         * and final, so the explicit modifiers change nothing.
         */
        static final int CODE_CRASH = -1;
        int CODE_LOGIN = 0;
        int CODE_RETRIEVE = 1;
        int CODE_CREATION = 2;
        int CODE_UPDATE = 3;
        int CODE_DELETE = 4;
        int CODE_OTHER = 5;
        int CODE_LAUNCH = 6;
    }

    /** 表示未知应用的 app key */
    public static final String UNKNOWN_APP_KEY = "--";

    /**
     * Maps each argument to the column of the same name. The parameter order differs from save,
     * where logTypeCode precedes operateCondition. The int and String types make a swap of those
     * two fail to compile, but the first four parameters are all Strings and must be passed in the
     * order given.
     */
    private static ContentValues toValues(String regId, String appKey, String packageName, String module, int operateTypeCode, int operateResultCode, String operateCondition, int logTypeCode, String details) {
        ContentValues values = new ContentValues();
        values.put("reg_id", regId);
        values.put("app_key", appKey);
        values.put("package_name", packageName);
        values.put("module", module);
        values.put("operate_type_code", operateTypeCode);
        values.put("operate_result_code", operateResultCode);
        values.put("operate_condition", operateCondition);
        values.put("log_type_code", logTypeCode);
        values.put("details", details);
        return values;
    }

    /**
     * Limits: appKey 1–64, packageName 1–255, module at most 64 and may be null, operateCondition
     * at most 3000. Violations throw RuntimeException before any insert. Returns false when the
     * provider refuses the insert.
     */
    private static boolean save(Context context, String regId, String appKey, String packageName, String module, int operateTypeCode, int operateResultCode, int logTypeCode, String operateCondition) throws Exception {
        // Checks run in order and the first failure throws, so no partial row is ever inserted.
        if (context == null) {
            throw new RuntimeException("Parameter context can not be null.");
        }
        // TextUtils.isEmpty treats null and "" alike. A 65-character appKey is rejected.
        if (TextUtils.isEmpty(appKey) || appKey.length() > 64) {
            throw new RuntimeException("Parameter appKey can not be null and the maximum length is 64.");
        }
        if (TextUtils.isEmpty(packageName) || packageName.length() > 255) {
            throw new RuntimeException("Parameter packageName can not be null and the maximum length is 255.");
        }
        if (module != null && module.length() > 64) {
            throw new RuntimeException("The maximum length of parameter module is 64.");
        }
        if (operateCondition != null && operateCondition.length() > 3000) {
            throw new RuntimeException("The maximum length of parameter 'operateCondition' is 3000.");
        }
        // ContentResolver.insert returns the new row's Uri; a null Uri becomes false.
        return null != context.getContentResolver().insert(
                PstoreContract.OperationLog.CONTENT_URI,
                toValues(regId, appKey, packageName, module, operateTypeCode, operateResultCode, operateCondition, logTypeCode, null));
    }

    /**
     * （不感知 regId）记录客户端的操作日志（例如登录等）。
     *
     * @param context                上下文信息
     * @param appKey                 应用appKey
     * @param module                 所属模块名称
     * @param operateTypeCode        操作类型代码，1=查询
     * @param operateResultCode      操作结果码，0=失败，1=成功
     * @param logTypeCode            日志类型代码，1=操作类型，2=API调用类型
     * @param operateCondition       操作条件
     * @return 保存日志是否成功
     * @throws Exception 参数不合法或保存失败时抛出
     */
    public static boolean logging(Context context, String appKey, String module,
                                  int operateTypeCode, int operateResultCode, int logTypeCode,
                                  String operateCondition) throws Exception {
        // regId is stored as null, and the package name is always the calling app's own.
        return save(context, null, appKey, context.getPackageName(), module,
                operateTypeCode, operateResultCode, logTypeCode, operateCondition);
    }

    /**
     * （用户感知 regId）记录客户端的操作日志（例如登录等）。
     *
     * <p>与{@link #logging(Context, String, String, int, int, int, String)}相比，需由调用方提供 regId。</p>
     *
     * @param context                上下文信息
     * @param regId                  区域代码，仅限数字，最长12位
     * @param appKey                 应用appKey
     * @param module                 所属模块名称
     * @param operateTypeCode        操作类型代码，1=查询
     * @param operateResultCode      操作结果码，0=失败，1=成功
     * @param logTypeCode            日志类型代码，1=操作类型，2=API调用类型
     * @param operateCondition       操作条件
     * @return 保存日志是否成功
     * @throws Exception 参数不合法或保存失败时抛出
     */
    public static boolean logging(Context context, String regId, String appKey, String module,
                                  int operateTypeCode, int operateResultCode, int logTypeCode,
                                  String operateCondition) throws Exception {
        // Pattern.matches must match the whole string. "440300" passes, "44-03" fails the digit
        // check, and a 13-digit value fails the length check.
        if (TextUtils.isEmpty(regId) ||
                !Pattern.matches("\\d+", regId) ||
                regId.length() > 12) {
            throw new RuntimeException("Parameter regId can not be null and the maximum length is 12, and " +
                    "all characters must be numbers.");
        }
        return save(context, regId, appKey, context.getPackageName(), module,
                operateTypeCode, operateResultCode, logTypeCode, operateCondition);
    }

    /**
     * <p>此为内部实现方式。当且仅当调用组件是"用户行为平台"时才被允许。</p>
     *
     * @param context                上下文信息
     * @param regId                  区域代码（可选）
     * @param appKey                 应用appKey
     * @param packageName            用户行为平台所使用应用的包名
     * @param module                 所属模块名称
     * @param operateTypeCode        操作类型代码，1=查询
     * @param operateResultCode      操作结果码，0=失败，1=成功
     * @param logTypeCode            日志类型代码，1=操作类型，2=API调用类型
     * @param operateCondition       操作条件
     * @return 保存日志是否成功
     * @throws Exception 参数不合法、无权限或保存失败时抛出
     */
    public static boolean loggingForPlatformOnly(Context context, String regId, String appKey,
                                                 String packageName, String module,
                                                 int operateTypeCode, int operateResultCode,
                                                 int logTypeCode, String operateCondition) throws Exception {
        // Only the package "cn.com.obmenix.pstore" may log under another package name; any other
        // caller is rejected before the checks in save.
        if (!context.getPackageName().equals("cn.com.obmenix.pstore")) {
            throw new RuntimeException("Permission Denied！");
        }
        // regId is not checked here and may be null or any text. packageName is still
        // length-checked in save.
        return save(context, regId, appKey, packageName, module,
                operateTypeCode, operateResultCode, logTypeCode, operateCondition);
    }

    /**
     * 记录应用崩溃的异常信息。
     *
     * @param context          App 上下文信息
     * @param appKey           App 应用的唯一识别码
     * @param details          异常具体信息
     * @throws Exception {@link Exception}
     */
    public static void saveCrash(Context context, String appKey, String details) throws Exception {
        // These checks mirror save's, but details has no length limit.
        if (context == null) {
            throw new RuntimeException("Parameter context can not be null.");
        }
        if (TextUtils.isEmpty(appKey) ||
                appKey.length() > 64) {
            throw new RuntimeException("Parameter appKey can not be null and the maximum length is 64.");
        }
        // The insert's return value is discarded, so a refused insert does not reach the caller.
        context.getContentResolver().insert(
                PstoreContract.OperationLog.CONTENT_URI,
                toValues(null, appKey, context.getPackageName(), "异常", OperationType.CODE_CRASH, OperationResult.CODE_SUCCESS, OperationType.CRASH, LogType.CODE_USER_OPERATION, details));
    }

    /**
     * Either throws at the first bad field or returns true, so it never returns false. account,
     * userName, imei, deptId, deptName and operateTime are required, while module and
     * operateCondition may be null.
     */
    private static boolean validate(Context context, String appKey, String module,
                                    String account, String userName, String imei,
                                    String deptId, String deptName, String operateTime,
                                    String operateCondition) {
        if (context == null) {
            throw new RuntimeException("Parameter context can not be null.");
        }
        if (TextUtils.isEmpty(appKey) ||
                appKey.length() > 64) {
            throw new RuntimeException("Parameter appKey can not be null and the maximum length is 64.");
        }
        if (module != null && module.length() > 64) {
            throw new RuntimeException("The maximum length of parameter module is 64.");
        }
        // Limits differ by field: account up to 16, userName, imei and deptId up to 24, deptName
        // and operateTime up to 64.
        if (TextUtils.isEmpty(account) ||
                account.length() > 16){
            throw new RuntimeException("Parameter account can not be null and the maximum length is 16.");
        }

        if (TextUtils.isEmpty(userName) ||
                userName.length() > 24){
            throw new RuntimeException("Parameter userName can not be null and the maximum length is 24.");
        }

        if (TextUtils.isEmpty(imei) ||
                imei.length() > 24){
            throw new RuntimeException("Parameter imei can not be null and the maximum length is 24.");
        }

        if (TextUtils.isEmpty(deptId) ||
                deptId.length() > 24){
            throw new RuntimeException("Parameter deptId can not be null and the maximum length is 24.");
        }

        if (TextUtils.isEmpty(deptName) ||
                deptName.length() > 64){
            throw new RuntimeException("Parameter deptName can not be null and the maximum length is 64.");
        }
        if (TextUtils.isEmpty(operateTime) ||
                operateTime.length() > 64){
            throw new RuntimeException("Parameter operateTime can not be null and the maximum length is 64.");
        }
        if (operateCondition != null && operateCondition.length() > 3000) {
            throw new RuntimeException("The maximum length of parameter 'operateCondition' is 3000.");
        }
        return true;
    }
}
