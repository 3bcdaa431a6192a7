package com.ralroren.copytextonscreen.screencopy;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralroren.copytextonscreen.accesscopy.MyApplication;

/**
 * The shot step for a capture that is already taken: it keeps the bitmap as the app's capture and
 * reports whether it is usable.
 */
public class CopyScreenShot {

    public CopyScreenShot(Context context) {
    }

    public void takeScreenshot(Bitmap bitmap, onScreenShotListener listener, boolean statusBarVisible, boolean navBarVisible) {
        listener.onStartShot();
        MyApplication.Companion.setmScreenCaptureBitmap(bitmap);
        listener.onFinishShot(!bitmap.isRecycled());
    }

    public interface onScreenShotListener {
        void onStartShot();

        void onFinishShot(boolean success);
    }
}
