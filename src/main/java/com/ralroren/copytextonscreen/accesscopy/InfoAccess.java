/*
 * Casting helpers that read a node's view id resource name or refresh it; refresh returns whether
 * the node is still valid.
 */
package com.ralroren.copytextonscreen.accesscopy;

import android.view.accessibility.AccessibilityNodeInfo;

public class InfoAccess {
    public static String getViewIdResourceName(Object object) {
        return ((AccessibilityNodeInfo) object).getViewIdResourceName();
    }

    public static boolean refresh(Object object) {
        return ((AccessibilityNodeInfo) object).refresh();
    }
}
