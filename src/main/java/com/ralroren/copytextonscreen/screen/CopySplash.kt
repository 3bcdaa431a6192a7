/*
 * Checks, on a splash screen, whether the user has an active subscription and then, after a fixed
 * delay, chooses the next screen. onCreate initialises the Policy and SubscribePerrfrences stores,
 * starts the billing query and posts a delayed routing step to the handler. The billing callback
 * stores the subscription state under "status", while the routing step reads "policy" and the
 * runtime permissions. The two paths run independently: routing never waits for the billing
 * result.
 */
package com.ralroren.copytextonscreen.screen

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.peref.Policy
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences

class CopySplash : AppCompatActivity() {

    /**
     * Null until checkSubscription builds the client; it is then kept here.
     */
    var billingClient : BillingClient? = null
    var subscribePerrfrences: SubscribePerrfrences? = null
    // Holds the delayed start of the next screen, so that leaving the splash can cancel it.
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copysplash)

        // Both stores must be initialised before checkSubscription and the delayed routing read or
        // write them.
        Policy.init(this)
        SubscribePerrfrences.init(this)

        // The query is asynchronous, so "status" may be written after the next screen has already
        // started, or not at all if setup fails.
        checkSubscription()


        // After 1500 ms, routing goes to CopyPolicy if the policy is not accepted, to CopyHowtoUse
        // if permissions are missing, and to CopyMainDashboard otherwise. Each branch calls
        // finish(), so Back does not return to the splash.
        handler.postDelayed({


            if (Policy.readbool("policy", false) == true) {

                // neededPermission returns true when every permission is granted, so the negation
                // means at least one is missing.
                if (!neededPermission()) {
                    val newintent = Intent(this, CopyHowtoUse::class.java)
                    startActivity(newintent)
                    finish()

                } else {
                    val newintent = Intent(this, CopyMainDashboard::class.java)
                    startActivity(newintent)
                    finish()

                }
            } else {

                val newintent = Intent(this, CopyPolicy::class.java)
                startActivity(newintent)
                finish()

            }

        }, 1500)
    }

    override fun onDestroy() {
        // Drops the pending routing callback, so a destroyed splash never starts another screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }



     /**
      * Returns true only if every permission in the set for the running API level is granted.
      */
     fun neededPermission(): Boolean {

        // On API 33 and above, READ_MEDIA_IMAGES is checked instead of the storage permissions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            val resultImages =
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_MEDIA_IMAGES)
            val recordAudio =
                ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.RECORD_AUDIO)

            if (resultImages != PackageManager.PERMISSION_GRANTED ||
                recordAudio != PackageManager.PERMISSION_GRANTED
            ) {

                false

            } else {
                true
            }
        } else {

            // Below API 33, write storage, read storage and audio must all be granted.
            val resultWrite = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val recordAudio = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.RECORD_AUDIO
            )
            val resultRead = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )

            if (resultWrite != PackageManager.PERMISSION_GRANTED ||
                recordAudio != PackageManager.PERMISSION_GRANTED || resultRead != PackageManager.PERMISSION_GRANTED
            ) {

                false

            } else {
                true
            }
        }
    }


    private fun checkSubscription() {
        // The purchase-update listener ignores events, because the client is only used here to
        // query existing subscriptions.
        val client = BillingClient.newBuilder(this).enablePendingPurchases()
            .setListener { _, _ -> }.build()
        billingClient = client

        client.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                Log.e("SubTest", "Disconnect")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {

                // On any other setup result nothing is written, so the earlier "status" value
                // stays.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {


                    client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { purchasesResult, purchases ->

                        if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {


                            // Purchases are checked in order. The first purchased one whose first
                            // SKU is "copy1", "copy2" or "copy3" writes true and ends the
                            // callback. Each purchase before it writes false. For example, [other,
                            // copy2] writes false, then true. An empty list writes nothing.
                            for (purchase in purchases) {

                                val purchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED

                                if (purchased && purchase.skus[0] == "copy1") {
                                    Log.e("copy1", "" + purchase.toString())
                                    SubscribePerrfrences.writebool("status", true)
                                    return@queryPurchasesAsync
                                }

                                if (purchased && purchase.skus[0] == "copy2") {
                                    Log.e("copy2", "" + purchase.toString())
                                    SubscribePerrfrences.writebool("status", true)
                                    return@queryPurchasesAsync
                                }


                                if (purchased && purchase.skus[0] == "copy3") {
                                    Log.e("copy3", "" + purchase.toString())
                                    SubscribePerrfrences.writebool("status", true)
                                    return@queryPurchasesAsync
                                } else {
                                    Log.e("copy4", "no subscribe")
                                    SubscribePerrfrences.writebool("status", false)
                                }
                            }

                        }


                    }


                }


            }

        })
    }
}
