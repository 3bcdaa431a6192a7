/*
 * Holds one media projection while the service runs and shows a Capture button over other apps.
 * Each tap calls ScreenShotServices.capture with that projection and no follow-up, so the
 * projection stays open for further taps. onDestroy removes the button and stops the projection.
 */
package com.ralroren.copytextonscreen.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

/**
 * While it runs, a floating Capture button over other apps captures the screen and opens the
 * capture in CopyScreenShotText.
 */
public class FullscreenOverlayService extends Service {
    /**
     * The screen-capture consent, which both capture services use.
     */
    public static Intent mIntent;
    public static boolean isServiceRunning = false;

    private MediaProjection mediaProjection;
    private WindowManager windowManager;
    private Button captureButton;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a projection exists returns at once, so only one button is added.
        if (mediaProjection != null) return START_NOT_STICKY;
        mediaProjection = ScreenShotServices.startProjection(this);
        if (mediaProjection == null) {
            // Without consent the service stops; onDestroy then finds both fields null and only
            // resets isServiceRunning.
            stopSelf();
            return START_NOT_STICKY;
        }
        isServiceRunning = true;
        captureButton = new Button(this);
        captureButton.setText("Capture");
        captureButton.setOnClickListener(v -> ScreenShotServices.capture(this, mediaProjection, null));
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android 8 on; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, while the button still
        // takes touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top corner on the end side, which is the right in left-to-right layouts.
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(captureButton, params);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (captureButton != null) windowManager.removeView(captureButton);
        if (mediaProjection != null) mediaProjection.stop();
        isServiceRunning = false;
        super.onDestroy();
    }
}
