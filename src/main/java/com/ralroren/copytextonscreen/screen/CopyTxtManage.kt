/*
 * Shows the text passed in through the launching intent in an editable field and lets the user
 * select, copy, share, translate or save it. When the saved "status" preference is false, it loads
 * an adaptive AdMob banner with a Facebook banner as a fallback, and preloads AdMob and Facebook
 * interstitials. Save and translate then go through adsDisplay, which stores the wanted action in
 * pendingAction and runs it after an interstitial is dismissed, or at once when none can be shown.
 * When the flag is true, all ad setup is skipped and both actions run directly. Saving opens a
 * dialog that writes a date, title, text and favourite flag through CopyDBAccess.
 */
package com.ralroren.copytextonscreen.screen

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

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
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mannan.translateapi.TranslateAPI
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.data.CopyDBAccess
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences
import com.ralroren.copytextonscreen.translate.CopyLanguages

import java.util.Calendar
import java.util.Date
import java.util.Locale

class CopyTxtManage : AppCompatActivity() {
    private var edit_show_text: EditText? = null
    private var copylayout: RelativeLayout? = null
    private var selectalllayout: RelativeLayout? = null
    private var closelayout: RelativeLayout? = null
    /**
     * Select-all toggle: 0 means the next tap selects the whole text, and 1 means the next tap
     * collapses the selection to the start.
     */
    var selectAllState = 0
    /**
     * Holds the "text" intent extra. It may be null, and EditText.setText shows null as an empty
     * field.
     */
    private var rec_text: String? = null
    private var savedlayout: RelativeLayout? = null
    private var sharelayout: RelativeLayout? = null
    private var translatelayout: RelativeLayout? = null
    var banner_container: LinearLayout? = null
    var adContainerView: FrameLayout? = null
    var adView: AdView? = null
    var admobBanner: com.google.android.gms.ads.AdView? = null

    /**
     * Non-null only between a successful load and the moment the ad is shown. adsDisplay checks it
     * before the Facebook interstitial.
     */
    var admobIntrestial: InterstitialAd? = null
    /**
     * Read from the "status" preference in onCreate. When true, no ad objects are created, and the
     * lifecycle methods skip the banner calls.
     */
    var adsstatus:Boolean=false
    /**
     * The pending action that runs after an interstitial: "a1" opens the save dialog and "a2"
     * opens the language picker.
     */
    var pendingAction: String? = null
    /**
     * Favourite flag passed as a string to insert_text, either "1" or "0". saveDialog resets it
     * for each dialog.
     */
    var fav: String = ""
    /**
     * Facebook interstitial created once in onCreate. Its dismissal listener there runs
     * pendingAction.
     */
    var interstitialAd: com.facebook.ads.InterstitialAd? = null
    var subscribePerrfrences: SubscribePerrfrences? = null


    /**
     * Banners are only destroyed when ads were set up. Clearing the static copyLanguages drops the
     * picker reference held past this activity.
     */
    override fun onDestroy() {
        if (!adsstatus){
        admobBanner?.destroy()
        adView?.destroy()}
        copyLanguages = null
        super.onDestroy()    }

    /**
     * Resumes the AdMob banner only when ads are enabled, matching onPause.
     */
    override fun onResume() {
        if (!adsstatus){
        admobBanner?.resume()}
        super.onResume()    }

    override fun onPause() {
        if (!adsstatus){
        admobBanner?.pause()}
        super.onPause()    }

