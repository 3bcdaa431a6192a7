package com.ralroren.copytextonscreen.accesscopy;

import android.util.Log;
import android.view.View;

import com.ralroren.copytextonscreen.screen.CopyAccessText;

public class ClikContent implements View.OnClickListener {
    CopyAccessText.ClickInterface accessCopyText;
    AccessibilitySetView accessibiltySet;
    ClikContent(AccessibilitySetView accessibiltySet, CopyAccessText.ClickInterface copyAccessText) {
        this.accessibiltySet=accessibiltySet;
        this.accessCopyText=copyAccessText;
    }
    /**
     * Toggles the view's own state first, then reports the new state. The cast holds because this
     * listener is only attached to AccessibilitySetView.
     */
    public void onClick(View view) {
        boolean status=!accessibiltySet.checkstatus;
        accessibiltySet.setBackground(status);
        Log.e("khan",""+status);
        accessCopyText.onLongClicked2((AccessibilitySetView) view , status);
    }
}
