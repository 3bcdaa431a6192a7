/*
 * Shows the saved translation entries for one id passed in the launching intent. Ads appear unless
 * the saved "status" flag is true. When ads are on, onCreate sets up an AdMob adaptive banner with
 * a Facebook banner as fallback, preloads an AdMob and a Facebook interstitial, and then fills the
 * list through allTranslations. With ads on, both the back icon and the back key go through
 * adsDisplay, which shows whichever interstitial is ready and finishes the activity either at once
 * or from that ad's dismiss callback. The adsstatus flag also gates the banner calls in onPause,
 * onResume and onDestroy.
 */
package com.ralroren.copytextonscreen.screen

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.binding.TransaltionDetailsAdapter
import com.ralroren.copytextonscreen.data.CopyDBAccess
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences

class CopyTransaltionDetails : AppCompatActivity() {
    /**
     * Read from the "id" intent extra in onCreate and passed unchanged to getAllTranslation; it
     * stays null if the extra is absent.
     */
    var id: String? = null
    var notext: TextView? = null
    var recyclerView: RecyclerView? = null
    var admobBanner: com.google.android.gms.ads.AdView? = null
    /**
     * Holds a loaded AdMob interstitial. The load callbacks set it, and it is cleared when a load
     * fails or once the ad is shown. adsDisplay checks it first, so it wins over the Facebook
     * interstitial.
     */
    var admobIntrestial: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    var back: ImageView? = null
    /**
     * True means no ads at all. It is read once in onCreate from the "status" preference, with
     * false as the default.
     */
    var adsstatus = false
    private var banner_container: LinearLayout? = null
    var adView: com.facebook.ads.AdView? = null
    /**
     * Created and started loading in onCreate. Its listener finishes the activity when the ad is
     * dismissed.
     */
    var interstitialAd: com.facebook.ads.InterstitialAd? = null
    private var adContainerView: FrameLayout? = null
    var subscribePerrfrences: SubscribePerrfrences? = null
    /**
     * Banners are only destroyed when ads were enabled. The Facebook adView stays null unless the
     * AdMob banner failed to load, so the safe call skips it in that case.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            admobBanner?.destroy()
            adView?.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        // Only the AdMob banner gets resume and pause here; the Facebook banner gets no such
        // calls.
        if (!adsstatus) admobBanner?.resume()
        super.onResume()
    }

    override fun onPause() {
        if (!adsstatus) admobBanner?.pause()
        super.onPause()
    }

    /**
     * Turns the container width from pixels into dp for the adaptive size. If the container is not
     * yet measured (width 0), the full screen width is used instead. For example, 1080 px at
     * density 2.75 gives 392.7, which becomes 392 dp.
     */
    private fun getAdSize(): com.google.android.gms.ads.AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adContainerView!!.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this,
            adWidth
        )
    }

    /**
     * Chooses an exit path in order: a loaded AdMob ad, then a usable Facebook ad, and otherwise
     * it finishes at once after starting a fresh AdMob load.
     */
    fun adsDisplay() {
        // In this branch the activity is finished from onAdDismissedFullScreenContent, not here. A
        // new ad load starts at dismissal, and the activity then finishes.
        if (admobIntrestial != null) {
            admobIntrestial!!.show(this)
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            admobIntrestial!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        InterstitialAd.load(
                            this@CopyTransaltionDetails,
                            resources.getString(R.string.admobintrestial),
                            adRequest,
                            object : InterstitialAdLoadCallback() {
                                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                    admobIntrestial = interstitialAd
                                }

                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    admobIntrestial = null
                                }
                            })
                        finish()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    }


                    // Clearing the reference once shown keeps a later call from reusing the same
                    // ad object.
                    override fun onAdShowedFullScreenContent() {
                        admobIntrestial = null
                    }
                }
        } else if (interstitialAd != null) {
            // Only a loaded Facebook ad that is not invalidated is shown; its listener's
            // onInterstitialDismissed then finishes the activity. If the ad is invalidated or not
            // loaded, an AdMob load starts and the activity finishes immediately.
            if (interstitialAd!!.isAdLoaded) {

                if (interstitialAd!!.isAdInvalidated) {
                    val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                    InterstitialAd.load(
                        this,
                        resources.getString(R.string.admobintrestial),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                admobIntrestial = interstitialAd
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                admobIntrestial = null
                            }
                        })
                    finish()
                } else {
                    interstitialAd?.show()
                }
            } else {
                val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                InterstitialAd.load(
                    this,
                    resources.getString(R.string.admobintrestial),
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            admobIntrestial = interstitialAd
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            admobIntrestial = null
                        }
                    })
                finish()
            }

        } else {
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            InterstitialAd.load(
                this,
                resources.getString(R.string.admobintrestial),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        admobIntrestial = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        admobIntrestial = null
                    }
                })
            finish()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copytranslationdetails)
        id = intent.getStringExtra("id")
        banner_container = findViewById<LinearLayout>(R.id.banner_container)
        adContainerView = findViewById<FrameLayout>(R.id.ad_view_container)
        // The preferences must be initialised before readbool on the next line.
        SubscribePerrfrences.init(this@CopyTransaltionDetails)
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            banner_container!!.visibility = View.GONE
            adContainerView!!.visibility = View.GONE
        } else {
            MobileAds.initialize(this) {}

            // post defers the banner setup until the container has been laid out, so getAdSize can
            // read a real width.
            adContainerView!!.post {
                admobBanner = com.google.android.gms.ads.AdView(this)
                admobBanner!!.adUnitId = getString(R.string.admobbanner)
                // Clears the container so it holds only the newly created banner.
                adContainerView!!.removeAllViews()
                adContainerView!!.addView(admobBanner)

                val adSize = getAdSize()
                admobBanner!!.setAdSize(adSize)
                val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                admobBanner!!.loadAd(adRequest)
                admobBanner!!.adListener = object : AdListener() {
                    override fun onAdClosed() {
                    }

                    // When the AdMob banner fails, the code hides its container and shows
                    // banner_container holding a 50 dp Facebook banner. That banner is created and
                    // loaded only on this failure path.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        adContainerView?.visibility = View.GONE
                        banner_container!!.visibility = View.VISIBLE
                        adView =
                            com.facebook.ads.AdView(
                                this@CopyTransaltionDetails,
                                resources.getString(R.string.facebookbanner),
                                com.facebook.ads.AdSize.BANNER_HEIGHT_50
                            );
                        banner_container!!.addView(adView)
                        val adListener = object : com.facebook.ads.AdListener {
                            override fun onError(ad: Ad?, adError: com.facebook.ads.AdError?) {
                            }

                            // Keeps the Facebook container visible once its banner loads.
                            override fun onAdLoaded(ad: Ad?) {
                                adContainerView?.visibility = View.GONE
                                banner_container!!.visibility = View.VISIBLE
                            }

                            override fun onAdClicked(ad: Ad?) {
                            }

                            override fun onLoggingImpression(ad: Ad?) {
                            }

                        }

                        adView!!.loadAd(adView!!.buildLoadAdConfig().withAdListener(adListener).build())
                    }

                    // A successful AdMob load shows its own container and hides the Facebook one.
                    override fun onAdLoaded() {
                        adContainerView?.visibility = View.VISIBLE
                        banner_container!!.visibility = View.GONE
                    }
                }
            }
        }





        // Preloads both interstitials up front so adsDisplay is likely to find one ready when the
        // user leaves.
        if (!adsstatus) {
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()

            InterstitialAd.load(
                this,
                resources.getString(R.string.admobintrestial),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        admobIntrestial = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        admobIntrestial = null
                    }
                })

            // This instance is what adsDisplay checks with isAdLoaded and isAdInvalidated.
            interstitialAd = com.facebook.ads.InterstitialAd(
                this,
                resources.getString(R.string.facebookintrestial)
            )
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {
                }

                // This is the exit path after adsDisplay shows the Facebook interstitial.
                override fun onInterstitialDismissed(ad: Ad?) {
                    finish()
                }

                override fun onError(ad: Ad?, adError: com.facebook.ads.AdError?) {
                }

                override fun onAdLoaded(ad: Ad?) {
                }

                override fun onAdClicked(ad: Ad?) {
                }

                override fun onLoggingImpression(ad: Ad?) {
                }
            }
            interstitialAd!!.loadAd(
                interstitialAd!!.buildLoadAdConfig().withAdListener(interstitialAdListener).build()
            )


        }

        notext = findViewById<TextView>(R.id.notext)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        // It must run after notext and recyclerView are looked up, because allTranslations uses
        // both with !!.
        allTranslations()
        back = findViewById<ImageView>(R.id.back)
        // Same behaviour as onBackPressed: finish directly when ads are off, otherwise go through
        // adsDisplay.
        back!!.setOnClickListener {
            if (adsstatus) {
                finish()
            } else {
                adsDisplay()


            }
        }

    }

    /**
     * Loads every translation for id through CopyDBAccess. It also opens the raw
     * "copytextonscreen.db" database and hands it to the adapter.
     */
    private fun allTranslations() {
        val copyDBAccess = CopyDBAccess.getInstance(this@CopyTransaltionDetails)
        copyDBAccess.open()
        val database =
            openOrCreateDatabase("copytextonscreen.db", Context.MODE_PRIVATE, null)

        val data = copyDBAccess.getAllTranslation(id)
        // With entries present, CopyDBAccess is closed after the adapter is built, but the raw
        // database stays open for the adapter. With no entries, both are closed and the
        // empty-state text is shown.
        if (data.size > 0) {
            notext!!.visibility = View.GONE
            val transaltionDetailsAdapter = TransaltionDetailsAdapter(
                data,
                database,
                this@CopyTransaltionDetails
            )
            copyDBAccess.close()
            // A LinearLayoutManager gives a single vertical list; fixed size tells the
            // RecyclerView that item changes do not resize it.
            recyclerView!!.setHasFixedSize(true)
            val linearLayoutManager = LinearLayoutManager(this@CopyTransaltionDetails)
            recyclerView!!.layoutManager = linearLayoutManager
            recyclerView!!.adapter = transaltionDetailsAdapter
        } else {
            notext!!.visibility = View.VISIBLE
            copyDBAccess.close()
            database.close()
        }
    }

    /**
     * Mirrors the back icon so both exits show an interstitial when ads are enabled.
     */
    override fun onBackPressed() {
        if (adsstatus) {
            finish()
        } else {
            adsDisplay()
        }
    }
}
