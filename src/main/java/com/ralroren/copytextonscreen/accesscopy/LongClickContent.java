/*
 * Long-click handler for one AccessibilitySetView: it flips the view's checked state and reports
 * the view and new state through onLongClicked.
 */
package com.ralroren.copytextonscreen.accesscopy;

import android.view.View;

import com.ralroren.copytextonscreen.screen.CopyAccessText;

public class LongClickContent implements View.OnLongClickListener{
    CopyAccessText.ClickInterface listener;
    AccessibilitySetView accessibiltySet;

    LongClickContent(AccessibilitySetView accessibiltySet , CopyAccessText.ClickInterface listener) {
        this.listener=listener;
        this.accessibiltySet=accessibiltySet;
    }

    public boolean onLongClick(View view) {
        boolean status = !accessibiltySet.checked;
        accessibiltySet.setChecked(status);
        listener.onLongClicked((AccessibilitySetView) view , status);
        // Returning true consumes the long press, so the click listener does not also fire and
        // toggle the state back.
        return true;
    }
}
