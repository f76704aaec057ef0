/*
 * Gson maps only realname, which getName returns; every other key in the user JSON is ignored, and
 * a missing realname gives null.
 */
package cn.com.obmenix.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 登录用户Model，平台用户信息(raw)与服务器userInfo接口返回的JSON格式相同
 */
public class User {

    //MODEL FIELD
    // 姓名
    @SerializedName("realname")
    private String mRealname;

    public static User newInstance(String json) {
        return new Gson().fromJson(json, User.class);
    }

    //GETTERS

    /**
     * 用户姓名(realname)
     */
    public String getName() {
        return mRealname;
    }
}
