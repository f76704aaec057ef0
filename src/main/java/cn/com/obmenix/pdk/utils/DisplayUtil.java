/*
 * Rounds to the nearest pixel by adding 0.5 before the int cast: 3 dip at density 1.5 is 4.5,
 * which becomes 5.
 */
package cn.com.obmenix.pdk.utils;

import android.content.Context;

/**
 * 屏幕尺寸辅助类
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * 根据屏幕密度将 dip 转换为 px
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
