/*
 * Builds one selectable overlay box for a captured text entry and places it in a FrameLayout at
 * the entry's screen bounds. Clicks and long clicks go through ClikContent and LongClickContent,
 * which flip checked and pass the view with its new state to CopyAccessText.ClickInterface.
 */
package com.ralroren.copytextonscreen.accesscopy;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.ralroren.copytextonscreen.R;
import com.ralroren.copytextonscreen.screen.CopyAccessText;

/**
 * Overlay view for one text entry. checked is its selected state and is also reported to
 * accessibility as the checked state.
 */
public class AccessibilitySetView extends View {
    private Rect rectangle;
    private String text;
    public boolean checked =false;

    /**
     * Setting the content description to the text lets screen readers announce the entry, and
     * setChecked(false) at the end applies the unselected background.
     */
    public AccessibilitySetView(Context context , ParcelableInfo parcelableInfo, CopyAccessText.ClickInterface listener) {
        super(context);
        rectangle = parcelableInfo.getRectangle();
        text = parcelableInfo.getText();
        setContentDescription(text);
        setOnClickListener(new ClikContent(this,listener));
        setOnLongClickListener(new LongClickContent(this , listener));
        setChecked(false);
    }

   /**
    * Places the view at the entry's bounds, shifted up by offset. The top is clamped at 0, so top
    * 30 with offset = 60 gives margin 0.
    */
   public void setLayout(FrameLayout frameLayout,int offset){
       // The size comes from the rect, so bounds 10,100,110,150 give a 100 by 50 box.
       FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(rectangle.width(),rectangle.height());
       param.leftMargin = rectangle.left;
       param.topMargin = Math.max(0,rectangle.top - offset);
       param.width = rectangle.width();
       param.height = rectangle.height();
        // Index 0 makes each new box the first child, so boxes added earlier are drawn on top of
        // it.
        frameLayout.addView(this,0,param);
    }

    public void setChecked(boolean checked) {
        this.checked=checked;
        if (checked)
            setBackgroundColor(getContext().getResources().getColor(R.color.quarter_transparent));
        else
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.copynode_bg));
        sendAccessibilityEvent(0);
        // Redraw so the new background shows at once.
        invalidate();
    }

   public String getText(){
        return text;
   }

   @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event){
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(checked);
   }

   @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo nodeInfo){
        super.onInitializeAccessibilityNodeInfo(nodeInfo);
        // Marking the node checkable as well as checked lets accessibility services report the box
        // as a toggle.
        nodeInfo.setCheckable(true);
        nodeInfo.setChecked(checked);
   }
}
