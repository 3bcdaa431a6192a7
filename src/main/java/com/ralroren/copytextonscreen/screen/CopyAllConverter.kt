/*
 * Lists the files of one chosen type (pdf, txt or html) found anywhere under the "Description
 * Translation" folder in the public Documents directory, and shows a banner ad unless the stored
 * "status" flag is true. onCreate reads that flag and, when ads are on, builds an AdMob banner
 * once the container is laid out, falling back to a Facebook banner if AdMob fails. It then wires
 * three tab views that restyle themselves, set fileType and call showList. showList scans on a
 * background thread through the recursive searchFiles, which fills arrayList, and on the UI thread
 * either shows a new AllConverterAdapter or an empty state whose icon matches the type. fileType
 * and arrayList are shared by the tabs, the scan and the adapter, so fileType must be set before
 * showList is called.
 */
package com.ralroren.copytextonscreen.screen

import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.binding.AllConverterAdapter
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences
import java.io.File
import java.util.ArrayList

class CopyAllConverter : AppCompatActivity() {

    var pdf: TextView? = null
    var txt: TextView? = null
    var html: TextView? = null
    private var recyclerView: RecyclerView? = null
    var conversionTextView: TextView? = null
    var emptyIcon: ImageView? = null
    var emptyText: TextView? = null
    /**
     * Replaced by "pdf" in onCreate before the first scan; searchFiles uses it as a name suffix
     * and onPostExecute uses it to pick the empty-state icon.
     */
    var fileType = "xml"
    var progress: ProgressBar? = null
    var loadingText: TextView? = null
    var backImageView: ImageView? = null
    var translationFolder: File? = null
     /**
      * Holds the full paths gathered by searchFiles; each scan swaps in a new list before filling
      * it.
      */
     var arrayList = ArrayList<String>()
     var adContainerView: FrameLayout? = null
     var admobBanner: AdView? = null
     var adView: com.facebook.ads.AdView? = null
     /**
      * Read from the "status" preference in onCreate; when true no ad views are built and the
      * lifecycle overrides make no ad calls.
      */
     var adsstatus = false
     var banner_container: LinearLayout? = null
     var subscribePerrfrences: SubscribePerrfrences? = null
     private var myAdapter: AllConverterAdapter? = null
    /**
     * Each banner is null-checked because the Facebook view exists only after an AdMob failure,
     * and the AdMob view only after the posted runnable has run.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            if (admobBanner != null) admobBanner!!.destroy()
            if (adView != null) adView!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * Only the AdMob banner is resumed and paused here; the Facebook banner gets no lifecycle
     * calls apart from destroy.
     */
    override fun onResume() {
        if (!adsstatus) {
            if (admobBanner != null) admobBanner!!.resume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (!adsstatus) {
            if (admobBanner != null) admobBanner!!.pause()
        }
        super.onPause()
    }


    /**
     * Converts the container width from pixels to dp for the adaptive size, for example 1080 px at
     * density 2.75 gives 392.7, which toInt truncates to 392 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adContainerView!!.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.allconverter)
        banner_container = findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)
        SubscribePerrfrences.init(this)
        // The !! throws if readbool gives back null, so this line relies on the call returning a
        // value for the key or the default.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            banner_container!!.visibility = View.GONE
            adContainerView!!.visibility = View.GONE
        } else {
            MobileAds.initialize(this) {}
            adContainerView = findViewById(R.id.ad_view_container)
            // Posting waits until the container has been laid out, so getAdSize can read a real
            // width instead of falling back to the screen width.
            adContainerView!!.post(Runnable {
                admobBanner = AdView(this@CopyAllConverter)
                admobBanner!!.adUnitId = getString(R.string.admobbanner)
                // Clearing first leaves this new banner as the container's only child.
                adContainerView!!.removeAllViews()
                adContainerView!!.addView(admobBanner)
                val adSize = getAdSize()
                admobBanner!!.adSize = adSize
                val adRequest = AdRequest.Builder().build()
                admobBanner!!.loadAd(adRequest)
                admobBanner!!.adListener = object : com.google.android.gms.ads.AdListener() {
                    override fun onAdLoaded() {
                        adContainerView?.visibility = View.VISIBLE
                        banner_container!!.visibility = View.GONE
                    }

                    // On AdMob failure the AdMob container is hidden and a Facebook banner is
                    // added to banner_container, which is shown in its place.
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        adContainerView?.visibility = View.GONE
                        banner_container!!.visibility = View.VISIBLE
                        // Fall back to a Facebook banner when AdMob has nothing to show
                        adView = com.facebook.ads.AdView(
                            this@CopyAllConverter,
                            resources.getString(R.string.facebookbanner),
                            com.facebook.ads.AdSize.BANNER_HEIGHT_50
                        )
                        banner_container!!.addView(adView)
                        val adListener: com.facebook.ads.AdListener =
                            object : com.facebook.ads.AdListener {
                                override fun onLoggingImpression(ad: Ad) {}

                                // A successful Facebook load keeps the AdMob container hidden and
                                // the Facebook container visible.
                                override fun onAdLoaded(ad: Ad) {
                                    adContainerView?.visibility = View.GONE
                                    banner_container!!.visibility = View.VISIBLE
                                }
                                override fun onAdClicked(ad: Ad) {}
                                override fun onError(ad: Ad, adError: AdError) {
                                }
                            }
                        adView!!.loadAd(adView!!.buildLoadAdConfig().withAdListener(adListener).build())
                    }

                    override fun onAdClosed() {}
                }
            })
        }


        pdf = findViewById(R.id.pdf)
        txt = findViewById(R.id.txt)
        html = findViewById(R.id.html)
        recyclerView = findViewById(R.id.recyclerView)
        conversionTextView = findViewById(R.id.conversionTextView)
        emptyIcon = findViewById(R.id.anim)
        emptyText = findViewById(R.id.txta)
        progress = findViewById(R.id.progress)
        loadingText = findViewById(R.id.txt2)
        backImageView = findViewById(R.id.back)
        backImageView!!.setOnClickListener {
            finish()
        }


         // Sets the same look as a tap on the pdf tab, so the screen opens on the PDF list.
         pdf!!.setBackgroundResource(R.drawable.click1)
         pdf!!.setTextColor(resources.getColor(R.color.white))

         txt!!.setBackgroundResource(R.drawable.click2)
         txt!!.setTextColor(resources.getColor(R.color.black))

         html!!.setBackgroundResource(R.drawable.click2)
         html!!.setTextColor(resources.getColor(R.color.black))

         fileType = "pdf"
         showList()

        // Each tab handler marks itself as selected (click1, white text), marks the other two as
        // unselected (click2, black text), sets fileType and starts a new scan.
        pdf!!.setOnClickListener {
            pdf!!.setBackgroundResource(R.drawable.click1)
            pdf!!.setTextColor(resources.getColor(R.color.white))

            txt!!.setBackgroundResource(R.drawable.click2)
            txt!!.setTextColor(resources.getColor(R.color.black))

            html!!.setBackgroundResource(R.drawable.click2)
            html!!.setTextColor(resources.getColor(R.color.black))

            fileType="pdf"
            showList()
        }


        txt!!.setOnClickListener {
            pdf!!.setBackgroundResource(R.drawable.click2)
            pdf!!.setTextColor(resources.getColor(R.color.black))

            txt!!.setBackgroundResource(R.drawable.click1)
            txt!!.setTextColor(resources.getColor(R.color.white))

            html!!.setBackgroundResource(R.drawable.click2)
            html!!.setTextColor(resources.getColor(R.color.black))

            fileType="txt"
            showList()
        }



        html!!.setOnClickListener {
            pdf!!.setBackgroundResource(R.drawable.click2)
            pdf!!.setTextColor(resources.getColor(R.color.black))

            txt!!.setBackgroundResource(R.drawable.click2)
            txt!!.setTextColor(resources.getColor(R.color.black))

            html!!.setBackgroundResource(R.drawable.click1)
            html!!.setTextColor(resources.getColor(R.color.white))

            fileType="html"
            showList()
        }

    }
    /**
     * Every call starts a new AsyncTask: the spinner is shown, the tree is scanned off the UI
     * thread, and the result is applied on the UI thread.
     */
    private fun showList() {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun onPreExecute() {
              // Shows the spinner and loading text and hides the empty state before the scan
              // starts.
              runOnUiThread {
                    progress?.visibility = View.VISIBLE
                  loadingText?.visibility = View.VISIBLE
                  emptyIcon?.visibility = View.GONE
                  emptyText?.visibility = View.GONE

                }
                super.onPreExecute()
            }

            override fun doInBackground(vararg p0: Void?): Void? {
                try {
                    // A new list is filled, so switching tabs never mixes results from an earlier
                    // type, and the list that the shown adapter holds is left alone.
                    arrayList = ArrayList()
                    // Fixed folder: the public Documents directory plus "/Description
                    // Translation"; all of its subfolders are searched too.
                    translationFolder = File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS
                        ).toString() + "/Description Translation"
                    )
                    // If the folder does not exist, listFiles gives null, nothing is added, and
                    // onPostExecute shows the empty state.
                    searchFiles(translationFolder!!)
                } catch (e: Exception) {
                    Log.e("morgan", e.toString())
                    Toast.makeText(
                        this@CopyAllConverter,
                        "File Have Some Issue Try Again",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                try {
                    // A non-empty list shows the results; an empty one shows the empty state with
                    // an icon for the current type.
                    if (arrayList.size != 0) {
                        progress?.visibility = View.GONE
                        loadingText?.visibility = View.GONE

                        emptyText?.visibility = View.GONE
                        emptyIcon?.visibility = View.GONE

                        // The layout manager and adapter are set again on each scan, so the list
                        // always reflects the latest tab.
                        recyclerView!!.setHasFixedSize(true)
                        recyclerView!!.layoutManager = LinearLayoutManager(this@CopyAllConverter)
                        // A new adapter is built on each tab switch and is passed the list that
                        // the scan filled.
                        myAdapter = AllConverterAdapter(arrayList, this@CopyAllConverter,fileType)
                        recyclerView!!.adapter = myAdapter
                    }
                    else {
                            // Removing the adapter stops rows from the previous tab from staying
                            // visible behind the empty state.
                            recyclerView!!.adapter = null

                            // Any fileType other than "pdf" or "txt" falls through to the html icon.
                            if(fileType.equals("pdf")){
                                emptyIcon?.setImageResource(R.drawable.ic_pdf_type)

                            }else if(fileType.equals("txt")){
                                emptyIcon?.setImageResource(R.drawable.ic_txt_type)

                            }else{
                                emptyIcon?.setImageResource(R.drawable.ic_html_type)
                            }
                            emptyIcon?.visibility = View.VISIBLE
                            emptyText?.visibility = View.VISIBLE

                            progress?.visibility = View.GONE
                            loadingText?.visibility = View.GONE

                    }



                } catch (e: Exception) {
                       // Any exception while showing results falls back to the empty state and a
                       // short toast.
                       emptyIcon?.visibility = View.VISIBLE
                        emptyText?.visibility = View.VISIBLE

                        progress?.visibility = View.GONE
                        loadingText?.visibility = View.GONE

                    Toast.makeText(
                        this@CopyAllConverter,
                        "File Have Some Issue Try AGain",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }.execute()
    }

    /**
     * Walks the tree depth-first and adds the path of each file whose name ends with fileType to
     * arrayList. For example, with fileType "txt", Docs/a.txt and Docs/sub/b.txt are both added,
     * and Docs/c.pdf is skipped. The try wraps the whole loop, so an exception ends the scan of
     * the current directory's remaining entries, while the caller's loop goes on.
     */
    fun searchFiles(dir: File) {
        try {
            val files = dir.listFiles()
            // listFiles gives null for a path that is missing or not a directory, or on an I/O
            // error; such a directory adds nothing.
            if (files != null) {
                for (i in files.indices) {
                    if (files[i].isDirectory) {
                        searchFiles(files[i])
                    } else {
                        val name = files[i].name
                        // Plain suffix test with no dot: with fileType "pdf", both "notes.pdf" and
                        // a file called "pdf" match.
                        if (name.endsWith(fileType)) arrayList.add(files[i].path)
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "File Have Some Issue Try AGain", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Back simply closes the activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
         finish()
    }
}
