/*
 * Shows a captured screen bitmap in a crop view and, when the crop button is tapped, runs
 * on-device text recognition on the cropped region, then sends the joined text to CopyTxtManage
 * under the "text" extra. The stored "status" flag is read once in onCreate into adsstatus; when
 * it is false, onCreate loads an AdMob adaptive banner with a Facebook banner fallback and
 * preloads an AdMob and a Facebook interstitial. After recognition with ads enabled, adsDisplay
 * shows whichever interstitial is ready, and the result screen opens from that ad's dismissal
 * callback, or at once when none is ready. The dismissal callbacks read recognizedText, so it is
 * always set before adsDisplay runs.
 */
package com.ralroren.copytextonscreen.screen

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.Ad
import com.google.android.gms.ads.AdView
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
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.accesscopy.MyApplication
import com.ralroren.copytextonscreen.peref.SubscribePerrfrences
import com.ralroren.copytextonscreen.screencopy.CopyScreenShot
import com.theartofdev.edmodo.cropper.CropImageView

/**
 * Acts as the listener for CopyScreenShot; only onFinishShot does any work, revealing the preview
 * image.
 */
class CopyScreenShotText : AppCompatActivity(), CopyScreenShot.onScreenShotListener {

	var cropImageView: CropImageView? = null
	var adContainerView: FrameLayout? = null
	var admobBanner: AdView? = null
	/**
	 * Holds a loaded AdMob interstitial or null; the load callbacks set it and showing clears it,
	 * so non-null means one is ready to show.
	 */
	var admobIntrestial: InterstitialAd? = null

	/**
	 * Created in onCreate; the listener registered there opens the result screen when this ad is
	 * dismissed.
	 */
	var interstitialAd: com.facebook.ads.InterstitialAd? = null
	var adView: com.facebook.ads.AdView? = null
	var banner_container: LinearLayout? = null
	/**
	 * True means ads are skipped entirely; the lifecycle methods check it before touching any ad
	 * object, since none are created in that case.
	 */
	var adsstatus = false
	/**
	 * An empty string means nothing was recognized; every path to the result screen checks for it
	 * and shows a toast instead.
	 */
	var recognizedText: String = ""


	// Shows an AdMob or Facebook interstitial if one is ready; otherwise opens the result right away.
	fun adsDisplay() {
		if (admobIntrestial != null) {
			admobIntrestial!!.show(this)
			val adRequest = AdRequest.Builder().build()
			admobIntrestial!!.fullScreenContentCallback =
				object : FullScreenContentCallback() {
					override fun onAdShowedFullScreenContent() {
						// Clearing on show keeps a later call from reusing a spent ad; until a
						// reload succeeds, later calls fall through to the Facebook or no-ad
						// branches.
						admobIntrestial = null
					}

					override fun onAdDismissedFullScreenContent() {
						// A fresh AdMob interstitial is requested for the next crop before the
						// result screen opens.
						InterstitialAd.load(this@CopyScreenShotText,
							resources.getString(R.string.admobintrestial), adRequest,
							object : InterstitialAdLoadCallback() {
								override fun onAdLoaded(interstitialAd: InterstitialAd) {
									admobIntrestial = interstitialAd
								}

								override fun onAdFailedToLoad(loadAdError: LoadAdError) {
									admobIntrestial = null
								}
							})
						if (recognizedText != "") {
							val intent = Intent(this@CopyScreenShotText, CopyTxtManage::class.java)
							intent.putExtra("text", recognizedText)
							startActivity(intent)
							finish()
						} else {
							Toast.makeText(
								this@CopyScreenShotText,
								"Cant recognize text", Toast.LENGTH_SHORT
							).show()
						}
					}

					override fun onAdFailedToShowFullScreenContent(adError: AdError) {
					}

				}

		} else {
			// The Facebook ad is considered only when no AdMob interstitial is ready.
			if (interstitialAd != null && interstitialAd!!.isAdLoaded) {
				// An invalidated Facebook ad is handled like having no ad: an AdMob one is
				// requested for next time and the result opens now.
				if (interstitialAd!!.isAdInvalidated) {
					val adRequest = AdRequest.Builder().build()
					InterstitialAd.load(this, resources.getString(R.string.admobintrestial),
						adRequest, object : InterstitialAdLoadCallback() {
							override fun onAdLoaded(interstitialAd: InterstitialAd) {
								admobIntrestial = interstitialAd
							}

							override fun onAdFailedToLoad(loadAdError: LoadAdError) {
								admobIntrestial = null
							}
						})
					if (recognizedText != "") {
						val intent = Intent(this, CopyTxtManage::class.java)
						intent.putExtra("text", recognizedText)
						startActivity(intent)
						finish()
					} else {
						Toast.makeText(
							this, "Cant recognize text",
							Toast.LENGTH_SHORT
						).show()
					}
				} else {
					// The result screen opens later, from onInterstitialDismissed in the listener
					// set up in onCreate.
					interstitialAd!!.show()
				}
			} else {
				// Neither network has an ad ready, so an AdMob load is started for later and the
				// result opens immediately.
				val adRequest = AdRequest.Builder().build()
				InterstitialAd.load(this, resources.getString(R.string.admobintrestial), adRequest,
					object : InterstitialAdLoadCallback() {
						override fun onAdLoaded(interstitialAd: InterstitialAd) {
							admobIntrestial = interstitialAd
						}

						override fun onAdFailedToLoad(loadAdError: LoadAdError) {
							admobIntrestial = null
						}
					})
				if (recognizedText != "") {
					val intent = Intent(this, CopyTxtManage::class.java)
					intent.putExtra("text", recognizedText)
					startActivity(intent)
					finish()
				} else {
					Toast.makeText(
						this, "Cant recognize text",
						Toast.LENGTH_SHORT
					).show()
				}
			}

		}
	}
	var back_btn : ImageView ?= null
	var crop_btn : ImageView ?= null

