/*
 * Sets up process-wide state when the app starts: it initializes the Audience Network ads SDK,
 * registers a high-importance notification channel, and stores itself in a static field so other
 * code can reach the application object.
 */
package com.ralroren.copytextonscreen.accesscopy;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.facebook.ads.AudienceNetworkAds;

public class CopyScreenInstance extends Application {
    public static CopyScreenInstance instance;

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);

        // Notification channels exist only from API 26 (Android 8.0), so older versions skip
        // registering one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("exampleChannel", "Example Channel", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }
        instance = this;
    }
}
