/*
 * Displays the text passed in the "text" extra, with buttons that copy it to the clipboard or
 * share it through a chooser. Unless the stored "status" flag is true, it loads an adaptive AdMob
 * banner into adContainerView once that view has been laid out. If the AdMob load fails, it
 * creates a Facebook Audience Network banner in banner_container instead. The lifecycle overrides
 * read adsstatus, which onCreate sets, to decide whether to pause, resume or destroy the banners.
 */
package com.ralroren.copytextonscreen.screen

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences

class CopyViewer : AppCompatActivity() {
    var copy: FloatingActionButton? = null
    var shownText: String? = null
    var textView: TextView? = null
    var share: FloatingActionButton? = null
    var subscribePerrfrences: SubscribePerrfrences? = null

    var banner_container: LinearLayout? = null
    /**
     * When true, both ad containers are hidden and no banner is created, so the lifecycle
     * overrides skip all ad calls.
     */
    var adsstatus = false
    var adContainerView: FrameLayout? = null

    var admobBanner: com.google.android.gms.ads.AdView? = null
    var adView: AdView? = null
    /**
     * Both banners are released here because either may have been created. Safe calls cover the
     * case where neither exists yet.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            admobBanner?.destroy()
            adView?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Only the AdMob banner is paused and resumed; the Facebook banner gets no matching calls in
     * this class.
     */
    override fun onResume() {
        if (!adsstatus) {
            admobBanner?.resume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (!adsstatus) {
            admobBanner?.pause()
        }
        super.onPause()
    }


    /**
     * Converts the container width from pixels to dp for the anchored adaptive size. For example,
     * if the width is still 0 it falls back to a 1080 px screen, and at density 2.625 that gives
     * 411 dp, since toInt truncates 411.4. This needs adContainerView to be set, so it works only
     * after onCreate has found the view.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density

            var adWidthPixels = adContainerView!!.width.toFloat()

            // If the ad hasn't been laid out, default to the full screen width
            if (adWidthPixels == 0f) {
                adWidthPixels = widthPixels
            }

            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copyviewer)
        shownText = intent.getStringExtra("text")
        textView = findViewById(R.id.text)
        textView!!.text = "" + shownText
        banner_container = findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)
        SubscribePerrfrences.init(this)
        // readbool returns a nullable value, and the default false means ads are shown when the
        // flag was never stored.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            banner_container!!.visibility = View.GONE
            adContainerView!!.visibility = View.GONE
        } else {
            MobileAds.initialize(this) { }
            // Posting delays banner creation until after layout, so the container width read by
            // adSize is normally measured.
            adContainerView!!.post {
                admobBanner = com.google.android.gms.ads.AdView(this@CopyViewer)
                admobBanner!!.adUnitId = getString(R.string.admobbanner)
                // Clears anything already in the container so only the new banner occupies it.
                adContainerView!!.removeAllViews()
                adContainerView!!.addView(admobBanner)

                // Determine the screen width (less decorations) to use for the ad width.
                // If the ad hasn't been laid out, default to the full screen width.
                // Create an ad request to load the adaptive banner ad.
                admobBanner!!.setAdSize(adSize)
                val adRequest = AdRequest.Builder().build()

                // Start loading the ad in the background.
                admobBanner!!.loadAd(adRequest)
                // A successful AdMob load shows its container and hides the fallback container.
                admobBanner!!.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        adContainerView?.visibility = View.VISIBLE
                        banner_container!!.visibility = View.GONE
                    }

                    // A failure switches to the fallback: its container is made visible and a
                    // fresh Facebook banner is built, added to it and loaded.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        adContainerView?.visibility = View.GONE
                        banner_container!!.visibility = View.VISIBLE
                        // This view is released in onDestroy along with the AdMob banner, or here
                        // when a later failure replaces it.
                        adView?.destroy()
                        banner_container!!.removeView(adView)
                        // The fallback uses a fixed 50 dp height rather than the adaptive size
                        // computed for AdMob.
                        adView = AdView(
                            this@CopyViewer,
                            resources.getString(R.string.facebookbanner),
                            com.facebook.ads.AdSize.BANNER_HEIGHT_50
                        )
                        banner_container!!.addView(adView)
                        val adListener: com.facebook.ads.AdListener =
                            object : com.facebook.ads.AdListener {
                                // On error the visibility set by the AdMob failure stays in place,
                                // so banner_container stays visible even if empty.
                                override fun onError(ad: Ad, adError: AdError) {
                                    // Ad error callback
                                }

                                // Keeps the fallback container visible and the AdMob container
                                // hidden once the Facebook banner is filled.
                                override fun onAdLoaded(ad: Ad) {
                                    adContainerView?.visibility = View.GONE
                                    banner_container!!.visibility = View.VISIBLE
                                }

                                override fun onAdClicked(ad: Ad) {
                                    // Ad clicked callback
                                }

                                override fun onLoggingImpression(ad: Ad) {
                                    // Ad impression logged callback
                                }
                            }

                        // Request an ad
                        adView!!.loadAd(adView!!.buildLoadAdConfig().withAdListener(adListener).build())
                    }

                    // Closing an ad needs no change to layout or state.
                    override fun onAdClosed() {}
                }
            }
        }


        copy = findViewById(R.id.copy)
        share = findViewById(R.id.share)
        copy!!.setOnClickListener {
            val clipboard = getSystemService(
                CLIPBOARD_SERVICE
            ) as ClipboardManager
            // The label "Description" is only clip metadata, and the copied content is the
            // shownText received from the intent.
            val clip = ClipData.newPlainText("Description", shownText)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(

                this@CopyViewer, "Description copied", Toast.LENGTH_SHORT
            ).show()
        }
        share!!.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            // The shared body is the shown text followed by a fixed promotional line and store
            // link.
            val shareBody = "$shownText\n\n I am using this description app: \nhttps://play.google.com/store/apps/details?id=com.example.copytextonscreen"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share Description App")
            intent.putExtra(Intent.EXTRA_TEXT, shareBody)
            // createChooser makes the picker appear every time instead of reusing a default app
            // for ACTION_SEND.
            startActivity(
                Intent.createChooser(
                    intent,
                    "Share via"
                )
            )
        }
    }
}
