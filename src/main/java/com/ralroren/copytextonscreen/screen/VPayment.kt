/*
 * Lists the subscriptions from Google Play Billing and records a purchase. onCreate builds the
 * client and connects; once setup reports OK it asks for the details of SKUS, and showProducts
 * turns each into a button that starts the purchase flow. Results come back through the builder's
 * listener into onPurchases, which writes the flag and acknowledges.
 */
package com.ralroren.copytextonscreen.screen

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences

/**
 * The subscriptions that remove ads: copy1, copy2 and copy3, the products that CopySplash checks.
 * A purchase writes "status" as CopySplash does.
 */
class VPayment : AppCompatActivity() {
    var billingClient: BillingClient? = null
    lateinit var status: TextView
    lateinit var products: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpayment)
        SubscribePerrfrences.init(this)
        status = findViewById(R.id.status)
        products = findViewById(R.id.products)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        status.text = "Connecting to billing..."

        // build() rejects a client without enablePendingPurchases; a pending purchase then reaches
        // onPurchases in the PENDING state and is passed over there.
        val client = BillingClient.newBuilder(this).enablePendingPurchases()
            .setListener { billingResult, purchases -> onPurchases(billingResult, purchases) }.build()
        billingClient = client
        // The connection is asynchronous: the status text keeps "Connecting to billing..." until
        // one of these callbacks runs.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                status.text = "Billing is disconnected"
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    status.text = "Billing is unavailable, so subscriptions cannot be bought now"
                    return
                }
                // All three ids are asked for in one query, as subscriptions.
                val params = SkuDetailsParams.newBuilder().setSkusList(SKUS)
                    .setType(BillingClient.SkuType.SUBS).build()
                // Only the list is used; showProducts handles null and empty alike.
                client.querySkuDetailsAsync(params) { _, skuDetailsList -> showProducts(skuDetailsList) }
            }
        })
    }

    private fun showProducts(skuDetailsList: List<SkuDetails>?) {
        // Cleared first, so a second delivery does not stack duplicate buttons.
        products.removeAllViews()
        if (skuDetailsList.isNullOrEmpty()) {
            status.text = "No subscriptions are offered now"
            return
        }
        status.text = "Choose a subscription"
        for (skuDetails in skuDetailsList) {
            val button = AppCompatButton(this)
            button.text = "${skuDetails.title} ${skuDetails.price}"
            button.setOnClickListener {
                // billingClient is set before the connection starts, so it is not null once a
                // button exists; the flow's result comes to onPurchases, not here.
                billingClient!!.launchBillingFlow(
                    this, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                )
            }
            products.addView(button)
        }
    }

    private fun onPurchases(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A cancelled or failed flow returns with no change.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        for (purchase in purchases) {
            // Only the first product id of each purchase is checked: a purchase of "copy2" passes,
            // while a product outside SKUS is skipped.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.skus[0] in SKUS) {
                SubscribePerrfrences.writebool("status", true)
                if (!purchase.isAcknowledged) {
                    // Google Play refunds purchases left unacknowledged for three days, so each
                    // new purchase is acknowledged; the result is not checked.
                    billingClient!!.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    ) { }
                }
                status.text = "Subscribed: ads are removed from the next start"
            }
        }
    }

    override fun onDestroy() {
        // The null check covers a client that was never built.
        billingClient?.endConnection()
        super.onDestroy()
    }

    companion object {
        val SKUS = listOf("copy1", "copy2", "copy3")
    }
}
