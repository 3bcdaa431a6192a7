/*
 * Turns the stored screen-capture consent into a MediaProjection and grabs a single frame through
 * a virtual display that feeds an ImageReader. onStartCommand uses startProjection and capture for
 * one shot, then stops the projection, leaves the foreground and stops itself.
 * FullscreenOverlayService reuses both static methods with a projection it keeps.
 */
package com.ralroren.copytextonscreen.services;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ralroren.copytextonscreen.R;
import com.ralroren.copytextonscreen.accesscopy.MyApplication;
import com.ralroren.copytextonscreen.screen.CopyScreenShotText;

/**
 * Captures one frame of the screen, opens it in CopyScreenShotText and stops. The screen-capture
 * consent is the one FullscreenOverlayService keeps.
 */
public class ScreenShotServices extends Service {
    private static final int NOTIFICATION_ID = 2;

    public static void setResultData(Intent intent) {
        FullscreenOverlayService.mIntent = intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaProjection projection = startProjection(this);
        if (projection == null) {
            stopSelf();
        } else {
            // The projection is stopped only here, after the frame is taken.
            capture(this, projection, () -> {
                projection.stop();
                stopForeground(true);
                stopSelf();
            });
        }
        return START_NOT_STICKY;
    }

    /**
     * Puts the service in the foreground and makes a projection from the stored consent. Without
     * a consent it says so and returns null.
     */
    static MediaProjection startProjection(Service service) {
        if (FullscreenOverlayService.mIntent == null) {
            Toast.makeText(service, "Please allow capture screen", Toast.LENGTH_SHORT).show();
            return null;
        }
        Notification notification = new NotificationCompat.Builder(service, MyApplication.CHANNEL_ID)
                .setSmallIcon(R.drawable.saved_text)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText("Capturing the screen")
                .build();
        // The foreground starts before getMediaProjection, which on recent Android versions needs
        // a running foreground service of the media-projection type; the typed overload exists
        // from Android 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            service.startForeground(NOTIFICATION_ID, notification);
        }
        MediaProjectionManager manager = (MediaProjectionManager) service.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return manager.getMediaProjection(Activity.RESULT_OK, (Intent) FullscreenOverlayService.mIntent.clone());
    }

    /**
     * Captures one frame of the whole screen into MyApplication's capture, opens CopyScreenShotText
     * with it, then runs afterwards.
     */
    static void capture(Service service, MediaProjection projection, Runnable afterwards) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) service.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Handler handler = new Handler(Looper.getMainLooper());
        // At most two buffers; RGBA_8888 gives four bytes per pixel, the layout the ARGB_8888
        // bitmap below reads.
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // A one-element array lets the listener reach the display, which is created only after the
        // listener is set.
        VirtualDisplay[] display = new VirtualDisplay[1];
        reader.setOnImageAvailableListener(imageReader -> {
            // acquireLatestImage drops older frames; null means none is ready yet, and the next
            // call is awaited.
            Image image = imageReader.acquireLatestImage();
            if (image == null) return;
            Image.Plane plane = image.getPlanes()[0];
            // Rows may be padded, so the bitmap takes the full row width: a row stride of 4352
            // bytes over a pixel stride of 4 gives 1088 pixels for a 1080-pixel screen, and the
            // crop below cuts it back to 1080.
            int rowWidth = plane.getRowStride() / plane.getPixelStride();
            Bitmap frame = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
            frame.copyPixelsFromBuffer(plane.getBuffer());
            image.close();
            // Removing the listener, releasing the display and closing the reader after the first
            // frame make this a one-shot capture.
            imageReader.setOnImageAvailableListener(null, null);
            display[0].release();
            imageReader.close();
            MyApplication.Companion.setmScreenCaptureBitmap(Bitmap.createBitmap(frame, 0, 0, width, height));
            service.startActivity(CopyScreenShotText.Companion.newIntent(service));
            if (afterwards != null) afterwards.run();
        }, handler);
        // Both callers run on the main thread and the listener is posted to the main looper, so it
        // can run only after this line has set display[0]. AUTO_MIRROR shows the screen's contents
        // on the virtual display.
        display[0] = projection.createVirtualDisplay("capture", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
    }
}
