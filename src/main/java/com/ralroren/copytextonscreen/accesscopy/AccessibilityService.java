package com.ralroren.copytextonscreen.accesscopy;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.ralroren.copytextonscreen.screen.CopyAccessText;

import java.util.ArrayList;

public class AccessibilityService extends android.accessibilityservice.AccessibilityService{

    public static AccessibilityService accessibilityService;
    public static boolean isForeground=false;
    int count = 0;
    private Handler handler = new Handler();

    /**
     * Inclusive overlap test against the area from 0 to screenWidth and 0 to screenHeight. With a
     * height of 2000, a rect with bottom 0 passes and one with bottom -1 fails.
     */
    public boolean isOnScreen(Rect rect, int screenWidth, int screenHeight){
        return  rect.bottom >= 0 && rect.right >= 0 && rect.top <= screenHeight && rect.left <= screenWidth;
    }

    /**
     * Walks the node tree depth-first and returns visible text entries, children's entries before
     * the node's own. A null wrapper or one whose getNode() is null yields an empty list.
     */
    private ArrayList<ParcelableInfo> getAllText(AccessNodeInfoWrapper accessNodeInfoWrapper, int screenWidth, int screenHeight) {
    ArrayList<ParcelableInfo> contentList = new ArrayList<>();
    if (accessNodeInfoWrapper == null || accessNodeInfoWrapper.getNode() == null)
        return contentList;
    accessNodeInfoWrapper.refresh();
    for (int i = 0; i < accessNodeInfoWrapper.getChildCount(); i++) {
        contentList.addAll(
                getAllText(accessNodeInfoWrapper.getChild(i), screenWidth, screenHeight));
    }
    // A node whose getClassName() is "android.webkit.WebView" keeps its children's entries but
    // never adds its own text.
    if ((accessNodeInfoWrapper.getClassName() != null?accessNodeInfoWrapper.getClassName().equals("android.webkit.WebView"):false)) {
        return contentList;
    }
    String text = null;
    if ((accessNodeInfoWrapper.getContentDescription() != null?accessNodeInfoWrapper.getContentDescription().length() > 0:false))
        text = accessNodeInfoWrapper.getContentDescription().toString();
    // Checked after getContentDescription(), so when both are non-empty getText() wins.
    if ((accessNodeInfoWrapper.getText() != null?accessNodeInfoWrapper.getText().length() > 0:false))
        text = accessNodeInfoWrapper.getText().toString();
    if (text != null) {
        Rect rect = new Rect();
        accessNodeInfoWrapper.getBoundsInScreen(rect);
        // Off-screen nodes are dropped even when they hold text.
        if (isOnScreen(rect, screenWidth, screenHeight)) contentList.add(
                new ParcelableInfo(rect, text));
    }
    return contentList;
}

    @Override
    public void onCreate() {
        super.onCreate();
        accessibilityService=this;
        // Installs a VM policy with no checks, replacing whatever policy was set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public void getTopNodes() {
    try {
        AccessibilityNodeInfo rootInActiveWindow = getRootInActiveWindow();
        // Retries up to 10 times, 10 ms apart, while there is no active root or it belongs to the
        // system UI.
        if (count < 10) {
            String source_package = null;
            if (rootInActiveWindow != null)
                source_package = String.valueOf(rootInActiveWindow.getPackageName());
            if (rootInActiveWindow == null || source_package.contains("com.android.systemui")) {
                // retry shortly until a non-system window is active
                count += 1;
                handler.postDelayed(new TopNodesRunnable(this), 10L);
                return;
            } else {
                WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
                int screenWidth = ScreenDisplayMatrics.getWidth(windowManager);
                int screenHeight = ScreenDisplayMatrics.getHeight(windowManager);
                ArrayList<ParcelableInfo> contentList = getAllText(new AccessNodeInfoWrapper(rootInActiveWindow), screenWidth, screenHeight);
                if (contentList.size() > 0) {
                    Intent intent = new Intent(this, CopyAccessText.class);
                    // Required to start an activity from a service context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putParcelableArrayListExtra("copy_nodes", contentList);
                    intent.putExtra("source_package", source_package);
                    startActivity(intent);
                    count = 0;
                } else
                    Toast.makeText(this, "not detect", Toast.LENGTH_SHORT).show();
            }
        }
        // Also reached once the retries run out, so the next call starts a fresh set of 10.
        count = 0;
    }catch(Exception e) {
        Log.e("AccessibilityService", "Reading the screen failed", e);
    }
}

@Override
public void onAccessibilityEvent(AccessibilityEvent event) {

}

    @Override
    public void onInterrupt() {

    }

    /**
     * Sets or clears keyFlag in the service info. setServiceInfo is called only when the bit
     * actually changes.
     */
    private void setServiceFlag(boolean enabled, int keyFlag) {
        AccessibilityServiceInfo info = getServiceInfo();
        if (info == null)
            return;
        if (((info.flags & keyFlag) == 0) != enabled)
            return;
        if (enabled) {
            info.flags |= keyFlag;
        } else {
            info.flags &= ~keyFlag;
        }
        setServiceInfo(info);
    }

@Override
public void onServiceConnected() {
    super.onServiceConnected();
    accessibilityService=this;
    // Interactive windows are always requested. Key events are filtered only when
    // "long_click_button" parses as an integer, and the default "NONE" does not.
    setServiceFlag(true, AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS);
    boolean longclickstatus = false;
    try {
        Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("long_click_button", "NONE"));
        longclickstatus = true;
    } catch (NumberFormatException numberFormatException) {
    }
    setServiceFlag(longclickstatus, AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS);
}

/**
 * Leaves foreground and clears isForeground unless both preferences are true. Both default to true.
 */
private void stopForegroundUnlessEnabled(){
    boolean checkFG= CopyPreferences.getBoolean("copy_foreground",true);
    boolean checkCO = CopyPreferences.getBoolean("is_copy_enable",true);
    if (checkFG && checkCO){
        return;
    }
    stopForeground(true);
    isForeground=false;
}
@Override
public void onDestroy() {
    super.onDestroy();
}

@Override
public int onStartCommand(Intent intent, int flags, int startId) {
    stopForegroundUnlessEnabled();
    // Asks the system to recreate the service after it is killed.
    return START_STICKY;
}
}
