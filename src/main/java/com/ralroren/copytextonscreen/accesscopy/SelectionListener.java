/*
 * Keeps the picked AccessibilitySetView objects in the screen's accessList as the user taps them.
 * A plain tap adds or removes one view, and a selecting long press also moves on. Both paths call
 * assignImageView after the list changes.
 */
package com.ralroren.copytextonscreen.accesscopy;

import com.ralroren.copytextonscreen.screen.CopyAccessText;

public class SelectionListener  implements CopyAccessText.ClickInterface {

    CopyAccessText accessCopyText;

    public SelectionListener(CopyAccessText copyAccessText) {
        this.accessCopyText = copyAccessText;
    }

    @Override
    public void onLongClicked(AccessibilitySetView view , boolean select) {
        if (select){
            accessCopyText.accessList.add(view);
            accessCopyText.assignImageView();
            // Only a selecting long press calls movetoNextScreen; deselecting stays on this
            // screen.
            accessCopyText.movetoNextScreen();
        }
        else{
            accessCopyText.accessList.remove(view);
            accessCopyText.assignImageView();
        }

    }

    @Override
    public void onClicked(AccessibilitySetView view, boolean select) {
       if(select)
           accessCopyText.accessList.add(view);
       else
           accessCopyText.accessList.remove(view);
        accessCopyText.assignImageView();
    }
}
