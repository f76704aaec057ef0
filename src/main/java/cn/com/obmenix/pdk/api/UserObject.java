/*
 * Deprecated holder for six user profile strings and two error strings. parse maps the server JSON
 * keys username, realname, phone, deptId, deptName and description onto account, name, phone,
 * deptId, deptName and desc. toBundle and fromBundle carry those six fields under the keys
 * "account", "name", "phone", "deptId", "deptName" and "desc". parseError fills only errorRet and
 * errorMsg, and neither error field goes into a Bundle.
 */
package cn.com.obmenix.pdk.api;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于返回通过平台SDK获取的当前用户信息(需要更详细的用户信息,请使用"UserInfo.getUser(Context context);")
 */
@Deprecated
public class UserObject {

    private String account;
    private String name;
    private String phone;
    private String deptId;
    private String deptName;
    private String desc;
    private String errorRet;
    private String errorMsg;

    /**
     * Returns null, after printing the stack trace, when the text is not a JSON object.
     */
    public static UserObject parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            UserObject user = new UserObject();
            // isNull is true both for a missing key and for a JSON null, so either case becomes
            // "". Non-string values are turned into text by optString, e.g. 123 becomes "123".
            user.account = obj.isNull("username") ? "" : obj.optString("username");
            user.name = obj.isNull("realname") ? "" : obj.optString("realname");
            user.phone = obj.isNull("phone") ? "" : obj.optString("phone");
            user.deptId = obj.isNull("deptId") ? "" : obj.optString("deptId");
            user.deptName = obj.isNull("deptName") ? "" : obj.optString("deptName");
            user.desc = obj.isNull("description") ? "" : obj.optString("description");
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only the six profile fields are written, so a round trip through fromBundle loses errorRet
     * and errorMsg.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("name", name);
        bundle.putString("phone", phone);
        bundle.putString("deptId", deptId);
        bundle.putString("deptName", deptName);
        bundle.putString("desc", desc);
        return bundle;
    }

    /**
     * Missing keys come back as null here, unlike parse, which uses "".
     */
    public static UserObject fromBundle(Bundle bundle) {
        UserObject user = new UserObject();
        user.account = bundle.getString("account");
        user.name = bundle.getString("name");
        user.phone = bundle.getString("phone");
        user.deptId = bundle.getString("deptId");
        user.deptName = bundle.getString("deptName");
        user.desc = bundle.getString("desc");
        return user;
    }

    /**
     * optString gives "" for a missing ret or msg, and the profile fields stay null.
     */
    public static UserObject parseError(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            UserObject user = new UserObject();
            user.errorRet = obj.optString("ret");
            user.errorMsg = obj.optString("msg");
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getErrorRet() {
        return errorRet;
    }

    public void setErrorRet(String errorRet) {
        this.errorRet = errorRet;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
