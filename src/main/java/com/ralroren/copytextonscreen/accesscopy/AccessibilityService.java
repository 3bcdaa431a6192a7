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
    public static boolean checkstatus=false;
    int count = 0;
    private Handler handler = new Handler();

    /**
     * Inclusive overlap test against the area from 0 to widgetWidth and 0 to widgetHeight. With a
     * height of 2000, a rect with bottom 0 passes and one with bottom -1 fails.
     */
    public boolean getRectangleUi(Rect rect, int widgetWidth, int widgetHeight){
        return  rect.bottom >= 0 && rect.right >= 0 && rect.top <= widgetHeight && rect.left <= widgetWidth;
    }

    /**
     * Walks the node tree depth-first and returns visible text entries, children's entries before
     * the node's own. A null wrapper or one whose ReturnRefrence() is null yields an empty list.
     */
    private ArrayList<ParcelableInfo> getAllText(UtilsBolsModel accessNodeInfoWrapper, int widgetwidth, int widgetheight) {
    ArrayList<ParcelableInfo> contentList = new ArrayList<>();
    if (accessNodeInfoWrapper == null || accessNodeInfoWrapper.ReturnRefrence() == null)
        return contentList;
    accessNodeInfoWrapper.checkSt1();
    for (int i = 0; i < accessNodeInfoWrapper.getTextPosition(); i++) {
        contentList.addAll(
                getAllText(accessNodeInfoWrapper.checkAvalibility(i), widgetwidth, widgetheight));
    }
    // A node whose getCharacter2() is "android.webkit.WebView" keeps its children's entries but
    // never adds its own text.
    if ((accessNodeInfoWrapper.getCharacter2() != null?accessNodeInfoWrapper.getCharacter2().equals("android.webkit.WebView"):false)) {
        return contentList;
    }
    String txtwww = null;
    if ((accessNodeInfoWrapper.getCharacter4() != null?accessNodeInfoWrapper.getCharacter4().length() > 0:false))
        txtwww = accessNodeInfoWrapper.getCharacter4().toString();
    // Checked after getCharacter4(), so when both are non-empty getCharacter3() wins.
    if ((accessNodeInfoWrapper.getCharacter3() != null?accessNodeInfoWrapper.getCharacter3().length() > 0:false))
        txtwww = accessNodeInfoWrapper.getCharacter3().toString();
    if (txtwww != null) {
        Rect rect = new Rect();
        accessNodeInfoWrapper.design2(rect);
        // Off-screen nodes are dropped even when they hold text.
        if (getRectangleUi(rect, widgetwidth, widgetheight)) contentList.add(
                new ParcelableInfo(rect, txtwww));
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
                // This is the package's own Runnable class, which shadows java.lang.Runnable, and
                // it calls getTopNodes again.
                handler.postDelayed(new Runnable(this), 10L);
                return;
            } else {
                WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
                int widgetwidth = ScreenDisplayMatrics.WindowMangerSetting2(windowManager);
                int widgetheight = ScreenDisplayMatrics.WindowMangerSetting1(windowManager);
                ArrayList<ParcelableInfo> contentList = getAllText(new UtilsBolsModel(rootInActiveWindow), widgetwidth, widgetheight);
                if (contentList.size() > 0) {
                    Intent intent = new Intent(this, CopyAccessText.class);
                    // FLAG_ACTIVITY_NEW_TASK, required to start an activity from a service
                    // context.
                    intent.setFlags(268435456);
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
    private void getAccessStatus(boolean functionalization, int keyFlag) {
        AccessibilityServiceInfo info = getServiceInfo();
        if (info == null)
            return;
        if (((info.flags & keyFlag) == 0) != functionalization)
            return;
        if (functionalization) {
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
    // Flag 64 is always requested. Flag 32 is set only when "long_click_button" parses as an
    // integer, and the default "NONE" does not.
    getAccessStatus(true, 64);
    boolean longclickstatus = false;
    try {
        Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("long_click_button", "NONE"));
        longclickstatus = true;
    } catch (NumberFormatException numberFormatException) {
    }
    getAccessStatus(longclickstatus, 32);
}

/**
 * Leaves foreground and clears checkstatus unless both preferences are true. Both default to true.
 */
private void getSharedPrefStatus(){
    boolean checkFG= SharedPreferences.getCheckStatus("copy_foreground",true);
    boolean checkCO = SharedPreferences.getCheckStatus("is_copy_enable",true);
    if (checkFG && checkCO){
        return;
    }
    stopForeground(true);
    checkstatus=false;
}
@Override
public void onDestroy() {
    super.onDestroy();
}

@Override
public int onStartCommand(Intent intent, int flags, int startId) {
    getSharedPrefStatus();
    // Asks the system to recreate the service after it is killed.
    return START_STICKY;
}
}
