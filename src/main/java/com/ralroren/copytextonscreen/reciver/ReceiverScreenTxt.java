/*
 * Handles broadcast commands passed in the "value" string extra. "capture" closes system dialogs
 * and starts the screenshot service 100 ms later. "more" opens a publisher search in the store, or
 * on the web when no market app is present. "stop" finishes the app's activities, turns copying
 * off, stops the accessibility and screenshot services, and clears all notifications.
 */
package com.ralroren.copytextonscreen.reciver;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.ralroren.copytextonscreen.accesscopy.CopyPreferences;
import com.ralroren.copytextonscreen.screen.CopyAccessText;
import com.ralroren.copytextonscreen.screen.CopyMain;
import com.ralroren.copytextonscreen.services.ScreenShotServices;

public class ReceiverScreenTxt extends BroadcastReceiver {

    public void onReceive(final Context context, Intent intent) {
        try {
            // If the extra is missing, command is null, so the first equals call throws and the
            // outer catch shows the exception message as a toast.
            String command = intent.getStringExtra("value");
            if (command.equals("capture")) {
                try {
                    context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                    // The 100 ms delay lets the system dialogs close before the screenshot service
                    // starts; the Handler posts to the looper of the calling thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                           context.startService(new Intent(context, ScreenShotServices.class));
                        }
                    }, 100);
                } catch (Exception ignored) {
                }
            }
            if (command.equals("more")) {
                try {
                    Uri uri = Uri.parse("market://search?q=pub:Example Studio");
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(goMarket);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the market: scheme, ActivityNotFoundException is
                        // thrown, and the same search opens as a web URL instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")));
                    }
                } catch (Exception ignored) {
                }

            }
            if (command.equals("stop")) {
                try{
                // Clearing the static reference after finish stops other receivers from treating
                // the activity as still open.
                if (CopyMain.instance != null) {
                    CopyMain.instance.finish();
                    CopyMain.instance = null;
                }
                if (CopyAccessText.copyAccessText != null) {
                    CopyAccessText.copyAccessText.finish();
                }
                CopyPreferences.putBoolean("is_copy_enable", Boolean.FALSE);
                // Any exception in these steps goes to the empty inner catch, so later steps, such
                // as cancelling notifications, run only if every earlier one succeeded.
                com.ralroren.copytextonscreen.accesscopy.AccessibilityService.accessibilityService.stopForeground(true);
                com.ralroren.copytextonscreen.accesscopy.AccessibilityService.accessibilityService.stopSelf();
                NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                  context.stopService(new Intent(context, ScreenShotServices.class));
                context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
               }catch (Exception ignored){
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
