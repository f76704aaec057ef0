/*
 * Thin wrappers over android.util.Log that pass the tag and message through unchanged; they offer
 * only the info and error levels.
 */
package cn.com.obmenix.pdk.utils;

import android.util.Log;

/**
 * 日志辅助类
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
