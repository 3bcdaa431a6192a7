/*
 * Responds to a "copyText" command in the "value" extra by closing system dialogs and then, after
 * a short delay, calling getTopNodes on the static accessibility service instance. A null or
 * different command does nothing, and every exception is silently swallowed.
 */
package com.ralroren.copytextonscreen.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.ralroren.copytextonscreen.accesscopy.AccessibilityService;
import com.ralroren.copytextonscreen.screen.CopyMain;

public class ReciverAccessTxt extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        try {
            String command = intent.getStringExtra("value");
            if (command != null) {
                if (command.equals("copyText")) {
                    Log.e("CopyText", command);
                    // System dialogs are closed first, and getTopNodes is posted with a delay, so
                    // the dialogs have time to go away before the nodes are read.
                    context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                    // With no CopyMain open, getTopNodes() runs after 50 ms. Otherwise the activity is
                    // finished first, and the longer 200 ms delay leaves it time to close.
                    if (CopyMain.instance == null) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                AccessibilityService.accessibilityService.getTopNodes();
                            }
                        }, 50);
                    } else {
                        try {
                            CopyMain.instance.finish();
                            // Nulling the static reference right after finish means a second
                            // copyText broadcast takes the 50 ms branch and does not try to finish
                            // the activity again.
                            CopyMain.instance = null;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    AccessibilityService.accessibilityService.getTopNodes();
                                }
                            }, 200);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
