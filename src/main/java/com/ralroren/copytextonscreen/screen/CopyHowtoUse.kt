/*
 * Runs a setup screen that shows a banner ad unless a stored flag turns ads off, asks for media
 * and audio permissions, and keeps a switch in step with whether the app's accessibility service
 * is enabled in system settings. isAccessibilityServiceEnabled is the one check behind the switch,
 * the start button and the settings round trip. onResume and onActivityResult set the switch from
 * that check. Moving the switch away from it opens a dialog whose accept opens accessibility
 * settings and whose reject stops the service. The lifecycle methods pause, resume and destroy the
 * banners only while adsstatus is false, and with ads off both banner fields stay null.
 */
package com.ralroren.copytextonscreen.screen

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.accesscopy.AccessibilityService
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences
import com.ralroren.copytextonscreen.services.ScreenShotServices

class  CopyHowtoUse : AppCompatActivity()
{
    /**
     * Fallback banner, created only after the AdMob banner fails to load; null until then.
     */
    var  adView: com.facebook.ads.AdView?=null
    private lateinit var switch_start: Switch
    lateinit var start: AppCompatButton
    lateinit var permission: AppCompatButton
    /**
     * Built inside the post block in onCreate, so it is still null if the activity pauses before
     * the container is laid out.
     */
    var admobBanner: AdView? = null
    lateinit var banner_container: LinearLayout
    lateinit var adContainerView: FrameLayout
    var  subscribePerrfrences: SubscribePerrfrences? = null
    /**
     * Read from preferences in onCreate; true hides both ad containers and skips every ad call in
     * the lifecycle methods.
     */
    var adsstatus =false
    /**
     * The ?. calls skip any banner that was never created, for example the fallback when AdMob
     * loaded on the first try.
     */
    override fun onDestroy() {
        if (!adsstatus)
        {
            admobBanner?.destroy()
            adView?.destroy()
        }
        super.onDestroy()
    }
    override fun onResume() {
        if (!adsstatus) {
            admobBanner?.resume()
        }
        // Re-reads the service state each time the screen comes back, for example after the user
        // toggled it in system settings; any exception leaves the switch as it was.
        try {
            if (isAccessibilityServiceEnabled(this, AccessibilityService::class.java)) {
                switch_start.isChecked = true
            } else {
                switch_start.isChecked = false
            }
        }
        catch (e:Exception)
        {

        }
        super.onResume()
    }
    override fun onPause()
    {
        if (!adsstatus) {
            admobBanner?.pause()
        }
        super.onPause()
    }
    /**
     * Turns the container width into dp for an adaptive banner. Before layout the width is 0, so
     * it falls back to the screen width; for example 1080 px at density 2.75 gives 392 dp after
     * truncation.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adContainerView.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    companion object
    {
        // The first two codes tell permission results apart in onRequestPermissionsResult; the
        // last two tell activity results apart in onActivityResult.
        private const val PERMISSION = 100
        private const val PERMISSION_TIRAMISU = 200
        private const val REQUEST_MEDIA_PROJECTION = 18
        private const val REQ_ACCESS = 1011
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copyhowtouse)
        banner_container=findViewById(R.id.banner_container)
        adContainerView=findViewById(R.id.ad_view_container)
        SubscribePerrfrences.init(this)
        // init must run before readbool; the false default means an unset flag shows ads.
        adsstatus= SubscribePerrfrences.readbool("status",false)!!
        val activity=this
       if (adsstatus)
       {
           banner_container.visibility=View.GONE
           adContainerView.visibility=View.GONE
       }
        else
       {
           MobileAds.initialize(this) { }
           adContainerView=findViewById(R.id.ad_view_container)
           // Posting defers banner creation until after layout, so getAdSize can read a real
           // container width rather than 0.
           adContainerView.post {
               admobBanner = AdView(this)
               admobBanner!!.adUnitId=getString(R.string.admobbanner)
               // Clears anything already in the container so only this banner is shown.
               adContainerView.removeAllViews()
               adContainerView.addView(admobBanner)
               val adSize: AdSize = getAdSize()
               admobBanner!!.setAdSize(adSize)
               val adRequest = AdRequest.Builder()
                   .build()
               admobBanner!!.loadAd(adRequest)
               admobBanner!!.adListener =object :  AdListener() {
                   // Shows the AdMob container and hides the fallback area.
                   override fun onAdLoaded() {
                       adContainerView.visibility=View.VISIBLE
                       banner_container.visibility=View.GONE
                   }
                   // Falls back to a Facebook banner when the AdMob banner fails
                   override fun onAdFailedToLoad(p0: LoadAdError) {
                        adContainerView.visibility=View.GONE
                        banner_container.visibility=View.VISIBLE
                        // The fallback banner goes into banner_container, which stays visible
                        // while the AdMob container is hidden, so only one banner area shows at a
                        // time.
                        // A banner from an earlier failure is replaced, not kept beside the new one.
                        adView?.destroy()
                        banner_container.removeView(adView)
                        // Uses the activity captured above because, inside this listener object,
                        // this refers to the listener and not the activity.
                        adView = com.facebook.ads.AdView(activity, resources.getString(R.string.facebookbanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
                       banner_container.addView(adView)
                       val adListener: com.facebook.ads.AdListener = object : com.facebook.ads.AdListener {
                           // Nothing is done on error, so banner_container, already made visible
                           // by the AdMob failure, stays shown.
                           override fun onError(ad: Ad, adError: AdError) {
                           }
                           override fun onAdLoaded(ad: Ad) {
                               adContainerView.visibility=View.GONE
                               banner_container.visibility=View.VISIBLE
                           }
                           override fun onAdClicked(ad: Ad) {
                           }
                           override fun onLoggingImpression(ad: Ad) {
                           }
                       }
                       adView!!.loadAd(
                           adView!!.buildLoadAdConfig()
                               .withAdListener(adListener)
                               .build()
                       )
                   }
                   override fun onAdClosed() {
                   }
               }
           }
       }
        // start is made visible only on paths that also find the service enabled; its click opens
        // the dashboard and closes this screen.
        start=findViewById(R.id.start)
        permission=findViewById(R.id.permission)
        permission.setOnClickListener {
            AllowedPermission()
        }
        switch_start = findViewById(R.id.switch_start)
        // One dialog is built here and reused by every switch change; it is cancelable by back but
        // not by touches outside it.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.policydialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        dialog.findViewById<ImageView>(R.id.close).setOnClickListener {
            // Closing leaves the screen entirely; the switch is reset and the dialog dismissed on
            // the way out.
            finish()
            switch_start.isChecked = false
            dialog.dismiss()
        }
        val reject = dialog.findViewById<AppCompatButton>(R.id.reject)
        val accept = dialog.findViewById<AppCompatButton>(R.id.accept)
        reject.setOnClickListener {
            // If reaching or stopping the service throws, the catch still resets the switch, so
            // the label and state read disabled either way.
            try {
                val serviceInstance = AccessibilityService.accessibilityService
                serviceInstance.stopForeground(true)
                serviceInstance.stopSelf()
                // Turns the service off in the accessibility settings too.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) serviceInstance.disableSelf()
                switch_start.text = "Disable"
                switch_start.isChecked = false
            } catch (e: Exception) {
                switch_start.text = "Disable"
                switch_start.isChecked = false
            }
            dialog.dismiss()
        }
        // Accept opens accessibility settings only when the service is off; the result comes back
        // to onActivityResult under REQ_ACCESS.
        accept.setOnClickListener {
            dialog.dismiss()
            try {
                val accessibilityEnabled = isAccessibilityServiceEnabled(this, AccessibilityService::class.java)
                if (!accessibilityEnabled) {
                    val intent = Intent("android.settings.ACCESSIBILITY_SETTINGS")
                    startActivityForResult(intent, REQ_ACCESS)
                }
            } catch (e: Exception) {
            }
        }
        // Opens the policy dialog only when the switch is moved away from the service's actual
        // state, so onResume and onActivityResult, which set isChecked to that state, open nothing.
        switch_start.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked != isAccessibilityServiceEnabled(this, AccessibilityService::class.java)) dialog.show()
        }

        start. setOnClickListener {
            try {
                startActivity(Intent(this, CopyMainDashboard::class.java))
                finish()
            }
            catch (e:Exception){

            }

        }
    }


    /**
     * Asks for the set matching the OS level: from Android 13 the image permission replaces the
     * two storage ones. RECORD_AUDIO is last in both arrays, which the result handler relies on
     * for its indexes.
     */
    private fun AllowedPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.READ_MEDIA_IMAGES,
                        android.Manifest.permission.RECORD_AUDIO
                    ),
                    PERMISSION_TIRAMISU
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.RECORD_AUDIO
                    ),
                    PERMISSION
                )
            }
        }
        catch (e:Exception){

        }

    }

    /**
     * Grant results follow the order of the requested array, so indexes 0 to 2 are write, read and
     * audio for PERMISSION, and 0 to 1 are images and audio for PERMISSION_TIRAMISU. An empty
     * array, as when the request is interrupted, is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION -> {
                if (grantResults.size > 0) {
                    val writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    val readPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED
                    val recordAudioPer = grantResults[2] == PackageManager.PERMISSION_GRANTED
                    // Every permission must be granted; even then start appears only if the
                    // accessibility service is also enabled, though the granted toast shows
                    // regardless.
                    if (writePermission && readPermission && recordAudioPer) {
                        try {
                            if(isAccessibilityServiceEnabled(this, AccessibilityService::class.java)){
                                start.visibility=View.VISIBLE
                            }
                        }
                        catch (e:java.lang.Exception){}
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show()
                    }
                }
            }
            PERMISSION_TIRAMISU -> {
                if (grantResults.size > 0) {
                    val mediaImagesPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    val recordAudioPer = grantResults[1] == PackageManager.PERMISSION_GRANTED
                    if (mediaImagesPermission && recordAudioPer) {
                        try {
                            if(isAccessibilityServiceEnabled(this, AccessibilityService::class.java)){
                                start.visibility=View.VISIBLE
                            }
                        }
                        catch (e:java.lang.Exception){}
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A granted capture result is handed to ScreenShotServices first, then the flow goes on to
        // accessibility settings unless the service is already on.
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    ScreenShotServices.setResultData(data)
                    val accessibilityEnabled =isAccessibilityServiceEnabled(this, AccessibilityService::class.java)
                    if (!accessibilityEnabled) {
                        val intent = Intent("android.settings.ACCESSIBILITY_SETTINGS")
                        startActivityForResult(intent, REQ_ACCESS)
                    }
                    else
                    {
                        start.visibility= View.VISIBLE
                    }
                }
                catch (e:Exception)
                {

                }

            } else {
                // Shown both when the user refuses and when the result carries no data.
                Toast.makeText(this, "Please allow capture screen", Toast.LENGTH_SHORT).show()
            }
        }
        // Back from accessibility settings: only a now-enabled service updates the switch and
        // start; if the user left it off, nothing changes here.
        if (requestCode == REQ_ACCESS) {
            try {
                if (isAccessibilityServiceEnabled(this, AccessibilityService::class.java)) {
                    switch_start.text = "Enable"
                    switch_start.isChecked = true
                    start.visibility=View.VISIBLE
                }
            } catch (e: Exception) {}
        }
    }

    /**
     * Decides from system settings rather than the running service: ACCESSIBILITY_ENABLED must be
     * 1 and the colon-separated ENABLED_ACCESSIBILITY_SERVICES list must hold package/canonical
     * class name, compared case-insensitively. Both parameters are ignored; the class checked is
     * always this app's AccessibilityService. A missing setting leaves the flag at 0, and that, a
     * null list or any exception yields false.
     */
    fun isAccessibilityServiceEnabled(context: Context?, service: Class<out android.accessibilityservice.AccessibilityService?>?): Boolean {
        try {
            val expectedService =
                packageName + "/" + AccessibilityService::class.java.canonicalName
            var accessibilityEnabled = 0
            try {
                accessibilityEnabled = Settings.Secure.getInt(
                    applicationContext.contentResolver,
                    Settings.Secure.ACCESSIBILITY_ENABLED
                )
            } catch (e: Settings.SettingNotFoundException) {
            }
            val mStringColonSplitter = TextUtils.SimpleStringSplitter(':')
            if (accessibilityEnabled == 1) {
                val settingValue = Settings.Secure.getString(
                    applicationContext.contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                )
                if (settingValue != null) {
                    mStringColonSplitter.setString(settingValue)
                    while (mStringColonSplitter.hasNext()) {
                        val accessibilityService = mStringColonSplitter.next()
                        if (accessibilityService.equals(expectedService, ignoreCase = true)) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return false
    }
}
