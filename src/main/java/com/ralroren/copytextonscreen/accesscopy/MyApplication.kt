/*
 * Application class that, at process start, prepares the subscription preference store, reads a
 * stored "status" flag, starts the two ad SDKs only when that flag is false, and registers the
 * notification channel. It then publishes itself through a static field. The companion object also
 * holds one shared screen-capture Bitmap slot that other screens set and read; the slot is null
 * until the setter runs.
 */
package com.ralroren.copytextonscreen.accesscopy

import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences

public class MyApplication : MultiDexApplication() {

    var adsstatus: Boolean = false

    override fun onCreate() {
        super.onCreate()
        // The store is initialized before the flag is read from it on the next line.
        SubscribePerrfrences.init(this)
        // readbool returns a nullable value, so the !! throws if it yields null.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        Log.e("ststua", "" + adsstatus)
        // Ads are only initialized for users without an active subscription
        if (!adsstatus) {
            MobileAds.initialize(this) {}
            AudienceNetworkAds.initialize(this)
        }
        createNotificationChannel()
        // getCopyInstance() returns null until this assignment has run at the end of onCreate.
        copyinstance = this

    }

    private fun createNotificationChannel() {
        // NotificationChannel exists only from API 26 (O); older releases skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                "Example Channel",
                 NotificationManager.IMPORTANCE_HIGH
            )
            val manager = getSystemService( NotificationManager::class.java)
            manager!!.createNotificationChannel(serviceChannel)
        }
    }

    companion object {
        var copyinstance: MyApplication? = null
        /**
         * Holds at most one capture at a time: each set replaces the previous bitmap, and nothing
         * here clears it.
         */
        var mScreenCaptureBitmap: Bitmap? = null
        const val CHANNEL_ID = "exampleChannel"

        fun getCopyInstance(): MyApplication? {
            return copyinstance
        }

        fun getmScreenCaptureBitmap(): Bitmap? {
            return mScreenCaptureBitmap
        }

        fun setmScreenCaptureBitmap(mScreenCapture: Bitmap) {
            mScreenCaptureBitmap = mScreenCapture
        }
    }

}
