/*
 * Converts between dp, sp and pixel sizes and reads screen and status bar dimensions, all through
 * the resources and services of the context returned by PrisaviaContextHolder.getContext().
 */
package com.prisavia.mediation.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.prisavia.mediation.codec.StringDecoder;

/**
 * 尺寸单位转换与屏幕尺寸工具
 **/
public class SizeUtil {
    /**
     * Scratch object shared by getScreenHeight and getScreenWidth, which fill it on each call and
     * read it right after. Calls made at the same time write into this same instance.
     */
    private static final DisplayMetrics displayMetrics = new DisplayMetrics();

    private SizeUtil() {
    }

    /**
     * dp转px
     *
     * @param value dp
     * @return px
     */
    public static float dp2px(float value) {
        // applyDimension multiplies by the display density, e.g. 10dp at density 2.0 gives 20px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                PrisaviaContextHolder.getContext()
                        .getResources()
                        .getDisplayMetrics()
        );
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) PrisaviaContextHolder.getContext()
                .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Display defaultDisplay = wm.getDefaultDisplay();
        // getRealMetrics reports the whole display, including the areas taken by system bars.
        defaultDisplay.getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) PrisaviaContextHolder.getContext()
                .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取statusbar高度
     *
     * @return statusBarHeight
     */
    public static int getStatusBarHeight() {
        Context context = PrisaviaContextHolder.getContext();
        int resourceId = context.getResources()
                .getIdentifier(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );
        // getIdentifier returns 0 when the resource is not found, so a missing resource gives 0
        // rather than an exception.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * px转dp
     *
     * @param value px
     * @return dp
     */
    public static float px2dp(float value) {
        final float scale = PrisaviaContextHolder.getContext()
                .getResources()
                .getDisplayMetrics()
                .density;
        // Inverse of dp2px with no rounding, e.g. 30px at density 3.0 gives 10.0dp.
        return value / scale;
    }

    /**
     * sp转px
     *
     * @param value sp
     * @return px
     */
    public static float sp2px(float value) {
        // Uses the scaled density, which includes the user's font size setting, so the result can
        // differ from dp2px for the same value.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                value,
                PrisaviaContextHolder.getContext()
                        .getResources()
                        .getDisplayMetrics()
        );
    }
}
