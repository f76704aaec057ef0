/*
 * Reuses one static Gson for every call, unlike the models' newInstance methods, which create a
 * Gson each time.
 */
package cn.com.obmenix.pdk.utils;

import com.google.gson.Gson;

/**
 * JSON 序列化辅助类，字段名由模型的 @SerializedName 决定
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
