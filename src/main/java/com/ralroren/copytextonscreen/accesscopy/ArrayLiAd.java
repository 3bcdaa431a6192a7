package com.ralroren.copytextonscreen.accesscopy;

import com.ralroren.copytextonscreen.screen.CopyAccessText;

public class ArrayLiAd  implements CopyAccessText.ClickInterface {

    CopyAccessText accessCopyText;

    public ArrayLiAd(CopyAccessText copyAccessText) {
        this.accessCopyText = copyAccessText;
    }

    @Override
    public void onLongClicked1(AccessibilitySetView view , boolean s) {
        if (s){
            accessCopyText.accessList.add(view);
            accessCopyText.assignImageView();
            accessCopyText.movetoNextScreen();
        }
        else{
            accessCopyText.accessList.remove(view);
            accessCopyText.assignImageView();
        }

    }

    @Override
    public void onLongClicked2(AccessibilitySetView view, boolean s1) {
       if(s1)
           accessCopyText.accessList.add(view);
       else
           accessCopyText.accessList.remove(view);
        accessCopyText.assignImageView();
    }
}
