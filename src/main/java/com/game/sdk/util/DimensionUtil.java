/*
 * Converts dp to pixels using the display density and reads the screen size in pixels. Adding 0.5
 * before the int cast rounds positive values to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5
 * = 5.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 尺寸工具
 */
public class DimensionUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** 屏幕宽度(px) */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度(px) */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
