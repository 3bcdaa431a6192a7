/*
 * Shows the description entries stored under one parent id and lets the user add, edit, delete and
 * translate them. When the "status" preference is false it also shows a banner ad. onCreate
 * decides whether ads are shown, then picks the parent id: a text/plain share uses "1" and opens
 * the add dialog with the shared text filled in, and any other start reads the "id" extra. Every
 * insert, update or delete goes through CopyDBAccess and then calls allDescription, which queries
 * the database again and replaces the list adapter. Translation needs two calls in order:
 * translation stores the row id and text in fields and opens the language sheet, then
 * translate(code) reads those fields and dismisses the sheet that the companion holds.
 */
package com.ralroren.copytextonscreen.screen

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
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
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.mannan.translateapi.TranslateAPI
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.binding.DescriptionDetailsAdapter
import com.ralroren.copytextonscreen.data.CopyDBAccess
import com.ralroren.copytextonscreen.model.DescriptionModel
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences
import com.ralroren.copytextonscreen.translate.CopyLanguages1

import java.util.ArrayList

/**
 * The parent id is fixed once in onCreate, so every add made in this activity goes under the same
 * parent, while edit, delete and translation act on the row id their caller passes in.
 */
class CopyDescriptionDetails : AppCompatActivity() {
    lateinit var back: ImageView
    lateinit var recyclerView: RecyclerView
     /**
      * Parent key used both to query the list and to insert new rows; it stays null if the
      * activity starts without the "id" extra and is not a text share.
      */
     var id: String? = null
    lateinit var add: FloatingActionButton
    lateinit var notext: TextView
     /**
      * True means ads are off; every ad call, including pause, resume and destroy, is skipped when
      * it is set.
      */
     var adsstatus = false
    private lateinit var  adContainerView: FrameLayout
    /**
     * Stays null until the posted layout callback in onCreate runs, so the lifecycle methods reach
     * it with safe calls.
     */
    var admobBanner: com.google.android.gms.ads.AdView? = null
    lateinit var banner_container: LinearLayout
    /**
     * Facebook banner that is created only after the AdMob banner fails to load.
     */
    var adView: AdView? = null
    var subscribePerrfrences: SubscribePerrfrences? = null
    /**
     * Set to true only on the share path; it decides whether the shared text is put into the
     * description field.
     */
    var openedByShare = false
    var text = ""
    /**
     * idtxt and descriptiontxt are written by translation and read later by translate; titlestxt
     * is only written here.
     */
    var idtxt = ""
    var titlestxt = ""
    var descriptiontxt = ""

    companion object{
        /**
         * Kept in the companion so the translate callback can dismiss the sheet opened by an
         * earlier translation call.
         */
        var copyLanguages : CopyLanguages1? = null
    }

