/*
 * Shows the saved texts in a vertical list and, unless the stored "status" flag is set, an
 * adaptive banner ad. It follows the same path as the favourites screen but uses textData and
 * ScreenShowTextAdapter, and it closes the helper once the adapter is built. onViewCreated fills
 * the list through allsavedTxt first and only then reads the flag. The flag controls whether the
 * banner is created in a block posted to its container and whether pause, resume and destroy reach
 * it. txtRefresh rebuilds the list on demand, for example through the companion's instance.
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
import com.ralroren.copytextonscreen.binding.ScreenShowTextAdapter
import com.ralroren.copytextonscreen.data.CopyDBAccess
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences

class CopySavedFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var txt: TextView? = null
    var admobBanner: AdView? = null
    private var adContainerView: FrameLayout? = null

    var subscribePerrfrences: SubscribePerrfrences? = null
    // true when the stored "status" flag is set; banner ads are skipped then
    var adsstatus = false
    /**
     * Destroys the banner before the fragment goes away. The ?. call covers the time before the
     * posted block has created it.
     */
    override fun onDestroy() {
        if (!adsstatus) {
            admobBanner?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Passes resume on to the banner only when ads are enabled.
     */
    override fun onResume() {
        if (!adsstatus) {
            admobBanner?.resume();
        }
        super.onResume()
    }

    /**
     * Passes pause on to the banner only when ads are enabled, so it does not keep working while
     * hidden.
     */
    override fun onPause() {
        if (!adsstatus) {
            admobBanner?.pause();
        }
        super.onPause()
    }

    /**
     * Converts the container width from pixels to dp by dividing by density and truncating. For
     * example, 720 px at density 2.0 gives 360 dp, which is passed for an anchored adaptive banner
     * in the current orientation.
     */
    private val adSize: AdSize
        private get() {
            val display = requireActivity().windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = adContainerView!!.width.toFloat()
            // Falls back to the display width while the container is still unmeasured and reports
            // 0.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                requireActivity(),
                adWidth
            )
        }

    /**
     * The most recently bound CopySavedFragment; its setter is private, so only onViewCreated
     * changes it.
     */
    companion object {
        var instance: CopySavedFragment? = null
            private set
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.copysavedfragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before the list views are looked up.
        instance = this@CopySavedFragment
        recyclerView = view.findViewById(R.id.recyclerview)
        txt = view.findViewById(R.id.txt)
        allsavedTxt()
        SubscribePerrfrences.init(requireActivity())
        // Reads the flag after the list is filled, so the list appears whether or not ads are
        // shown.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (!adsstatus) {
            MobileAds.initialize(requireActivity()) {
            }
            adContainerView = view.findViewById(R.id.ad_view_container)!!
            // The block runs later on the main thread, once the container has usually been laid
            // out and has a width for adSize.
            adContainerView!!.post(Runnable {


                admobBanner = AdView(requireActivity())
                admobBanner!!.setAdUnitId(getString(R.string.admobbanner))
                // Removing earlier children keeps a single AdView in the container.
                adContainerView!!.removeAllViews()
                adContainerView!!.addView(admobBanner)

                // Set the adaptive ad size on the ad view.
                admobBanner!!.setAdSize(adSize)
                // Start loading the ad in the background.
                val adRequest = AdRequest.Builder().build()
                // The request is sent only after the unit id and size are set on the view. The
                // listener added afterwards has empty callbacks.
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
     * Loads helper.textData into a ScreenShowTextAdapter, which also receives the database handle
     * and this fragment, then switches between the list and txt.
     */
    private fun allsavedTxt() {
        val helper = CopyDBAccess.getInstance(context)
        helper.open()
        // Opens the app database file by name in private mode, creating it when absent.
        val db = requireActivity().openOrCreateDatabase("copytextonscreen.db", Context.MODE_PRIVATE, null)
        val adapter = ScreenShowTextAdapter(helper.textData, db, context, this@CopySavedFragment)
        // Closes the helper after the adapter has been given its list. The db handle opened above
        // is not closed here.
        helper.close()
        // Zero rows show the txt message and hide the list; otherwise the list is shown and txt is
        // hidden.
        if (helper.textData.size > 0) {
            txt!!.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
            // The RecyclerView's size does not change with its contents, so item changes need no
            // relayout of the list itself.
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
     * Rebuilds the list from a fresh read of textData with a new adapter and layout manager, which
     * also puts the scroll position back at the top.
     */
    fun txtRefresh(position: Int) {
        val helper = CopyDBAccess.getInstance(context)
        helper.open()
        val db = requireActivity().openOrCreateDatabase("copytextonscreen.db", Context.MODE_PRIVATE, null)
        val adapter = ScreenShowTextAdapter(helper.textData, db, context, this@CopySavedFragment)
        helper.close()
        if (helper.textData.size > 0) {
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
