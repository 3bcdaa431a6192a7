/*
 * Shows the stored favourite texts in a vertical list and, unless the saved "status" flag is set,
 * an adaptive banner ad below it. onViewCreated first finds the list and the empty-state text and
 * fills them through allfavTxt, then reads the flag into adsstatus. That flag decides whether the
 * banner is built and whether each lifecycle call is passed on to it. The banner is built in a
 * block posted to its container, so adSize can use the container width. favRefreshTxt repeats the
 * list fill and is public, so it can be called on the fragment held in the companion's instance.
 */
package com.ralroren.copytextonscreen.fragment

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.binding.ScreenFavAdapter
import com.ralroren.copytextonscreen.data.CopyDBAccess
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences

class CopyFavoriustFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var txt: TextView? = null
    var admobBanner: AdView? = null
    private var adContainerView: FrameLayout? = null

    var subscribePerrfrences: SubscribePerrfrences? = null
    // true when the stored "status" flag is set; banner ads are skipped then
    var adsstatus=false

    /**
     * Frees the banner before the fragment is torn down. admobBanner stays null until the posted
     * block in onViewCreated has run, so the ?. call does nothing before then.
     */
    override fun onDestroy() {
        if(!adsstatus){
            admobBanner?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Lets the banner resume when the fragment returns to the front. It is skipped when ads are
     * off or the banner is not built yet.
     */
    override fun onResume() {
        if(!adsstatus){
            admobBanner?.resume();
        }
        super.onResume()
    }

    /**
     * Pauses the banner while the fragment is in the background, under the same two conditions as
     * onResume.
     */
    override fun onPause() {
        if(!adsstatus){
            admobBanner?.pause();
        }
        super.onPause()
    }

    /**
     * Gives the banner width in dp: the container's pixel width divided by the screen density,
     * truncated. For example, 1080 px at density 2.75 gives 392.7, so 392 dp. It is read only
     * inside the posted block, after adContainerView has been assigned.
     */
    private val adSize: AdSize
        private get() {
            val display = requireActivity().windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = adContainerView!!.width.toFloat()
            // A container that has not been measured yet reports 0, so the full display width in
            // pixels is used instead.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                requireActivity(),
                adWidth
            )
        }

    /**
     * Holds the fragment whose view was created most recently; only this class can assign it.
     */
    companion object {
        var instance: CopyFavoriustFragment? = null
            private set
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.copyfavoritefragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set as soon as the view exists, so callers going through instance reach a fragment whose
        // list views are being bound.
        instance = this@CopyFavoriustFragment
        recyclerView = view.findViewById(R.id.recyclerview)
        txt = view.findViewById(R.id.txt)
        allfavTxt()
        SubscribePerrfrences.init(requireActivity())
        // The stored value is forced non-null, with false passed as the default.
        adsstatus= SubscribePerrfrences.readbool("status",false)!!
        if(!adsstatus){
            MobileAds.initialize(requireActivity()) {
            }
            adContainerView = view.findViewById(R.id.ad_view_container)!!
            // post queues the block on the main thread, so it runs after the current layout work
            // and the container width is usually known by then.
            adContainerView!!.post(Runnable {


                admobBanner = AdView(requireActivity())
                admobBanner!!.setAdUnitId( getString(R.string.admobbanner))
                // Clears any earlier child so the container holds only this banner.
                adContainerView!!.removeAllViews()
                adContainerView!!.addView(admobBanner)

                // Set the adaptive ad size on the ad view.
                admobBanner!!.setAdSize(adSize)
                // Start loading the ad in the background.
                val adRequest = AdRequest.Builder().build()
                // The ad unit and the size are set first because the AdView needs both before
                // loadAd. The listener callbacks below are empty.
                admobBanner!!.loadAd(adRequest)
                admobBanner!!.setAdListener(object : AdListener() {
                    override fun onAdLoaded() {

                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                    }

                    override fun onAdClosed() {
                    }
                })
            })
        }

    }
    /**
     * Builds the list from helper.fav_Text_Data. The adapter also gets the database handle opened
     * below and this fragment.
     */
    private fun allfavTxt(){

        val helper = CopyDBAccess.getInstance(context)
        helper.open()

        // Opens the database file by name in private mode, creating the file if it does not exist.
        val db = requireActivity().openOrCreateDatabase("copytextonscreen.db", Context.MODE_PRIVATE, null)
        val adapter = ScreenFavAdapter(helper.fav_Text_Data, db, context, this@CopyFavoriustFragment)
        // An empty list hides the RecyclerView and shows txt instead; any rows reverse that.
        if (helper.fav_Text_Data.size > 0) {
            txt!!.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
            // The list's own size does not depend on its items, so RecyclerView can skip relaying
            // itself out when items change.
            recyclerView!!.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(context)
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = adapter
        } else {
            txt!!.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
        }
    }
    /**
     * Makes a new adapter and layout manager on every call, so the list shows the current rows and
     * starts again from the top.
     */
    fun favRefreshTxt(position: Int) {
        val helper = CopyDBAccess.getInstance(context)
        helper.open()
        val db = requireActivity().openOrCreateDatabase("copytextonscreen.db", Context.MODE_PRIVATE, null)
        val adapter = ScreenFavAdapter(helper.fav_Text_Data, db, context, this@CopyFavoriustFragment)
        if (helper.fav_Text_Data.size > 0) {
            txt!!.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
            recyclerView!!.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(context)
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = adapter
        } else {
            txt!!.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
        }
    }


}
