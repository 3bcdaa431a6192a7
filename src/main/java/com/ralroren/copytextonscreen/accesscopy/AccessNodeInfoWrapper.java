package com.ralroren.copytextonscreen.accesscopy;

import android.graphics.Rect;

/**
 * Wraps one accessibility node, held as an Object, and reads it through InfoAccess and
 * InfoAccessRules. The node may be null; getNode() then returns null.
 */
public class AccessNodeInfoWrapper {
    private final Object node;

    public AccessNodeInfoWrapper(Object node) {
        this.node = node;
    }

    public Object getNode() {
        return node;
    }

    public boolean refresh() {
        return InfoAccess.refresh(node);
    }

    public int getChildCount() {
        return InfoAccessRules.getChildCount(node);
    }

    public AccessNodeInfoWrapper getChild(int i) {
        return new AccessNodeInfoWrapper(InfoAccessRules.getChild(node, i));
    }

    public CharSequence getClassName() {
        return InfoAccessRules.getClassName(node);
    }

    public CharSequence getText() {
        return InfoAccessRules.getText(node);
    }

    public CharSequence getContentDescription() {
        return InfoAccessRules.getContentDescription(node);
    }

    public void getBoundsInScreen(Rect rect) {
        InfoAccessRules.getBoundsInScreen(node, rect);
    }
}
