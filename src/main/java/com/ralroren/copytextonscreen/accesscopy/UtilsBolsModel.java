package com.ralroren.copytextonscreen.accesscopy;

import android.graphics.Rect;

/**
 * Wraps one accessibility node, held as an Object, and reads it through InfoAccess and
 * InfoAccessRules. The node may be null; ReturnRefrence() then returns null.
 */
public class UtilsBolsModel {
    private final Object node;

    public UtilsBolsModel(Object node) {
        this.node = node;
    }

    public Object ReturnRefrence() {
        return node;
    }

    public boolean checkSt1() {
        return InfoAccess.nodeRefreshing(node);
    }

    // the number of children
    public int getTextPosition() {
        return InfoAccessRules.getCountStatus(node);
    }

    public UtilsBolsModel checkAvalibility(int i) {
        return new UtilsBolsModel(InfoAccessRules.getFunctionChildObj(node, i));
    }

    // the class name
    public CharSequence getCharacter2() {
        return InfoAccessRules.getFunctionName(node);
    }

    // the text
    public CharSequence getCharacter3() {
        return InfoAccessRules.getFunctionChar3(node);
    }

    // the content description
    public CharSequence getCharacter4() {
        return InfoAccessRules.getFunctionChar(node);
    }

    // the bounds on screen
    public void design2(Rect rect) {
        InfoAccessRules.getFunctionBoundInScreen(node, rect);
    }
}
