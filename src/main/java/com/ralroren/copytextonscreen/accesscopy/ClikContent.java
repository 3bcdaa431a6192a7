/*
 * Click handler for one AccessibilitySetView: it flips the view's checked state, then reports the
 * view and its new state to the ClickInterface.
 */
package com.ralroren.copytextonscreen.accesscopy;

import android.util.Log;
import android.view.View;

import com.ralroren.copytextonscreen.screen.CopyAccessText;

public class ClikContent implements View.OnClickListener {
    CopyAccessText.ClickInterface listener;
    AccessibilitySetView accessibiltySet;
    ClikContent(AccessibilitySetView accessibiltySet, CopyAccessText.ClickInterface listener) {
        this.accessibiltySet=accessibiltySet;
        this.listener=listener;
    }
    public void onClick(View view) {
        // The state is read from the stored view, not the clicked one; the AccessibilitySetView
        // constructor attaches this listener to that same view.
        boolean status=!accessibiltySet.checked;
        accessibiltySet.setChecked(status);
        Log.e("khan",""+status);
        listener.onClicked((AccessibilitySetView) view , status);
    }
}
