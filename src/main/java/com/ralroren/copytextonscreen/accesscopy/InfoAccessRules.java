/*
 * Static helpers that cast an Object to AccessibilityNodeInfo and forward one getter or query to
 * it. Any other type throws ClassCastException and null throws NullPointerException, so callers
 * must pass a node.
 */
package com.ralroren.copytextonscreen.accesscopy;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

class InfoAccessRules {

    /**
     * Bitmask of AccessibilityNodeInfo action constants; test one action with a bitwise AND.
     */
    public static int getActions(Object object){
        return ((AccessibilityNodeInfo) object).getActions();
    }

    /**
     * Returns the child as Object; the platform may return null for a child it cannot fetch, so
     * callers should check before using it.
     */
    public static Object getChild(Object object, int i) {
        return ((AccessibilityNodeInfo) object).getChild(i);
    }
    
    /**
     * Fills the caller's Rect rather than returning one; these are parent-relative bounds, while
     * getBoundsInScreen gives screen coordinates.
     */
    public static void getBoundsInParent(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).getBoundsInParent(rect);
    }

    public static void getBoundsInScreen(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).getBoundsInScreen(rect);
    }

    public static boolean isCheckable(Object object){
        return ((AccessibilityNodeInfo) object).isCheckable();
    }
    
    public static boolean isChecked(Object object){
        return ((AccessibilityNodeInfo) object).isChecked();
    }
    
    public static boolean isClickable(Object object){
        return ((AccessibilityNodeInfo) object).isClickable();
    }
    
    public static boolean isEnabled(Object object){
        return ((AccessibilityNodeInfo) object).isEnabled();
    }
    
    public static boolean isFocusable(Object object){
        return ((AccessibilityNodeInfo) object).isFocusable();
    }
    
    public static boolean isFocused(Object object){
        return ((AccessibilityNodeInfo) object).isFocused();
    }
    
    public static boolean isLongClickable (Object object){
        return ((AccessibilityNodeInfo) object).isLongClickable();
    }

    public static boolean isPassword(Object object){
        return ((AccessibilityNodeInfo) object).isPassword();
    }

    public static boolean isScrollable(Object object){
        return ((AccessibilityNodeInfo) object).isScrollable();
    }

    public static boolean isSelected(Object object){
        return ((AccessibilityNodeInfo) object).isSelected();
    }

    public static int getChildCount(Object object){
        return ((AccessibilityNodeInfo) object).getChildCount();
    }

    /**
     * May be null for a node without a class name, so check before calling equals on it.
     */
    public static CharSequence getClassName(Object object){
        return ((AccessibilityNodeInfo) object).getClassName();
    }
    
    /**
     * Content description and text may also be null or empty.
     */
    public static CharSequence getContentDescription(Object object){
        return ((AccessibilityNodeInfo) object).getContentDescription();
    }
    
    public static CharSequence getPackageName(Object object){
        return ((AccessibilityNodeInfo) object).getPackageName();
    }
    
    public static CharSequence getText(Object object){
        return ((AccessibilityNodeInfo) object).getText();
    }
}