	private var mPreviewImageView : ImageView ? = null
	var subscribePerrfrences: SubscribePerrfrences? = null
	/**
	 * Ad objects exist only when adsstatus is false; safe calls are used because the banner is
	 * created in a posted runnable and may not exist yet.
	 */
	override fun onDestroy() {
		if (!adsstatus){
			if (admobBanner != null) {
				admobBanner!!.destroy()
			}
			adView?.destroy()
			interstitialAd?.destroy()
		}
		super.onDestroy()
	}

	override fun onResume() {
		if (!adsstatus){
			admobBanner?.resume()
		}
		super.onResume()
	}

	override fun onPause() {
		if (!adsstatus){
			admobBanner?.pause()
		}
		super.onPause()
	}


	// Adaptive banner width in dp, falling back to the screen width before the container is laid out.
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
			// For example, a 1080 px container at density 2.75 gives 1080 / 2.75 = 392.7,
			// truncated to 392 dp. adContainerView must already be assigned, so this getter is
			// only read inside the posted runnable.
			val adWidth = (adWidthPixels / density).toInt()
			return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.copyscreenshottext)

		mPreviewImageView = findViewById(R.id.preview_image)
		banner_container = findViewById(R.id.banner_container)
		adContainerView = findViewById(R.id.ad_view_container)

		var ctx :Context  = this
		SubscribePerrfrences.init(ctx)
		// The default of false means a missing flag leaves ads enabled.
		var myad = SubscribePerrfrences.readbool("status",false)!!

		adsstatus = myad

		if (adsstatus) {
			banner_container!!.visibility = View.GONE
			adContainerView!!.visibility = View.GONE
		} else {
			MobileAds.initialize(
				ctx
			) { }

			// Posting defers the work until after layout, so adContainerView has a measured width
			// for adSize; before layout the width is 0 and adSize falls back to the screen width.
			adContainerView!!.post {
				admobBanner = AdView(this)
				admobBanner!!.adUnitId = getString(R.string.admobbanner)
				adContainerView!!.removeAllViews()
				adContainerView!!.addView(admobBanner)
				admobBanner!!.setAdSize(adSize)
				val adRequest = AdRequest.Builder().build()
				admobBanner!!.loadAd(adRequest)

				admobBanner!!.adListener = object : AdListener() {
					// The AdMob container is shown and the Facebook container is hidden, so only
					// one banner area is visible.
					override fun onAdLoaded() {
						if (adContainerView != null) {
							adContainerView!!.visibility = View.VISIBLE
						}
						banner_container!!.visibility = View.GONE
					}

					// Falls back to a Facebook banner when the AdMob banner fails.
					override fun onAdFailedToLoad(adError: LoadAdError) {
						if (adContainerView != null) {
							adContainerView!!.visibility = View.GONE
						}
						banner_container!!.visibility = View.VISIBLE

						// The Facebook banner is added to banner_container, which was made visible
						// just above; its onError does nothing, so the container stays visible
						// even if that load fails.
						adView = com.facebook.ads.AdView(
							this@CopyScreenShotText,
							resources.getString(R.string.facebookbanner),
							com.facebook.ads.AdSize.BANNER_HEIGHT_50
						)
						banner_container!!.addView(adView)
						val adListener: com.facebook.ads.AdListener = object :
							com.facebook.ads.AdListener {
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

						adView!!.loadAd(
							adView!!.buildLoadAdConfig().withAdListener(adListener)
								.build()
						)
					}

					override fun onAdClosed() {
					}
				}
			} }

		// Both interstitials are preloaded here so that one may be ready when the first crop
		// finishes.
		if (!adsstatus) {
			val adRequest = AdRequest.Builder().build()
			InterstitialAd.load(this, resources.getString(R.string.admobintrestial), adRequest,
				object : InterstitialAdLoadCallback() {
					override fun onAdLoaded(interstitialAd: InterstitialAd) {
						admobIntrestial = interstitialAd
					}

					override fun onAdFailedToLoad(loadAdError: LoadAdError) {
						admobIntrestial = null
					}
				})

			interstitialAd = com.facebook.ads.InterstitialAd(
				this,
				resources.getString(R.string.facebookintrestial)
			)
			val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
				override fun onInterstitialDisplayed(ad: Ad) {}
				override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {}
				// Mirrors the AdMob dismissal path: open the result when text exists, otherwise
				// show a toast.
				override fun onInterstitialDismissed(ad: Ad) {
					if (recognizedText != "") {
						val intent = Intent(this@CopyScreenShotText, CopyTxtManage::class.java)
						intent.putExtra("text", recognizedText)
						startActivity(intent)
						finish()
					} else {
						Toast.makeText(
							this@CopyScreenShotText, "Cant recognize text",
							Toast.LENGTH_SHORT
						).show()
					}
				}

				override fun onAdLoaded(ad: Ad) {}
				override fun onAdClicked(ad: Ad) {}
				override fun onLoggingImpression(ad: Ad) {}
			}

			interstitialAd!!.loadAd(
				interstitialAd!!.buildLoadAdConfig().withAdListener(interstitialAdListener)
					.build()
			)
		}


		val mController = CopyScreenShot(ctx)
		// Read from a static field on MyApplication; it may be null, in which case the crop view
		// gets no image and takeScreenshot is skipped.
		val mScreenCaptureBitmap = MyApplication.mScreenCaptureBitmap
		back_btn = findViewById<ImageView?>(R.id.back_btn)
		back_btn!!.setOnClickListener {finish()}

		cropImageView = findViewById(R.id.cropImageView)
		crop_btn = findViewById(R.id.crop_btn)
		cropImageView!!.setImageBitmap(mScreenCaptureBitmap)
		crop_btn!!.setOnClickListener {
			// With no capture there is nothing to crop or read.
			val croppedImage: Bitmap = cropImageView!!.croppedImage ?: return@setOnClickListener
			cropImageView!!.setImageBitmap(croppedImage)
			mPreviewImageView!!.setImageBitmap(croppedImage)
			// This is the cropped bitmap set on the preview just above, read back from the view's
			// drawable.
			val bitmap = (mPreviewImageView!!.drawable as BitmapDrawable).bitmap


			// A new recognizer is built on every tap and released after detection.
			val textRecognizer = TextRecognizer.Builder(ctx).build()
			// When the recognizer is not operational, no detection runs and recognizedText keeps
			// its previous value.
			if (!textRecognizer.isOperational) {
				Toast.makeText(ctx, "Cant recognize text", Toast.LENGTH_SHORT).show()
			} else {
				val frame = Frame.Builder().setBitmap(bitmap).build()
				val textBlocks: SparseArray<TextBlock> = textRecognizer.detect(frame)
				val sb = StringBuilder()
				// Each block is appended followed by a newline in SparseArray index order, so
				// blocks "Hi" and "There" give "Hi\nThere\n"; any detected block makes the text
				// non-empty, and no blocks gives "".
				for (i in 0 until textBlocks.size()) {
					val textBlock: TextBlock = textBlocks.valueAt(i)
					sb.append(textBlock.value)
					sb.append("\n")
				}
				recognizedText = sb.toString()
				// With ads off, the result opens directly; otherwise adsDisplay decides whether an
				// interstitial comes first.
				if (adsstatus) {
					if (recognizedText != "") {
						val intent = Intent(ctx, CopyTxtManage::class.java)
						intent.putExtra("text", recognizedText)
						startActivity(intent)
						finish()
					} else {
						Toast.makeText(ctx, "Cant recognize text", Toast.LENGTH_SHORT).show()

					}
				} else {
					adsDisplay()
				}

			}
			textRecognizer.release()
		}
		if (mScreenCaptureBitmap != null) {
			// Hands the capture to the controller with this activity as the listener, which leads
			// to onFinishShot.
			mController.takeScreenshot(mScreenCaptureBitmap, this, true, true)
		}

	}

	/**
	 * The success flag is ignored, so the preview is shown either way.
	 */
	override fun onFinishShot(success: Boolean) {
		mPreviewImageView!!.visibility = View.VISIBLE
	}

	public override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		val display = resources.configuration.screenLayout
	}

	override fun onStartShot() {

	}
	companion object {
		/**
		 * CLEAR_TASK with NEW_TASK clears any existing task and starts this activity as the root
		 * of a new one, so the intent can be started from a non-activity context.
		 */
		fun newIntent(context: Context?): Intent {
			val intent = Intent(context, CopyScreenShotText::class.java)
			intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
			return intent
		}
	}

}
