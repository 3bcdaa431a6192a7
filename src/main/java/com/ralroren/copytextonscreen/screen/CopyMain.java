/*
 * Entry screen that starts copying and finishes at once, whichever branch runs. With the
 * accessibility service present it records "is_copy_enable", puts the service in the foreground
 * under a notification with four actions, and marks it foreground; otherwise it opens the
 * accessibility settings. Each action broadcasts an Intent whose "value" extra names the step for
 * its receiver.
 */
package com.ralroren.copytextonscreen.screen;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ralroren.copytextonscreen.R;
import com.ralroren.copytextonscreen.accesscopy.AccessibilityService;
import com.ralroren.copytextonscreen.accesscopy.MyApplication;
import com.ralroren.copytextonscreen.accesscopy.CopyPreferences;
import com.ralroren.copytextonscreen.reciver.ReceiverScreenTxt;
import com.ralroren.copytextonscreen.reciver.ReciverAccessTxt;

/**
 * Turns copying on: the accessibility service goes into the foreground with a notification whose
 * actions copy the screen's text, capture it, show more apps or stop. Then this screen leaves.
 */
public class CopyMain extends Activity {
    public static final int NOTIFICATION_ID = 1;
    /**
     * The open CopyMain, which the receivers finish.
     */
    public static Activity instance;
    /**
     * Taps counted towards the dashboard's interstitial.
     */
    public static int adsCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // A null field takes the settings path and nothing is written.
        AccessibilityService service = AccessibilityService.accessibilityService;
        if (service == null) {
            Toast.makeText(this, "Turn on the accessibility service to copy text from the screen", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } else {
            CopyPreferences.putBoolean("is_copy_enable", true);
            // startForeground needs a non-zero id; 1 keeps this notification apart from the
            // capture notification, which uses 2.
            service.startForeground(NOTIFICATION_ID, notification(this));
            AccessibilityService.isForeground = true;
        }
        finish();
    }

    private static Notification notification(Context context) {
        // Ongoing, so the user cannot swipe it away; icon 0 gives each action no icon.
        return new NotificationCompat.Builder(context, MyApplication.CHANNEL_ID)
                .setSmallIcon(R.drawable.saved_text)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Copy the text on the screen")
                .setOngoing(true)
                .addAction(0, "Copy", action(context, ReciverAccessTxt.class, "copyText", 0))
                .addAction(0, "Capture", action(context, ReceiverScreenTxt.class, "capture", 1))
                .addAction(0, "More", action(context, ReceiverScreenTxt.class, "more", 2))
                .addAction(0, "Stop", action(context, ReceiverScreenTxt.class, "stop", 3))
                .build();
    }

    private static PendingIntent action(Context context, Class<?> receiver, String value, int requestCode) {
        Intent intent = new Intent(context, receiver).putExtra("value", value);
        // Extras do not count when PendingIntents are matched, so without the distinct request
        // codes 1, 2 and 3 the three ReceiverScreenTxt actions would be one PendingIntent,
        // FLAG_UPDATE_CURRENT overwriting "value". Android 12 and later require a mutability flag.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
