package com.ralroren.copytextonscreen.accesscopy;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Every method casts its argument to AccessibilityNodeInfo, and any other type throws
 * ClassCastException.
 */
class InfoAccessRules {

    public static int getFunctionObj(Object object){
        return ((AccessibilityNodeInfo) object).getActions();
    }

    /**
     * The index must be in the range 0 to getChildCount() - 1. The result can be null.
     */
    public static Object getFunctionChildObj(Object object, int i) {
        return ((AccessibilityNodeInfo) object).getChild(i);
    }
    
    /**
     * Fills the given rect in place with coordinates relative to the parent node.
     */
    public static void getFunctionBoundInParent(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).getBoundsInParent(rect);
    }

    /**
     * Fills the given rect in place with absolute screen coordinates, the form the overlap test in
     * AccessibilityService uses.
     */
    public static void getFunctionBoundInScreen(Object object, Rect rect) {
        ((AccessibilityNodeInfo) object).getBoundsInScreen(rect);
    }

    public static boolean getCheckStatus(Object object){
        return ((AccessibilityNodeInfo) object).isCheckable();
    }
    
    public static boolean getCheckedStatus(Object object){
        return ((AccessibilityNodeInfo) object).isChecked();
    }
    
    public static boolean getClickAbleStatus(Object object){
        return ((AccessibilityNodeInfo) object).isClickable();
    }
    
    public static boolean getEnableStatus(Object object){
        return ((AccessibilityNodeInfo) object).isEnabled();
    }
    
    public static boolean getFocusableStatus(Object object){
        return ((AccessibilityNodeInfo) object).isFocusable();
    }
    
    public static boolean getFocusStatus(Object object){
        return ((AccessibilityNodeInfo) object).isFocused();
    }
    
    public static boolean getLongClickStatus (Object object){
        return ((AccessibilityNodeInfo) object).isLongClickable();
    }

    public static boolean getPasswordStatus(Object object){
        return ((AccessibilityNodeInfo) object).isPassword();
    }

    public static boolean getScrollStatus(Object object){
        return ((AccessibilityNodeInfo) object).isScrollable();
    }

    public static boolean getSelectedStatus(Object object){
        return ((AccessibilityNodeInfo) object).isSelected();
    }

    // getChildCount > int
    public static int getCountStatus(Object object){
        return ((AccessibilityNodeInfo) object).getChildCount();
    }

    // getClassName > CharSeq
    public static CharSequence getFunctionName(Object object){
        return ((AccessibilityNodeInfo) object).getClassName();
    }
    
    // getContentDescription > CharSeq
    public static CharSequence getFunctionChar(Object object){
        return ((AccessibilityNodeInfo) object).getContentDescription();
    }
    
    // getPackageName > CharSeq
    public static CharSequence getFunctionChar2(Object object){
        return ((AccessibilityNodeInfo) object).getPackageName();
    }
    
    // getText > CharSeq
    public static CharSequence getFunctionChar3(Object object){
        return ((AccessibilityNodeInfo) object).getText();
    }
}
