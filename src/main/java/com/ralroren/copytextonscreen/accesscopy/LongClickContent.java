package com.ralroren.copytextonscreen.accesscopy;

import android.view.View;

import com.ralroren.copytextonscreen.screen.CopyAccessText;

public class LongClickContent implements View.OnLongClickListener{
    CopyAccessText.ClickInterface accessCopyText;
    AccessibilitySetView accessibiltySet;

    LongClickContent(AccessibilitySetView accessibiltySet , CopyAccessText.ClickInterface copyAccessText) {
        this.accessCopyText=copyAccessText;
        this.accessibiltySet=accessibiltySet;
    }

    /**
     * Returning true consumes the long press, so the click listener does not also toggle the view.
     */
    public boolean onLongClick(View view) {
        boolean status = !accessibiltySet.checkstatus;
        accessibiltySet.setBackground(status);
        accessCopyText.onLongClicked1((AccessibilitySetView) view , status);
        return true;
    }
}
