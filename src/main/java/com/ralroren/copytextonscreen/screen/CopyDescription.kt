/*
 * Shows the description folders stored in the local database as a three-column grid and lets the
 * user add a folder through a dialog. On create it reads the "status" flag from
 * SubscribePerrfrences: when true, both ad containers are hidden and no ad is requested. Otherwise
 * an adaptive AdMob banner is loaded, and if that fails a Facebook banner is loaded into a second
 * container instead. The same flag gates the banner's pause, resume and destroy calls. Each
 * database use opens CopyDBAccess, queries or inserts, and closes it again; after an insert the
 * grid is rebuilt.
 */
package com.ralroren.copytextonscreen.screen

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.ralroren.copytextonscreen.binding.DescriptionFolderAdapter
import com.ralroren.copytextonscreen.data.CopyDBAccess
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences

class CopyDescription : AppCompatActivity() {
    var recyclerView: RecyclerView? = null
    var notext: TextView? = null
    var adView: AdView? = null
    var add: FloatingActionButton? = null
    var back: ImageView? = null
    private var banner_container: LinearLayout? = null
    var admobBanner: com.google.android.gms.ads.AdView? = null
    private var adContainerView: FrameLayout? = null
    /**
     * True when the stored "status" flag is set; then no banner is created, so the lifecycle
     * methods skip every ad call.
     */
    var adsstatus = false
    var subscribePerrfrences: SubscribePerrfrences? = null
    override fun onDestroy() {
        // Both banners are released only when ads were enabled; either may still be null if its
        // load never started, hence the safe calls.
        if(!adsstatus)
        {
            admobBanner?.destroy()
            adView?.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        if(!adsstatus) {
            admobBanner?.resume()
        }
        super.onResume()
    }

    override fun onPause() {
        if(!adsstatus) {
            admobBanner?.pause()
        }
        super.onPause()
    }
    /**
     * Computes the adaptive banner width in dp from the container's width in pixels; for example,
     * a 1080 px container at density 2.75 gives 392 dp after truncation.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density

        var adWidthPixels = adContainerView!!.width.toFloat()

        // A width of 0 means the container has not been laid out yet, so the full screen width is
        // used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copydescription)
        banner_container = findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)
        SubscribePerrfrences.init(this)
        // Defaults to false when the key is absent, so ads are shown until the flag is written as
        // true.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            banner_container!!.visibility = View.GONE
            adContainerView!!.visibility = View.GONE
        } else {
            MobileAds.initialize(this) {}

            adContainerView = findViewById(R.id.ad_view_container)
            // Posting delays banner setup until after layout, so getAdSize can read the
            // container's measured width.
            adContainerView!!.post {
                admobBanner = com.google.android.gms.ads.AdView(this)
                admobBanner!!.adUnitId = resources.getString(R.string.admobbanner)
                // Clears any earlier child so only this banner sits in the container.
                adContainerView!!.removeAllViews()
                adContainerView!!.addView(admobBanner)
                val adSize = getAdSize()
                // The size is set before loadAd is called, since the banner needs it to request an
                // ad.
                admobBanner!!.adSize = adSize
                val adRequest = AdRequest.Builder().build()
                admobBanner!!.loadAd(adRequest)
                admobBanner!!.setAdListener(object : AdListener() {
                    override fun onAdLoaded() {
                        // On success the AdMob container is shown and the Facebook container
                        // hidden.
                        adContainerView?.visibility = View.VISIBLE
                        banner_container!!.visibility = View.GONE
                        // Code to be executed when an ad finishes loading.
                    }

                    // Fallback path: hides the AdMob container and requests a Facebook banner 50
                    // dp tall inside banner_container.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        adContainerView?.visibility = View.GONE
                        banner_container!!.visibility = View.VISIBLE
                        adView = AdView(
                            this@CopyDescription,
                            resources.getString(R.string.facebookbanner),
                            com.facebook.ads.AdSize.BANNER_HEIGHT_50
                        )
                        banner_container!!.addView(adView)

                        // Request an ad
                        adView!!.loadAd(
                            adView!!.buildLoadAdConfig()
                                .withAdListener(object : com.facebook.ads.AdListener {
                                    override fun onError(ad: Ad, adError: AdError) {
                                        // Ad error callback
                                    }

                                    override fun onAdLoaded(ad: Ad) {
                                        // Ad loaded callback
                                        adContainerView?.visibility = View.GONE
                                        banner_container!!.visibility = View.VISIBLE
                                    }

                                    override fun onAdClicked(ad: Ad) {
                                        // Ad clicked callback
                                    }

                                    override fun onLoggingImpression(ad: Ad) {
                                        // Ad impression logged callback
                                    }
                                })
                                .build()
                        )
                        // Code to be executed when an ad request fails.
                    }

                    override fun onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }
                })
            }


        }
        add = findViewById(R.id.add)
        add!!.setOnClickListener {
            val dialog = Dialog(
                this@CopyDescription
            )
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.folderdialog)
            // Touching outside the dialog does not close it, but the back button does.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            val close = dialog.findViewById<ImageView>(R.id.close)
            val title = dialog.findViewById<EditText>(R.id.title)
            val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btn_cancel)
            val btnadd = dialog.findViewById<AppCompatButton>(R.id.btn_add)
            btnadd.setOnClickListener {

                val ctx:Context=this@CopyDescription
                val copyDBAccess: CopyDBAccess = CopyDBAccess.getInstance(ctx)
                copyDBAccess.open()
                openOrCreateDatabase("copytextonscreen.db",MODE_PRIVATE, null).close()
                // An empty name sets an error on the field and leaves the dialog open; the
                // database is closed after either branch.
                if (TextUtils.isEmpty(title.text.toString())){
                    title.error = "Enter Folder Name ..."
                }else{
                    copyDBAccess.insertDescriptionFolder(title.text.toString())
                    Toast.makeText(ctx,"Folder Created Successfully",Toast.LENGTH_SHORT).show()
                    // Reloads the grid so the new folder shows up before the dialog closes.
                    allDescription()
                    dialog.dismiss()
                }
                copyDBAccess.close()
            }
            btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            close.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
        notext = findViewById(R.id.notext)
        recyclerView = findViewById(R.id.recyclerview)
        allDescription()
        back = findViewById(R.id.back)
        back!!.setOnClickListener {
            finish()
        }
    }

    /**
     * Loads all description folders and binds them to the grid, or shows the empty-state text when
     * there are none.
     */
    private fun allDescription() {

        val context: Context = this@CopyDescription
        val copyDBAccess: CopyDBAccess = CopyDBAccess.getInstance(context)
        copyDBAccess.open()
        // When folders exist this handle is passed to the adapter and left open for it; it is
        // closed here only in the empty case.
        val database = openOrCreateDatabase("copytextonscreen.db", MODE_PRIVATE, null)
        val folders = copyDBAccess.getDescription()
        if (folders.size > 0){
            notext!!.visibility = View.GONE
            val folderAdapter = DescriptionFolderAdapter(folders, database, context)
            copyDBAccess.close()
            recyclerView!!.setHasFixedSize(true)
            // Lays the folders out three per row.
            val layoutManager = GridLayoutManager(context, 3)
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = folderAdapter
        }else{
            notext!!.visibility = View.VISIBLE
            copyDBAccess.close()
            database.close()
        }
    }
}
