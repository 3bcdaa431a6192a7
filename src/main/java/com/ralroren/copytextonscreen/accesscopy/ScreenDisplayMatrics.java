package com.ralroren.copytextonscreen.accesscopy;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The whole screen's size in pixels, the space that node bounds on screen are given in.
 */
public class ScreenDisplayMatrics {
    private static DisplayMetrics getMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getHeight(WindowManager windowManager) {
        return getMetrics(windowManager).heightPixels;
    }

    public static int getWidth(WindowManager windowManager) {
        return getMetrics(windowManager).widthPixels;
    }
}
