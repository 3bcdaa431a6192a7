/*
 * Shared helpers crop a bitmap to a region given relative to a parent rectangle, read all text in
 * a bitmap with the Play services Vision text recognizer, and report whether a Wi-Fi, cellular or
 * Ethernet network is active. cropBitmap keeps its last result in companion state, so every call
 * shares that bitmap.
 */
package com.ralroren.copytextonscreen.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.text.TextRecognizer

class MyUtils {

   companion object {

       private val connected: Boolean = false
       /**
        * Holds the last successful crop. It is returned again when a later region comes out empty,
        * and reading it before any successful crop throws.
        */
       private lateinit var cropped : Bitmap

       // Crop a region of the bitmap; keeps the last crop if the region is empty
       fun cropBitmap(bitmap: Bitmap, parentRect: Rect, cropRect: Rect): Bitmap {
           val top = parentRect.top + cropRect.top
           val bottom = parentRect.top + cropRect.bottom
           val left = parentRect.left + cropRect.left
           val right = parentRect.left + cropRect.right
           val finalCropRect = Rect(left, top, right, bottom)
           // Clamps the size to the bitmap's right and bottom edges. For example, parent left 10
           // and crop 5..105 give left 15 and right 115, so on a 100-pixel-wide bitmap the width
           // becomes min(100, 85) = 85.
           val width = finalCropRect.width().coerceAtMost(bitmap.width - finalCropRect.left)
           val height = finalCropRect.height().coerceAtMost(bitmap.height - finalCropRect.top)
           if (height > 0 && width > 0) {
               cropped = Bitmap.createBitmap(bitmap, finalCropRect.left, finalCropRect.top, width, height)
           }
           return cropped
       }

       // Text Recognise from Image
       fun getTextFromImage(bitmap: Bitmap, context: Context) : String {
           val recognizer = TextRecognizer.Builder(context).build()
           val stringBuilder = StringBuilder()

           // When the recognizer is not ready, a toast is shown and an empty string is returned.
           if (!recognizer.isOperational) {
               Toast.makeText(context, "error occurred", Toast.LENGTH_SHORT).show()
           }
           else {
               val frame = Frame.Builder().setBitmap(bitmap).build()
               val sparseArray = recognizer.detect(frame)

               var i = 0
               while (i < sparseArray.size()) {
                   val textBlock = sparseArray.valueAt(i)
                   // Each block's text is followed by a space, so a non-empty result always ends
                   // with one.
                   stringBuilder.append(textBlock.value)
                   stringBuilder.append(" ")
                   i++
               }

           }
           recognizer.release()
           return stringBuilder.toString()
       }


       fun isNetworkAvailable(context: Context): Boolean {
           val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
           // No active network, or no capabilities for it, counts as offline, since connected is
           // always false.
           val network = connectivityManager.activeNetwork ?: return connected
           val networkCapabilities =
               connectivityManager.getNetworkCapabilities(network) ?: return connected
           return when {
               networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
               networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
               networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
               else -> connected
           }
       }


   }




}
