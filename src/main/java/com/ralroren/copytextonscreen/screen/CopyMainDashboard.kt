/*
 * Runs the app's home screen: a drawer and toolbar, tiles that open the other screens, a switch
 * for the screen-capture overlay service, and the banner and interstitial ads around them.
 * onCreate gathers ad consent and reads the stored "status" flag into adsstatus. When that flag is
 * false, it loads an AdMob banner that falls back to a Facebook banner, and preloads one
 * interstitial from each network. The notes tiles set pendingScreen and call adsDisplay, whose
 * shared counter decides whether an interstitial shows first; navigation then happens at once or
 * from the ad's dismiss callback. The crop tile checks the overlay permission, then either stops
 * the running FullscreenOverlayService or gets a screen-capture grant through resultLauncher and
 * starts it, while back presses show the exit dialog that closeDialog builds.
 */
package com.ralroren.copytextonscreen.screen

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.FormError
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences
import com.ralroren.copytextonscreen.services.FullscreenOverlayService
import com.ralroren.copytextonscreen.utils.GoogleMobileAdsConsentManager

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The view fields below are looked up in onCreate, so they are null until it runs; the many !!
 * uses in listeners and lifecycle methods rely on onCreate having finished first.
 */
class CopyMainDashboard : AppCompatActivity() {
    var more: ImageView? = null
    var rate: ImageView? = null
    var adView: AdView? = null
    var subscribePerrfrences: SubscribePerrfrences? = null
    private var toolbar: Toolbar? = null
    private var navigationView: NavigationView? = null
    private var drawerLayout: DrawerLayout? = null
    private var actionBarDrawerToggle: ActionBarDrawerToggle? = null
    var banner_container: LinearLayout? = null
    var closedialog: Dialog? = null
    var overlayDialog: AlertDialog? = null
    var startlayout: RelativeLayout? = null
    var favNotes: RelativeLayout? = null
    var saveNotes: RelativeLayout? = null
    var descriptionlayout: RelativeLayout? = null
    var convertlayout: RelativeLayout? = null
    var croplayout: RelativeLayout? = null
    /**
     * Registered in init and launched from requestMediaProject; its callback is the only place
     * shown here that fills FullscreenOverlayService.mIntent.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Set by the notes tiles just before adsDisplay is called, and read again later from the ad
     * callbacks once an interstitial closes, so it must stay set until then.
     */
    var pendingScreen: String? = null
    var adsblock: ImageView? = null
    /**
     * True when the stored "status" preference is set. In that case no ads are requested, both
     * banner areas are hidden, the notes tiles navigate directly, and onResume, onPause and
     * onDestroy skip all ad calls.
     */
    var adsstatus: Boolean = false
    var admobBanner: com.google.android.gms.ads.AdView? = null
    /**
     * Null when no AdMob interstitial is ready; every load callback in this class either replaces
     * it with the new ad or clears it on failure.
     */
    var admobIntrestial: InterstitialAd? = null
    /**
     * Created and loaded once in onCreate when ads are on; adsDisplay checks isAdLoaded and
     * isAdInvalidated before showing it.
     */
    var interstitialAd: com.facebook.ads.InterstitialAd? = null
    var adContainerView: FrameLayout? = null
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    /**
     * Guards initializeMobileAdsSdk, which onCreate can reach twice: once directly and once from
     * the consent callback.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    private val initialLayoutComplete = AtomicBoolean(false)


    /**
     * registerForActivityResult has to run before the activity is started, and calling it from
     * init meets that. A RESULT_OK with data stores the capture grant in
     * FullscreenOverlayService.mIntent, so later crop taps can reuse it through
     * requestMediaProject, and then starts the service. A cancelled result, or one with no data,
     * does nothing.
     */
    init {
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { result ->
                if (result.resultCode == Activity.RESULT_OK) {

                    val data = result.data
                    if (data != null) {
                        FullscreenOverlayService.mIntent = data

                        startService(
                            Intent(
                                this@CopyMainDashboard,
                                FullscreenOverlayService::class.java
                            )
                        )
                    }

                }
            })


    }

    /**
     * Turns the container width into dp for an adaptive AdMob banner. For example, a 1080 px
     * container at density 2.75 gives 392 dp. Before layout the width reads 0, so the full screen
     * width is used instead. Because it dereferences adContainerView with !!, it may only be read
     * after onCreate has found that view.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = adContainerView!!.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            // toInt truncates, so a fractional dp width is rounded down; the banner is never wider
            // than the measured space.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    private fun initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first call gets past this check and
        // starts the SDK; every later call returns at once.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

            MobileAds.initialize(this) {}

            initialLayoutComplete.get()

    }

    /**
     * Routes a saved-notes or favourites tap through the interstitial pacing. pendingScreen picks the
     * target: "a4" opens CopyTxtFragment with key 1 and "a5" opens it with no extra. Any other
     * value shows or skips the ad and then navigates nowhere.
     */
    fun adsDisplay() {
        // CopyMain.adsCount is a counter shared with CopyMain. Counting from 0, taps one to three
        // raise it to 1, 2 and 3 and navigate straight away. The fourth tap makes it 4, enters the
        // ad branch and resets it to 0 at the end.
        CopyMain.adsCount += 1
        if (CopyMain.adsCount > 3) {
            // AdMob is tried first; a Facebook interstitial is used only when no AdMob one is
            // held.
            if (admobIntrestial != null) {
                val adRequest = AdRequest.Builder().build()
                // Navigation on this path happens only when the ad is dismissed or fails to show. The
                // same callback also starts loading the next AdMob interstitial.
                admobIntrestial!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {

                        // The next AdMob interstitial is requested as soon as this one closes, so
                        // one may be ready by the next fourth tap. Unlike the other loads, this
                        // one does not check canRequestAds.
                        InterstitialAd.load(
                            this@CopyMainDashboard, this@CopyMainDashboard.resources
                                .getString(R.string.admobintrestial), adRequest, object : InterstitialAdLoadCallback() {
                                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                    admobIntrestial = interstitialAd
                                }

                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    admobIntrestial = null
                                }
                            })
                        if (pendingScreen.equals("a4")) {
                            val intent = Intent(this@CopyMainDashboard, CopyTxtFragment::class.java)
                            intent.putExtra("key", 1)
                            startActivity(intent)
                        } else if (pendingScreen.equals("a5")) {
                            startActivity(
                                Intent(
                                    this@CopyMainDashboard,
                                    CopyTxtFragment::class.java
                                )
                            )
                        }
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Cleared once shown so this ad object is not shown again; the reload in
                        // the dismiss callback fills the field again later.
                        admobIntrestial = null

                    }

                    // An ad that cannot show is dropped, and the tap goes on as after a dismissal.
                    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                        admobIntrestial = null
                        onAdDismissedFullScreenContent()
                    }


                }
                // show returns before the ad is closed, so nothing after this line navigates; the
                // tap is finished in the callbacks above.
                admobIntrestial!!.show(this)
            } else if (interstitialAd != null && interstitialAd!!.isAdLoaded) {

                // An invalidated Facebook ad cannot be shown. The tap therefore navigates at once,
                // and only a new AdMob interstitial is requested for the next time.
                if (interstitialAd!!.isAdInvalidated) {
                    val adRequest = AdRequest.Builder().build()
                    if (googleMobileAdsConsentManager.canRequestAds) InterstitialAd.load(
                        this, this.resources
                            .getString(R.string.admobintrestial), adRequest, object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                admobIntrestial = interstitialAd
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                admobIntrestial = null
                            }
                        })
                    if (pendingScreen.equals("a4")) {
                        val intent = Intent(this, CopyTxtFragment::class.java)
                        intent.putExtra("key", 1)
                        startActivity(intent)
                    } else if (pendingScreen.equals("a5")) {
                        startActivity(Intent(this, CopyTxtFragment::class.java))
                    }
                } else {
                    // Navigation for this path happens in onInterstitialDismissed on the listener
                    // attached in onCreate, which reads pendingScreen when the ad closes.
                    interstitialAd!!.show()
                }
            } else {
                // With no ad ready, an AdMob load is started for a later tap, if consent allows
                // it, and navigation is not held back.
                val adRequest = AdRequest.Builder().build()
                if (googleMobileAdsConsentManager.canRequestAds) InterstitialAd.load(
                    this, this.resources
                        .getString(R.string.admobintrestial), adRequest, object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            admobIntrestial = interstitialAd
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            admobIntrestial = null
                        }
                    })
                if (pendingScreen.equals("a4")) {
                    val intent = Intent(this, CopyTxtFragment::class.java)
                    intent.putExtra("key", 1)
                    startActivity(intent)
                } else if (pendingScreen.equals("a5")) {
                    startActivity(Intent(this, CopyTxtFragment::class.java))
                }
            }
            // The counter resets whether or not an ad actually appeared, so the next ad attempt
            // again comes on the fourth tap after this one.
            CopyMain.adsCount = 0
        } else {
            // Below the threshold the tap navigates directly, with no ad involved.
            if (pendingScreen.equals("a4")) {
                val intent = Intent(this, CopyTxtFragment::class.java)
                intent.putExtra("key", 1)
                startActivity(intent)
            } else if (pendingScreen.equals("a5")) {
                startActivity(Intent(this, CopyTxtFragment::class.java))
            }
        }
    }

    /**
     * Ad objects are released only when ads were set up, that is when adsstatus was false at
     * creation. The null checks cover a banner that the posted block never created and a Facebook
     * banner that was never needed.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            if (admobBanner != null) {
                admobBanner!!.destroy()
            }
            if (adView != null) {
                adView!!.destroy()
            }
            interstitialAd?.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        // The AdMob banner is resumed and paused along with the activity, as the AdMob AdView
        // expects. It may still be null here if the posted creation block has not run yet.
        if (!adsstatus) {
            if (admobBanner != null) {
                admobBanner!!.resume()
            }
        }
        super.onResume()
    }

    override fun onPause() {
        if (!adsstatus) {
            if (admobBanner != null) {
                admobBanner!!.pause()
            }
        }
        super.onPause()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copymaindashboard)

        // The consent manager comes from the application context. gatherConsent may report back
        // after onCreate has returned, so the code below cannot assume consent is already settled.
        googleMobileAdsConsentManager =
            GoogleMobileAdsConsentManager.getInstance(applicationContext)
        googleMobileAdsConsentManager.gatherConsent(this) { consentError ->
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.d(
                    "TAG", consentError.errorCode.toString() + ": " + consentError.message
                )
            }



            // Starts the SDK as soon as consent permits it within this session.
            if (googleMobileAdsConsentManager.canRequestAds) {
                initializeMobileAdsSdk()
            }

            if (googleMobileAdsConsentManager.isPrivacyOptionsRequired) {
                // Regenerate the options menu.
                invalidateOptionsMenu()
            }
        }

        // Covers consent carried over from an earlier session, so the SDK starts without waiting
        // for the callback. The AtomicBoolean keeps the two paths to a single initialization.
        if (googleMobileAdsConsentManager.canRequestAds) {
            initializeMobileAdsSdk()
        }

        banner_container =
            findViewById<LinearLayout>(R.id.banner_container) //Linear Layout For Facebook Ads
        adContainerView = findViewById<FrameLayout>(R.id.ad_view_container)
        SubscribePerrfrences.init(this)
        // readbool returns a nullable Boolean, and !! makes a null from the store throw here, with
        // false used only as the default for a missing key.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        // A user with the flag set sees neither banner area. The posted AdMob setup is skipped,
        // and so are both interstitial loads below.
        if (adsstatus) {
            banner_container!!.visibility = View.GONE
            adContainerView!!.visibility = View.GONE
        } else if (googleMobileAdsConsentManager.canRequestAds) {
            // Admob Ads: the SDK was started by initializeMobileAdsSdk above, once consent allows.
            // This is posted so that it runs after layout. By then adContainerView has a real
            // width for adSize to use.
            adContainerView!!.post{
                // The AdMob view only exists once this posted block runs. Until then admobBanner
                // stays null, which the null checks in the lifecycle methods allow for.
                admobBanner = com.google.android.gms.ads.AdView(this@CopyMainDashboard)
                admobBanner!!.adUnitId = getString(R.string.admobbanner)
                // Anything left in the container is removed first, so only this banner occupies
                // it.
                adContainerView!!.removeAllViews()
                adContainerView!!.addView(admobBanner)


                // Size and unit id are set before loadAd, because an AdMob AdView needs both
                // before its first request.
                admobBanner!!.setAdSize(adSize)
                val adRequest = AdRequest.Builder().build()
                admobBanner!!.loadAd(adRequest)
                admobBanner!!.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                    }

                    // A loaded AdMob banner takes the slot, and the Facebook container is hidden.
                    override fun onAdLoaded() {
                        if (adContainerView != null) adContainerView!!.visibility = View.VISIBLE
                        banner_container!!.visibility = View.GONE


                    }

                    // When AdMob fails, its slot is hidden and a Facebook banner of height 50 is
                    // built in banner_container in its place.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {


                        if (adContainerView != null) adContainerView!!.visibility = View.GONE
                        banner_container!!.visibility = View.VISIBLE
                        // A banner from an earlier failure is replaced, not kept beside the new one.
                        adView?.destroy()
                        banner_container!!.removeView(adView)
                        adView = AdView(
                            this@CopyMainDashboard,
                            resources.getString(R.string.facebookbanner),
                            com.facebook.ads.AdSize.BANNER_HEIGHT_50
                        )
                        banner_container!!.addView(adView)
                        val adListener: com.facebook.ads.AdListener = object :
                            com.facebook.ads.AdListener {
                            // A loaded Facebook banner repeats the visibility choice, so the AdMob
                            // slot stays hidden.
                            override fun onAdLoaded(ad: Ad) {

                                if (adContainerView != null) adContainerView!!.visibility =
                                    View.GONE
                                banner_container!!.visibility = View.VISIBLE

                            }

                            // Facebook errors change nothing, so banner_container stays visible as
                            // set above even when it holds no ad.
                            override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
                            override fun onAdClicked(ad: Ad) {}
                            override fun onLoggingImpression(ad: Ad) {}
                        }


                        // Request an ad
                        adView!!.loadAd(adView!!.buildLoadAdConfig().withAdListener(adListener).build())
                    }
                })
            }


        }

        // Both interstitials are preloaded so that adsDisplay may find one ready. The AdMob load
        // waits on consent, while the Facebook one is built and loaded without that check.
        if (!adsstatus) {
            val adRequest = AdRequest.Builder().build()
            if (googleMobileAdsConsentManager.canRequestAds) InterstitialAd.load(
                this, this.resources
                    .getString(R.string.admobintrestial), adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        admobIntrestial = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        admobIntrestial = null
                    }
                })

            interstitialAd = com.facebook.ads.InterstitialAd(
                this, this.resources
                    .getString(R.string.facebookintrestial)
            )

            // Dismissal is the only event this listener acts on; load, error, click and impression
            // events are ignored.
            val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {

                override fun onInterstitialDisplayed(ad: Ad) {}
                // Navigation runs after the Facebook interstitial closes, using whichever
                // pendingScreen the last tap set.
                override fun onInterstitialDismissed(ad: Ad) {
                    if (pendingScreen.equals("a4")) {
                        val intent = Intent(this@CopyMainDashboard, CopyTxtFragment::class.java)
                        intent.putExtra("key", 1)
                        startActivity(intent)
                    } else if (pendingScreen.equals("a5")) {
                        startActivity(
                            Intent(
                                this@CopyMainDashboard,
                                CopyTxtFragment::class.java
                            )
                        )
                    }
                }

                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
                override fun onAdLoaded(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            }
            interstitialAd!!.loadAd(
                interstitialAd!!.buildLoadAdConfig().withAdListener(interstitialAdListener).build()
            )
        }

        adsblock = findViewById<ImageView>(R.id.adsblock)
        // The ads-block icon opens VPayment.
        adsblock!!.setOnClickListener {
            startActivity(Intent(this@CopyMainDashboard, VPayment::class.java))
        }


        more = findViewById<ImageView>(R.id.more)
        rate = findViewById<ImageView>(R.id.rate)
        // The more icon opens the popup menu built by more, anchored to the tapped view.
        more!!.setOnClickListener { v -> more(v) }
        // Two store views are started in turn: first the publisher listing, then this app's
        // details page. Each try falls back to a web address when no app handles the market:
        // scheme, which throws ActivityNotFoundException.
        rate!!.setOnClickListener {
            try {
                this@CopyMainDashboard.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example Studio")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                this@CopyMainDashboard.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/developer?id=Example Studio")
                    )
                )
            }
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.ralroren.copytextonscreen")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.ralroren.copytextonscreen")
                    )
                )
            }
        }
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        navigationView = findViewById<NavigationView>(R.id.navigation_view)
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer)
        // Any exception while setting the title, action bar or colour is swallowed. The drawer
        // setup below still calls supportActionBar!!, so it relies on setSupportActionBar having
        // succeeded.
        try {

            toolbar!!.title = this.resources.getString(R.string.app_name)
            setSupportActionBar(toolbar)
            toolbar!!.setTitleTextColor(resources.getColor(R.color.white))

        } catch (ignored: Exception) {
        }
        /* drawer set up */
        actionBarDrawerToggle = ActionBarDrawerToggle(
            this, drawerLayout,
            R.string.drawer_open, R.string.drawer_close
        )
        // Tints the drawer arrow to match the white toolbar title.
        actionBarDrawerToggle!!.drawerArrowDrawable.color = resources.getColor(R.color.white)

        // Registered as a drawer listener so the toolbar icon follows the drawer as it slides.
        drawerLayout!!.addDrawerListener(actionBarDrawerToggle!!)
        // syncState matches the icon to the drawer's current open or closed state, including a
        // state restored from a saved instance.
        actionBarDrawerToggle!!.syncState()
        // Shows the home button, which onOptionsItemSelected passes to the toggle.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        navigationView!!.setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener setOnNavigationItemSelectedListener@{ menuItem: MenuItem ->
            navigationMenu(
                menuItem
            )
            // Returning false leaves the tapped item unmarked in the drawer, and the drawer is not
            // closed here.
            false
        })

        // Built once here so onBackPressed only has to show it; a back press before this line had
        // run would hit closedialog!! while it was still null.
        closeDialog()
        startlayout = findViewById<RelativeLayout>(R.id.startlayout)
        // The start tile opens CopyMain, the screen that also owns the shared ads counter.
        startlayout!!.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    this@CopyMainDashboard,
                    CopyMain::class.java
                )
            )
        }
        saveNotes = findViewById<RelativeLayout>(R.id.lay_seved_note)
        // With ads off the tile navigates directly; otherwise it goes through adsDisplay, which
        // may show an interstitial first.
        saveNotes!!.setOnClickListener { view ->
            if (adsstatus) {
                startActivity(Intent(this@CopyMainDashboard, CopyTxtFragment::class.java))
            } else {
                pendingScreen = "a5"
                adsDisplay()
            }
        }

        favNotes = findViewById<RelativeLayout>(R.id.favlayout)
        // Favourites opens the same CopyTxtFragment screen as saved notes, with the extra "key"
        // set to 1.
        favNotes!!.setOnClickListener { view ->
            if (adsstatus) {
                val intent = Intent(this@CopyMainDashboard, CopyTxtFragment::class.java)
                intent.putExtra("key", 1)
                startActivity(intent)
            } else {
                pendingScreen = "a4"
                adsDisplay()
            }
        }
        descriptionlayout = findViewById<RelativeLayout>(R.id.descriptionlayout)
        descriptionlayout!!.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    this@CopyMainDashboard,
                    CopyDescription::class.java
                )
            )
        }
        convertlayout = findViewById<RelativeLayout>(R.id.convertlayout)
        convertlayout!!.setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    this@CopyMainDashboard,
                    CopyAllConverter::class.java
                )
            )
        }

        croplayout = findViewById<RelativeLayout>(R.id.croplayout)
        // The crop tile toggles the overlay service. On M and later without the overlay
        // permission, it shows the permission dialog and does nothing else on this tap.
        croplayout!!.setOnClickListener { v: View? ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this@CopyMainDashboard)) {
                    createCustomDialogForOverlayService()
                } else {

                    // isServiceRunning is cleared here before stopService, so the next tap takes
                    // the start path.
                    if (FullscreenOverlayService.isServiceRunning) {
                        FullscreenOverlayService.isServiceRunning = false
                        stopService(
                            Intent(
                                this@CopyMainDashboard,
                                FullscreenOverlayService::class.java
                            )
                        )
                    } else {
                        requestMediaProject()
                    }

                }
            } else {

                // Below M there is no runtime overlay check, so the tile goes straight to stopping
                // or starting the service.
                if (FullscreenOverlayService.isServiceRunning) {
                    FullscreenOverlayService.isServiceRunning = false
                    stopService(
                        Intent(
                            this@CopyMainDashboard,
                            FullscreenOverlayService::class.java
                        )
                    )
                } else {
                    requestMediaProject()
                }

            }


        }


    }

    /**
     * Builds the exit dialog that onBackPressed shows. Back can cancel it, which only dismisses
     * it, but touching outside cannot. The close icon and the close button both dismiss it and
     * finish the activity.
     */
    fun closeDialog() {
        closedialog =
            Dialog(
                this@CopyMainDashboard
            )
        closedialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        closedialog!!.setContentView(R.layout.closedialog)
        closedialog!!.setCanceledOnTouchOutside(false)
        closedialog!!.setCancelable(true)
        var close = closedialog!!.findViewById(R.id.close) as ImageView
        close.setOnClickListener { view: View? ->
            closedialog!!.dismiss()
            finish()
        }
        // Rows layout1 to layout7 each open the store page of another app in a new task, without
        // an animation.
        val layout1 = closedialog!!.findViewById(R.id.layout1) as RelativeLayout
        layout1.setOnClickListener { view: View? ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.RalroRen.signpdfdocument"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
        val layout2 = closedialog!!.findViewById(R.id.layout2) as RelativeLayout
        layout2.setOnClickListener { view: View? ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.awamisolution.invoicemaker"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
        val layout3 = closedialog!!.findViewById(R.id.layout3) as RelativeLayout
        layout3.setOnClickListener { view: View? ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralroren.fancynickname"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
        val layout4 = closedialog!!.findViewById(R.id.layout4) as RelativeLayout
        layout4.setOnClickListener { view: View? ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralroren.screenrecorderscreencapture"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
        val layout5 = closedialog!!.findViewById(R.id.layout5) as RelativeLayout
        layout5.setOnClickListener { view: View? ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralroren.livemicrophonemic"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
        val layout6 = closedialog!!.findViewById(R.id.layout6) as RelativeLayout
        layout6.setOnClickListener { view: View? ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralroren.bluetoothdevicefinder"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
        val layout7 = closedialog!!.findViewById(R.id.layout7) as RelativeLayout
        layout7.setOnClickListener { view: View? ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralroren.pdftoslideshow"))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
        // rate builds its link from packageName, so it points at whatever package this build runs
        // as, while more opens the publisher listing.
        val rate = closedialog!!.findViewById(R.id.rate) as AppCompatButton
        val more = closedialog!!.findViewById(R.id.more) as AppCompatButton
        val closeb = closedialog!!.findViewById(R.id.closeb) as AppCompatButton
        rate.setOnClickListener { view: View? ->
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
        more.setOnClickListener { view: View? ->
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example Studio")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/developer?id=Example Studio")
                    )
                )
            }
        }
        closeb.setOnClickListener { view: View? ->
            closedialog!!.dismiss()
            finish()
        }
    }

    /**
     * The toggle consumes the home button to open or close the drawer; other items fall through to
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (actionBarDrawerToggle!!.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Handles drawer items; an id with no branch does nothing.
     */
    private fun navigationMenu(menuItem: MenuItem) {
        when (menuItem.itemId) {
            R.id.other_app -> {
                val uri = Uri.parse("market://search?q=pub:Example Studio")
                val gotoMarket = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(gotoMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")
                        )
                    )
                }
            }
            // Share sends the store link as plain text through a chooser, so the user always picks
            // the target app.
            R.id.share -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share")
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.ralroren.copytextonscreen"
                )
                startActivity(Intent.createChooser(intent, "Share via"))
            }
            R.id.rate -> {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=com.ralroren.copytextonscreen")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id=com.ralroren.copytextonscreen")
                        )
                    )
                }
            }
            // A failure to open the policy page, such as there being no browser, is only printed.
            R.id.privacy -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse("https://docs.example/privacy-policy")
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Opens the consent form again so the user can change their choices; a form error
            // shows as a short toast.
            R.id.cprivacy -> {
                googleMobileAdsConsentManager.showPrivacyOptionsForm(
                    this@CopyMainDashboard
                ) { formError: FormError? ->
                    if (formError != null) {
                        Toast.makeText(
                            this@CopyMainDashboard,
                            formError.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back does not leave the screen by itself; leaving goes through the exit dialog's close
        // controls.
        closedialog!!.show()
    }

    /**
     * The listener returns false for every item, after handling the more apps, policy and rate
     * entries.
     */
    fun more(v: View) {
        val popup = PopupMenu(this@CopyMainDashboard, v)
        popup.inflate(R.menu.more_menu)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.moreapps -> {
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pub:Example Studio")
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/developer?id=Example Studio")
                            )
                        )
                    }
                }

                R.id.policy -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse("https://docs.example/privacy-policy")
                    startActivity(intent)
                }

                R.id.rate -> {
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=com.ralroren.copytextonscreen")
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.ralroren.copytextonscreen")
                            )
                        )
                    }
                }
            }

            false
        }
        popup.show()
    }


    private fun createCustomDialogForOverlayService() {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // The content view is passed only so inflate can work out layout params; attachToRoot
        // false leaves adding the view to the dialog.
        val viewGroup: ViewGroup = findViewById(android.R.id.content)

        val dialogView: View = LayoutInflater.from(this)
            .inflate(R.layout.overlaydialog, viewGroup, false)

        val overlayPermCB: CheckBox = dialogView.findViewById<CheckBox>(R.id.overlayPermCB)

        val allowPermission: TextView = dialogView.findViewById<TextView>(R.id.allowOverlayPermission)
        // The allow action runs the permission check first and then closes this dialog.
        allowPermission.setOnClickListener {
            checkOverlayPermission()
            overlayDialog!!.dismiss()
        }

        builder.setView(dialogView)
        overlayDialog = builder.create()
        // The dialog cannot be cancelled, so the allow button is the only way to close it. The
        // dialog is kept in overlayDialog so that button's listener can dismiss it.
        overlayDialog!!.setCancelable(false)
        overlayDialog!!.show()


    }

    /**
     * On M and later without the permission, opens the system overlay settings page for this
     * package with request code 0. When the permission is already there, or below M, it goes
     * straight on to requestMediaProject.
     */
    private fun checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                val intent: Intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(intent, 0)
            } else {
                // permission already granted

                requestMediaProject()

            }
        } else {
            // permission already granted


            requestMediaProject()

        }
    }

    /**
     * A grant kept in FullscreenOverlayService.mIntent lets the service start without the system
     * capture prompt. Otherwise the prompt's result arrives in the init callback, which saves it
     * and starts the service.
     */
    private fun requestMediaProject() {

        if (FullscreenOverlayService.mIntent != null) {
            startService(Intent(this, FullscreenOverlayService::class.java))
        } else {
            val mProjectionManager = getSystemService(
                Context.MEDIA_PROJECTION_SERVICE
            ) as MediaProjectionManager

            resultLauncher.launch(mProjectionManager.createScreenCaptureIntent())
        }

    }

}
