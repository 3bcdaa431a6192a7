package com.ralroren.copytextonscreen.accesscopy;

import android.view.accessibility.AccessibilityNodeInfo;

public class InfoAccess {
    /**
     * The object must be an AccessibilityNodeInfo, or the cast throws ClassCastException.
     */
    public static String getResNames(Object object) {
        return ((AccessibilityNodeInfo) object).getViewIdResourceName();
    }

    /**
     * Returns false when the node can no longer be refreshed.
     */
    public static boolean nodeRefreshing(Object object) {
        return ((AccessibilityNodeInfo) object).refresh();
    }
}
