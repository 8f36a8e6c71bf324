/*
 * Converts between dp, sp and pixels using the display metrics of ContextUtil's context. It also
 * reads the real screen size and the system bar heights from the default display and from
 * framework resources.
 */
package com.prisavia.utils.android;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class SizeUtil {
    /**
     * Shared buffer that getRealMetrics fills in place for both screen-size methods.
     */
    private static final DisplayMetrics outMetrics = new DisplayMetrics();
    private SizeUtil() {
    }




    /**
     * dip 转化成 px
     */
    public static float dp2px(float dip) {
        Context context = ContextUtil.getContext();
        // applyDimension multiplies by density for dp. With density 3.0, 10 dp becomes 30 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(float sp) {
        Context context = ContextUtil.getContext();
        // Uses the sp unit in applyDimension, so the result follows the user's font size setting
        // as well as the screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * px 转化成 dip
     */
    public static float px2dp(float pixel) {
        Context context = ContextUtil.getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Inverse of dp2px by plain division. With density 2.0, 100 px gives 50 dp.
        return pixel / displayMetrics.density;
    }

    /**
     * px 转化成 sp
     */
    public static float px2sp(float pixel) {
        Context context = ContextUtil.getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Divides by scaledDensity, which includes the font scale. With scaledDensity 3.0, 48 px
        // gives 16 sp.
        return pixel / displayMetrics.scaledDensity;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) ContextUtil.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        // getRealMetrics reports the full display size, including areas taken by system bars.
        defaultDisplay.getRealMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) ContextUtil.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getStatusBarHeight(){
        Context context = ContextUtil.getContext();
        int result = 0;
        // Looks up the framework's own dimension by name. A lookup that finds nothing returns id
        // 0, so the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight()
    {
        int result = 0;
        Context context = ContextUtil.getContext();
        // Same lookup as the status bar height, for the framework's navigation bar dimension. It
        // returns 0 when no such resource exists.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height","dimen", "android");
        if (resourceId  > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }



}