    /**
     * Converts the container width from pixels to dp for the adaptive banner. Example: a 1080 px
     * container at density 2.625 gives 411 dp.
     */
    private val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // Read inside adContainerView.post in onCreate, so the container has normally been
            // laid out by then.
            var adWidthPixels = adContainerView!!.width.toFloat()
            // A width of 0 means the container is not yet measured, so the full screen width is
            // used instead.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Runs the action held in pendingAction. When an ad is shown, the action waits until it
     * is dismissed. When no ad can be shown, the action runs at once. Every path starts a new
     * AdMob interstitial load so the next tap has one ready.
     */
    fun adsDisplay() {
        // Each branch builds its own request for the next AdMob interstitial load.
        var adsRequest: AdRequest
        if (admobIntrestial != null) {
            // Shows the AdMob ad. The callback set next reloads an ad and runs the pending action
            // on dismissal.
            admobIntrestial!!.show(this)
            adsRequest = AdRequest.Builder().build()
            admobIntrestial!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Starts a fresh load so a later tap can use AdMob again. Until it finishes,
                    // admobIntrestial stays null and adsDisplay falls through to the Facebook
                    // branch.
                    InterstitialAd.load(this@CopyTxtManage, this@CopyTxtManage.resources.getString(R.string.admobintrestial), adsRequest, object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            admobIntrestial = interstitialAd
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            admobIntrestial = null
                        }
                    })
                    // Same dispatch as the other branches: "a1" opens the save dialog, "a2" opens
                    // the language picker.
                    if (pendingAction == "a1") {
                        saveDialog()
                    } else if (pendingAction == "a2") {
                        copyLanguages = CopyLanguages(this@CopyTxtManage)
                        copyLanguages!!.show(this@CopyTxtManage.supportFragmentManager, "All CopyModelLanguages")
                    }
                }

                override fun onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears, so a used ad is never shown again.
                    admobIntrestial = null
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
            })
        } else if (interstitialAd != null) {
            if (interstitialAd!!.isAdLoaded) {
                // A loaded but invalidated Facebook ad is not shown. The action runs at once while
                // an AdMob reload starts.
                if (interstitialAd!!.isAdInvalidated) {
                    adsRequest = AdRequest.Builder().build()
                    InterstitialAd.load(this, resources.getString(R.string.admobintrestial), adsRequest, object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            admobIntrestial = interstitialAd
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            admobIntrestial = null
                        }
                    })
                    if (pendingAction == "a1") {
                        saveDialog()
                    } else if (pendingAction == "a2") {
                        copyLanguages = CopyLanguages(this)
                        copyLanguages!!.show(supportFragmentManager, "All CopyModelLanguages")
                    }
                } else {
                    // The pending action here runs from onInterstitialDismissed in the listener
                    // set up in onCreate, not from this method.
                    interstitialAd!!.show()
                }
            } else {
                // The Facebook ad has not loaded yet, so the action runs without any ad.
                adsRequest = AdRequest.Builder().build()
                InterstitialAd.load(this, resources.getString(R.string.admobintrestial), adsRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        admobIntrestial = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        admobIntrestial = null
                    }
                })
                if (pendingAction == "a1") {
                    saveDialog()
                } else if (pendingAction == "a2") {
                    copyLanguages = CopyLanguages(this)
                    copyLanguages!!.show(supportFragmentManager, "All CopyModelLanguages")
                }
            }
        } else {
            // Neither interstitial object exists, so the action runs at once after starting an
            // AdMob load.
            adsRequest = AdRequest.Builder().build()
            InterstitialAd.load(this, resources.getString(R.string.admobintrestial), adsRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    admobIntrestial = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    admobIntrestial = null
                }
            })
            if (pendingAction == "a1") {
                saveDialog()
            } else if (pendingAction == "a2") {
                copyLanguages = CopyLanguages(this)
                copyLanguages!!.show(supportFragmentManager, "All CopyModelLanguages")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copytxtmanager)
        // Publishes this activity in the companion object so it can be reached without an instance
        // reference.
        copyTxtManage = this
        banner_container = findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)
        val adsRequest: AdRequest
        SubscribePerrfrences.init(this)
        // Defaults to false, so ads are enabled unless the preference was saved as true.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            banner_container!!.visibility = View.GONE
            adContainerView!!.visibility = View.GONE
        } else {
            // The initialization callback is empty, so ad loading below starts without waiting for
            // it.
            MobileAds.initialize(this) { initializationStatus: InitializationStatus? -> }
            // Posting delays banner creation until after layout, so adSize can read a measured
            // container width.
            adContainerView!!.post {
                admobBanner = com.google.android.gms.ads.AdView(this@CopyTxtManage)
                admobBanner!!.adUnitId = getString(R.string.admobbanner)
                // Empties the container before adding the single AdMob banner view.
                adContainerView!!.removeAllViews()
                adContainerView!!.addView(admobBanner)
                admobBanner!!.adSize = this@CopyTxtManage.adSize
                val adRequest = AdRequest.Builder().build()
                admobBanner!!.loadAd(adRequest)
                admobBanner!!.adListener = object : AdListener() {
                    // A loaded AdMob banner shows its container and hides the Facebook container.
                    override fun onAdLoaded() {
                        if (adContainerView != null) {
                            adContainerView!!.visibility = View.VISIBLE
                        }
                        banner_container!!.visibility = View.GONE
                    }

                    // On an AdMob failure, the Facebook container is made visible and a 50-dp-high
                    // Facebook banner is added to it.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        if (adContainerView != null) {
                            adContainerView!!.visibility = View.GONE
                        }
                        banner_container!!.visibility = View.VISIBLE
                        // fall back to a Facebook banner when the AdMob banner fails
                        adView = AdView(this@CopyTxtManage, resources.getString(R.string.facebookbanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
                        banner_container!!.addView(adView)
                        val listener: com.facebook.ads.AdListener = object : com.facebook.ads.AdListener {
                            // A Facebook error changes nothing, so banner_container stays visible
                            // without a loaded ad.
                            override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
                            override fun onAdLoaded(ad: Ad) {
                                if (adContainerView != null) {
                                    adContainerView!!.visibility = View.GONE
                                }
                                banner_container!!.visibility = View.VISIBLE
                            }

                            override fun onAdClicked(ad: Ad) {}
                            override fun onLoggingImpression(ad: Ad) {}
                        }
                        adView!!.loadAd(adView!!.buildLoadAdConfig().withAdListener(listener).build())
                    }

                    override fun onAdClosed() {}
                }
            }
        }
        if (!adsstatus) {
            adsRequest = AdRequest.Builder().build()
            // Preloads an AdMob interstitial at start, so the first save or translate tap can show
            // one.
            InterstitialAd.load(
                    this@CopyTxtManage,
                    resources.getString(R.string.admobintrestial),
                    adsRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            admobIntrestial = interstitialAd
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            admobIntrestial = null
                        }
                    }
            )
            interstitialAd = com.facebook.ads.InterstitialAd(this@CopyTxtManage, resources.getString(R.string.facebookintrestial))
            val listener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onLoggingImpression(ad: Ad) {}
                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
                override fun onInterstitialDisplayed(ad: Ad) {}
                // Runs the pending action once the Facebook interstitial shown by adsDisplay is
                // closed.
                override fun onInterstitialDismissed(ad: Ad) {
                    if (pendingAction == "a1") {
                        saveDialog()
                    } else if (pendingAction == "a2") {
                        copyLanguages = CopyLanguages(this@CopyTxtManage)
                        copyLanguages!!.show(this@CopyTxtManage.supportFragmentManager, "All CopyModelLanguages")
                    }
                }

                override fun onAdLoaded(ad: Ad) {}
                override fun onAdClicked(ad: Ad) {}
            }
            interstitialAd!!.loadAd(interstitialAd!!.buildLoadAdConfig().withAdListener(listener).build())
        }
        // The text field is filled from the "text" extra before any listener is attached.
        rec_text = intent.getStringExtra("text")
        edit_show_text = findViewById(R.id.edit_show_text)
        copylayout = findViewById(R.id.copylayout)
        selectalllayout = findViewById(R.id.selectalllayout)
        closelayout = findViewById(R.id.closelayout)
        savedlayout = findViewById(R.id.savedlayout)
        sharelayout = findViewById(R.id.sharelayout)
        edit_show_text!!.setText(rec_text)
        selectalllayout!!.setOnClickListener(View.OnClickListener {
            if (selectAllState == 0) {
                edit_show_text!!.requestFocus()
                edit_show_text!!.selectAll()
                selectAllState = 1
            } else {
                // Turns off select-on-focus and moves the caret to position 0, which clears the
                // selection made by the first tap.
                edit_show_text!!.setSelectAllOnFocus(false)
                edit_show_text!!.setSelection(0)
                selectAllState = 0
            }
        })

        // ---------------------------copy text layout -----------------------------------------
        copylayout!!.setOnClickListener(View.OnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the current field content, including any user edits or appended translation,
            // not the original extra.
            val clip = ClipData.newPlainText("Your text", edit_show_text!!.text.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this@CopyTxtManage, "Text Copied", Toast.LENGTH_SHORT).show()
        })

        // --------------------------close layout ------------------------------------------------
        closelayout!!.setOnClickListener(View.OnClickListener { finish() })

        // ----------------------------save text layout -----------------------------------------
        savedlayout!!.setOnClickListener(View.OnClickListener {
            // With ads disabled, the save dialog opens directly. Otherwise the action is stored
            // and adsDisplay decides when it runs.
            if (adsstatus) {
                saveDialog()
            } else {
                pendingAction = "a1"
                adsDisplay()
            }
        })

        // ----------------------------share layout --------------------------------------------
        sharelayout!!.setOnClickListener(View.OnClickListener {
            // Shares the current field text followed by a promotional line and the store link,
            // through a system chooser.
            val shareString = edit_show_text!!.text.toString()
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val shareBodyText = "https://play.google.com/store/apps/details?id=com.ralroren.copytextonscreen"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Keep Link App")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "$shareString\nI am using this app for copy any text from screen:\n$shareBodyText")
            startActivity(Intent.createChooser(sharingIntent, "Share via"))
        })
        translatelayout = findViewById(R.id.translatelayout)
        translatelayout!!.setOnClickListener(View.OnClickListener {
            // Same pattern as save: the language picker opens directly when ads are disabled, or
            // runs as pending action "a2".
            if (adsstatus) {
                copyLanguages = CopyLanguages(this@CopyTxtManage)
                copyLanguages!!.show(supportFragmentManager, "All CopyModelLanguages")
            } else {
                pendingAction = "a2"
                adsDisplay()
            }
        })
    }

    /**
     * Sends the field text to TranslateAPI with "auto" as the source and languagecode as the
     * target. A progress dialog stays up until either callback fires.
     */
    fun translate(languagecode: String) {
        val pd = ProgressDialog(this@CopyTxtManage)
        pd.setTitle("Translating...")
        pd.show()
        val sourceText = edit_show_text!!.text.toString()
        val translateAPI = TranslateAPI(
                "auto",
                languagecode,
                sourceText
        )
        translateAPI.setTranslateListener(object : TranslateAPI.TranslateListener {
            override fun onSuccess(translatedText: String) {
                val textoutput: String?
                textoutput = edit_show_text!!.text.toString() + "\n\nTranslated :\n\n" + translatedText
                edit_show_text!!.setText(textoutput)
                pd.dismiss()
            }

            // On failure, the field is left unchanged and the progress dialog is dismissed before
            // the toast.
            override fun onFailure(ErrorText: String) {
                Log.d("TAG", "onFailure: Error$ErrorText")
                pd.dismiss()
                Toast.makeText(this@CopyTxtManage, "Translation failed", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Builds a cancelable dialog prefilled with today's date and the current field text, and
     * inserts a row when the add button passes validation.
     */
    private fun saveDialog() {
        val inflater = this
            ?.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.copysavedialog, null)
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setView(view)
        alertDialog.setCancelable(true)
        val date = Date()
        // The pattern gives the full month name, the unpadded day and a four-digit year, with a
        // trailing space. The label reads as weekday, month day, year.
        val cs = DateFormat.format("MMMM d, yyyy ", date.time)
        val c = Calendar.getInstance()
        // The weekday name comes from the default locale, so its language follows the device
        // setting.
        val dayofTheWeek = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
        val txt_date = view.findViewById<TextView>(R.id.date)
        txt_date.text = "$dayofTheWeek, $cs"
        view.findViewById<View>(R.id.close).setOnClickListener { alertDialog.dismiss() }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { alertDialog.dismiss() }
        val txt_title = view.findViewById<EditText>(R.id.title)
        val txt_desc = view.findViewById<EditText>(R.id.desc)
        txt_title.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        txt_title.imeOptions = EditorInfo.IME_ACTION_NEXT
        txt_desc.imeOptions = EditorInfo.IME_ACTION_DONE
        // Title and description both start as the full field text, so the user usually shortens
        // the title.
        txt_title.setText(edit_show_text!!.text.toString())
        txt_desc.setText(edit_show_text!!.text.toString())
        val switchMaterial = view.findViewById<SwitchMaterial>(R.id.fav_switch)
        // Each dialog starts with the switch off, so an untouched switch saves "0".
        fav = "0"
        switchMaterial.setOnCheckedChangeListener { compoundButton, b ->
            fav = if (b) "1" else "0"
        }
        val btn_add = view.findViewById<AppCompatButton>(R.id.btn_add)
        btn_add.setOnClickListener(View.OnClickListener {
            // The stored date is the label text read at click time, not a timestamp.
            val date = txt_date.text.toString()
            val title = txt_title.text.toString()
            // An empty title shows a toast and an inline error. An empty description shows only
            // the inline error. The dialog stays open in both cases.
            if (title.length == 0) {
                Toast.makeText(this@CopyTxtManage, "Please enter title", Toast.LENGTH_SHORT).show()
                txt_title.error = "Please enter title"
                txt_title.isFocusable = true
                return@OnClickListener
            }
            val desc = txt_desc.text.toString()
            if (desc.length == 0) {
                txt_desc.error = "Please enter text, or past"
                txt_desc.isFocusable = true
                return@OnClickListener
            }
            // The database is opened and closed around each single insert.
            val databaseAccess = CopyDBAccess.getInstance(this@CopyTxtManage)
            databaseAccess.open()
            databaseAccess.insert_text(date, title, desc, fav)
            databaseAccess.close()
            Toast.makeText(this@CopyTxtManage, "Text has been saved successfully", Toast.LENGTH_SHORT).show()
            alertDialog.dismiss()
        })
        alertDialog.show()
    }

    companion object {
        /**
         * copyLanguages holds the language picker last opened. Every open replaces it, and
         * onDestroy clears it.
         */
        var copyLanguages: CopyLanguages? = null
        var copyTxtManage: CopyTxtManage? = null
    }
}