    override fun onDestroy() {
        // The banners are destroyed only when ads were enabled, which matches the only case in
        // which they can exist.
        if (!adsstatus) {
            admobBanner?.destroy()
            adView?.destroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        if (!adsstatus) admobBanner?.resume()
        super.onResume()
    }

    override fun onPause() {
        if (!adsstatus) admobBanner?.pause()
        super.onPause()
    }
     /**
      * Gives the adaptive banner the container width converted to dp; for example, a 1080 px
      * container at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392 dp.
      */
     private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // A container that has not been laid out reports 0 width, which the next check replaces
        // with the screen width.
        var adWidthPixels = adContainerView!!.getWidth().toFloat()
        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copydescriptiondetails)
      banner_container=findViewById(R.id.banner_container)
        adContainerView = findViewById(R.id.ad_view_container)
        SubscribePerrfrences.init(this)
        // readbool returns a nullable value, and the default of false means ads are shown until
        // the preference is set.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            banner_container.visibility = View.GONE
            adContainerView!!.visibility = View.GONE
        } else {
            MobileAds.initialize(this) {}
            adContainerView = findViewById(R.id.ad_view_container)
            // Posting delays banner creation until the container is laid out, so getAdSize reads
            // its real width instead of 0.
            adContainerView!!.post {
                admobBanner = com.google.android.gms.ads.AdView(this)
                admobBanner!!.adUnitId = getString(R.string.admobbanner)
                // Clearing the container first leaves only the new AdMob view inside it.
                adContainerView!!.removeAllViews()
                adContainerView!!.addView(admobBanner)
                val adSize: AdSize = getAdSize()
                // Set the adaptive ad size on the ad view.
                admobBanner!!.setAdSize(adSize)
                val adRequest = AdRequest.Builder().build()
                admobBanner!!.loadAd(adRequest)
                // A successful AdMob load shows its container and hides the Facebook container; a
                // failed load swaps them and loads the Facebook banner instead.
                admobBanner!!.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        adContainerView!!.visibility = View.VISIBLE
                        banner_container.visibility = View.GONE
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        adContainerView!!.visibility = View.GONE
                        banner_container.visibility = View.VISIBLE
                        // The fallback banner has a fixed 50 dp height and is added to
                        // banner_container, not to the AdMob container.
                        adView = AdView(
                            this@CopyDescriptionDetails,
                            resources.getString(R.string.facebookbanner),
                            com.facebook.ads.AdSize.BANNER_HEIGHT_50
                        )
                        // Add the ad view to your activity layout
                        banner_container.addView(adView)
                        val adListener: com.facebook.ads.AdListener =
                            object : com.facebook.ads.AdListener {
                                override fun onError(ad: Ad, adError: AdError) {
                                    // Ad error callback
                                }

                                // The Facebook success callback again hides the AdMob container
                                // and shows its own.
                                override fun onAdLoaded(ad: Ad) {
                                    // Ad loaded callback
                                    adContainerView!!.visibility = View.GONE
                                    banner_container.visibility = View.VISIBLE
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

                    override fun onAdClosed() {}
                }
            }
        }
        val action = intent.action
        val type = intent.type
        // Both the SEND action and the exact MIME type text/plain must match; any other intent
        // falls through to reading the "id" extra.
        if (Intent.ACTION_SEND == action && type != null && "text/plain" == type) {
                 // A share without EXTRA_TEXT opens the dialog with an empty description.
                 text = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
                openedByShare=true
                // Shared text is always stored under the parent id "1".
                id="1"
                val descriptionDialog=Dialog(this)
                descriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                descriptionDialog.setContentView(R.layout.adddescriptiondialog)
                descriptionDialog.setCanceledOnTouchOutside(false)
                descriptionDialog.setCancelable(true)
                val close=descriptionDialog.findViewById<View>(R.id.close) as ImageView
                val title=descriptionDialog.findViewById<View>(R.id.title) as EditText
                val desc=descriptionDialog.findViewById<View>(R.id.desc) as EditText
                // This is always true at this point, so the description field starts with the
                // shared text.
                if (openedByShare){
                    desc.setText(text)
                }
                val btn_cancel=descriptionDialog.findViewById<View>(R.id.btn_cancel) as AppCompatButton
                val btn_add=descriptionDialog.findViewById<View>(R.id.btn_add) as AppCompatButton
                btn_add.setOnClickListener {
                    // Validation checks the title first and then the description; a missing value
                    // puts an error on that field and the dialog stays open, and the database
                    // access is closed whichever branch runs.
                    val databaseAccess = CopyDBAccess.getInstance(this@CopyDescriptionDetails)
                    databaseAccess.open()
                    this@CopyDescriptionDetails.openOrCreateDatabase(
                        "copytextonscreen.db",
                        Context.MODE_PRIVATE,
                        null
                    ).close()
                    if (TextUtils.isEmpty(title.text.toString()))
                    {
                        title.error = "Enter Title ..."
                    }
                    else if(TextUtils.isEmpty(desc.text.toString()))
                    {
                        desc.error = "Enter Description ..."
                    }
                    else{
                        // After the insert, allDescription reloads the list before the dialog
                        // closes, so the new row appears at once.
                        databaseAccess.insertDescriptionDetails(title.text.toString(), desc.text.toString(), id!!)
                        Toast.makeText(this, "Description Added Successfully", Toast.LENGTH_SHORT).show()
                        allDescription()
                        descriptionDialog.dismiss()
                    }
                    databaseAccess.close()
                }
                btn_cancel.setOnClickListener {
                    descriptionDialog.dismiss()
                }
                close.setOnClickListener {
                    descriptionDialog.dismiss()
                }
                descriptionDialog.show()
        }
        else{
             // A missing extra leaves id null.
             id = intent.getStringExtra("id")
            openedByShare=false
        }
        add=findViewById(R.id.add)
        // The add button builds the same dialog as the share path, but with empty fields, and
        // inserts under the current parent id.
        add.setOnClickListener {
            val descriptionDialog=Dialog(this)
            descriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            descriptionDialog.setContentView(R.layout.adddescriptiondialog)
            descriptionDialog.setCanceledOnTouchOutside(false)
            descriptionDialog.setCancelable(true)
            val close=descriptionDialog.findViewById<View>(R.id.close) as ImageView
            val title=descriptionDialog.findViewById<View>(R.id.title) as EditText
            val desc=descriptionDialog.findViewById<View>(R.id.desc) as EditText
            val btn_cancel=descriptionDialog.findViewById<View>(R.id.btn_cancel) as AppCompatButton
            val btn_add=descriptionDialog.findViewById<View>(R.id.btn_add) as AppCompatButton
            btn_add.setOnClickListener {
                val databaseAccess = CopyDBAccess.getInstance(this@CopyDescriptionDetails)
                databaseAccess.open()
                this@CopyDescriptionDetails.openOrCreateDatabase(
                    "copytextonscreen.db",
                    Context.MODE_PRIVATE,
                    null
                ).close()
                if (TextUtils.isEmpty(title.text.toString()))
                {
                    title.error = "Enter Title ..."
                }
                else if(TextUtils.isEmpty(desc.text.toString()))
                {
                    desc.error = "Enter Description ..."
                }
                else{
                    databaseAccess.insertDescriptionDetails(title.text.toString(), desc.text.toString(), id!!)
                    Toast.makeText(this, "Description Added Successfully", Toast.LENGTH_SHORT).show()
                    allDescription()
                    descriptionDialog.dismiss()
                }
                databaseAccess.close()
            }
            btn_cancel.setOnClickListener {
                descriptionDialog.dismiss()
            }
            close.setOnClickListener {
                descriptionDialog.dismiss()
            }
            descriptionDialog.show()
        }
        // notext and recyclerView are bound before the first allDescription call, because that
        // method writes to both.
        notext=findViewById(R.id.notext)
        recyclerView=findViewById(R.id.recyclerview)
        allDescription()
        back=findViewById(R.id.back)
        back.setOnClickListener {
            finish()
        }
    }

    /**
     * Builds a new adapter from the database on every call. An empty result shows notext and
     * clears the list.
     */
    private fun allDescription() {
        val databaseAccess = CopyDBAccess.getInstance(this@CopyDescriptionDetails)
        databaseAccess.open()
        // In the non-empty case this raw database handle goes to the adapter, so it is closed here
        // only when the list is empty.
        val db=this@CopyDescriptionDetails.openOrCreateDatabase(
            "copytextonscreen.db",
            Context.MODE_PRIVATE,
            null
        )
       val descriptonList: ArrayList<DescriptionModel> = databaseAccess.getDescriptionDetails(id)
        // With no rows, notext is shown and the adapter is removed, so deleting the last entry
        // also clears the visible list.
        if (descriptonList.size>0){
           notext.visibility= View.GONE
           val adapter= DescriptionDetailsAdapter(descriptonList,db, this@CopyDescriptionDetails)
            databaseAccess.close()
            recyclerView.setHasFixedSize(true)
            val layoutManager=LinearLayoutManager(this@CopyDescriptionDetails)
            recyclerView.layoutManager=layoutManager
            recyclerView.adapter=adapter
        }
        else{
            notext.visibility= View.VISIBLE
            recyclerView.adapter = null
            databaseAccess.close()
            db.close()
        }
    }

    /**
     * Reuses the add dialog with both fields filled in, but on confirm it updates the row given by
     * the id parameter instead of inserting.
     */
    fun edit(id: String, titletxt: String, desctxt: String) {
        val descriptionDialog=Dialog(this@CopyDescriptionDetails)
        descriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        descriptionDialog.setContentView(R.layout.adddescriptiondialog)
        descriptionDialog.setCanceledOnTouchOutside(false)
        descriptionDialog.setCancelable(true)
        val close=descriptionDialog.findViewById<View>(R.id.close) as ImageView
        val title=descriptionDialog.findViewById<View>(R.id.title) as EditText
        title.setText(titletxt)
        val desc=descriptionDialog.findViewById<View>(R.id.desc) as EditText
        desc.setText(desctxt)
        val btn_cancel=descriptionDialog.findViewById<View>(R.id.btn_cancel) as AppCompatButton
        val btn_add=descriptionDialog.findViewById<View>(R.id.btn_add) as AppCompatButton
        btn_add.setOnClickListener {
            val databaseAccess = CopyDBAccess.getInstance(this@CopyDescriptionDetails)
            databaseAccess.open()
            this@CopyDescriptionDetails.openOrCreateDatabase(
                "copytextonscreen.db",
                Context.MODE_PRIVATE,
                null
            ).close()
            // The same title-then-description checks as adding apply, so an update can never blank
            // a field.
            if (TextUtils.isEmpty(title.text.toString()))
            {
                title.error = "Enter Title ..."
            }
            else if(TextUtils.isEmpty(desc.text.toString()))
            {
                desc.error = "Enter Description ..."
            }
            else{
                // The id here is the method parameter, which shadows the activity's parent id
                // field.
                databaseAccess.updateDescriptionDetails(id, title.text.toString(), desc.text.toString())
                Toast.makeText(this, "Description Updated Successfully", Toast.LENGTH_SHORT).show()
                allDescription()
                descriptionDialog.dismiss()
            }
            databaseAccess.close()
        }
        btn_cancel.setOnClickListener {
            descriptionDialog.dismiss()
        }
        close.setOnClickListener {
            descriptionDialog.dismiss()
        }
        descriptionDialog.show()
    }
    /**
     * Shows a confirmation dialog whose btn_add view acts as the delete button; cancel and close
     * just dismiss it.
     */
    fun delete(id:String){
        val descriptionDialog=Dialog(this@CopyDescriptionDetails)
        descriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        descriptionDialog.setContentView(R.layout.deletedescriptiondialog)
        descriptionDialog.setCanceledOnTouchOutside(false)
        descriptionDialog.setCancelable(true)
        val close=descriptionDialog.findViewById<View>(R.id.close) as ImageView
        val btn_cancel=descriptionDialog.findViewById<View>(R.id.btn_cancel) as AppCompatButton
        val btnDelete=descriptionDialog.findViewById<View>(R.id.btn_add) as AppCompatButton
        btnDelete.setOnClickListener {
            val databaseAccess = CopyDBAccess.getInstance(this@CopyDescriptionDetails)
            databaseAccess.open()
            this@CopyDescriptionDetails.openOrCreateDatabase(
                "copytextonscreen.db",
                Context.MODE_PRIVATE,
                null
            ).close()
            // The row is removed by its own id, and the list is reloaded so notext appears if it
            // was the last entry.
            databaseAccess.deleteDescriptionDetails(id)
            Toast.makeText(this, "Description Deleted Successfully", Toast.LENGTH_SHORT).show()
            allDescription()
            descriptionDialog.dismiss()
            databaseAccess.close()
            descriptionDialog.dismiss()
        }
        btn_cancel.setOnClickListener {
            descriptionDialog.dismiss()
        }
        close.setOnClickListener {
            descriptionDialog.dismiss()
        }
        descriptionDialog.show()
    }
    /**
     * Sends descriptiontxt for translation from an automatically detected language into the
     * language given by code, showing a progress dialog until the request succeeds or fails.
     */
    fun  translate(code : String) {
        val pd = ProgressDialog(this@CopyDescriptionDetails)
        pd.setTitle("Translating...")
        pd.show()
        val api = TranslateAPI(
            "auto",
            code,
            descriptiontxt)
        api.setTranslateListener(object : TranslateAPI.TranslateListener {
            override fun onSuccess(s: String) {
                val databaseAccess = CopyDBAccess.getInstance(this@CopyDescriptionDetails)
                databaseAccess.open()
                this@CopyDescriptionDetails.openOrCreateDatabase(
                    "copytextonscreen.db",
                    Context.MODE_PRIVATE,
                    null
                ).close()
               // The result is stored under the row id and target code saved by translation, so
               // each language of each row is saved separately.
               databaseAccess.insertDesTranslation(idtxt, s, code)
                databaseAccess.close()
                Toast.makeText(this@CopyDescriptionDetails, "Translated Successfully", Toast.LENGTH_SHORT).show()
                pd.dismiss()
                // On success the language sheet is closed; on failure the sheet stays open so
                // another language can be picked.
                copyLanguages!!.dismiss()
            }

            override fun onFailure(s: String) {
                Log.d("TAG", "onFailure: Error$s")
                pd.dismiss()
                Toast.makeText(this@CopyDescriptionDetails, "Translation failed", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Must run before translate, because it supplies the id and text that translate reads from
     * fields.
     */
    fun translation(id: String, title: String, description: String) {
        idtxt = id
        titlestxt = title
        // Title and description are joined with a newline so one request translates both; for
        // example, title "Hi" and description "There" become "Hi\nThere".
        descriptiontxt = "$title\n$description"
        // A new sheet is created on each call and replaces the one held in the companion.
        copyLanguages = CopyLanguages1(this@CopyDescriptionDetails)
        copyLanguages?.show(
            supportFragmentManager,
            "All CopyModelLanguages"
        )
    }
}
