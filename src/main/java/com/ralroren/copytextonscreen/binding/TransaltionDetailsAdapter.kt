/*
 * Shows each translation's language and text in a RecyclerView row and offers two actions per row.
 * Tapping the row opens CopyViewer with the translated text. The row's button opens a format
 * picker; choosing PDF, TXT or HTML first makes sure a "Description Translation" folder exists
 * under the public Documents directory, then starts one of the three inner AsyncTasks. Each task
 * shows a non-cancelable progress dialog as soon as it is constructed. It writes a timestamp-named
 * file in the background and returns an empty string on success or the error text. On the main
 * thread it dismisses the dialog and toasts the result. The nullable model and context are
 * dereferenced with !!, so both must be set before the list is bound.
 */
package com.ralroren.copytextonscreen.binding

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.FontFactory
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.PdfWriter
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.model.TransaltionModel
import com.ralroren.copytextonscreen.screen.CopyViewer

import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class TransaltionDetailsAdapter(
    var model: ArrayList<TransaltionModel>?,
    var sqLiteDatabase: SQLiteDatabase?,
    var context: Context?
) : RecyclerView.Adapter<TransaltionDetailsAdapter.Holder>() {


    /**
     * Passed to FontFactory.getFont together with BaseFont.IDENTITY_H, the Unicode horizontal
     * encoding, so the PDF is not limited to a single-byte character set.
     */
    var FONT = "assets/fonts/arial.ttf"

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        val view =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.translationdetailsadapter, viewGroup, false)
        return Holder(view)
    }

    /**
     * Every listener below reads model at the position captured here, so after model changes the
     * adapter must be notified and the row rebound to keep indices in step.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = model!![position].language
        holder.description.text = model!![position].translate


        holder.itemView.setOnClickListener {

            // CopyViewer receives the full translated text under the "text" extra.
            val intent = Intent(context, CopyViewer::class.java)
            intent.putExtra("text", model!![position].translate)
            context!!.startActivity(intent)
        }

        // Lets the user export the translation as PDF, TXT or HTML
        holder.pdf.setOnClickListener {
            // A fresh picker dialog is built on each click. The back button can cancel it, but a
            // touch outside cannot.
            val dialog = Dialog(context!!)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.formatdialog)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)

            val close = dialog.findViewById(R.id.close) as ImageView
            val pdf = dialog.findViewById(R.id.pdf) as RelativeLayout
            val txt = dialog.findViewById(R.id.txt) as RelativeLayout
            val html = dialog.findViewById(R.id.html) as RelativeLayout
            close.setOnClickListener {
                dialog.dismiss()
            }
            pdf.setOnClickListener {

                // Both levels are checked and created on every choice: the Documents root first,
                // then the subfolder that all three exports write into.
                val folder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                )

                if (!folder.exists()) {

                    folder.mkdirs()
                }

                val translationFolder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "Description Translation"
                )

                if (!translationFolder.exists()) {

                    translationFolder.mkdirs()
                }

                // translate!! throws if this row has no translation. Constructing the task already
                // shows its progress dialog, so the picker is dismissed only after that dialog is
                // up.
                pdfCreated(
                    translationFolder.absolutePath,
                    model!![position].translate!!
                ).execute()

                dialog.dismiss()


            }
            // Same folder preparation as the PDF branch, then a plain-text export.
            txt.setOnClickListener {

                val folder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                )

                if (!folder.exists()) {

                    folder.mkdirs()
                }

                val translationFolder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "Description Translation"
                )

                if (!translationFolder.exists()) {

                    translationFolder.mkdirs()
                }

                createTxt(
                    translationFolder.absolutePath,
                    model!![position].translate!!
                ).execute()

                dialog.dismiss()


            }
            // Same folder preparation again, then an HTML export of the escaped text.
            html.setOnClickListener {

                val folder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                )

                if (!folder.exists()) {

                    folder.mkdirs()
                }

                val translationFolder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "Description Translation"
                )

                if (!translationFolder.exists()) {

                    translationFolder.mkdirs()
                }

                createHtml(
                    translationFolder.absolutePath,
                    model!![position].translate!!
                ).execute()

                dialog.dismiss()

            }
            dialog.show()
        }
    }

    override fun getItemCount(): Int {

        // Throws when model is null, so an adapter without data cannot be attached.
        return model!!.size
    }


    /**
     * Caches the row views once per inflated layout. The pdf button opens the picker for all three
     * formats, not only PDF.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var description: TextView = itemView.findViewById(R.id.description)
        var pdf: AppCompatButton = itemView.findViewById(R.id.pdf)


    }

    /**
     * Writes the text into a new PDF file inside folderPath and reports failure through the
     * returned string.
     */
    inner class pdfCreated(var folderPath: String, var text: String) :
        AsyncTask<Void, Void, String>() {

        var dialog: AlertDialog? = null

        init {
            // The init block runs on the constructing thread, before execute, and
            // setCancelable(false) keeps the dialog up until onPostExecute dismisses it.
            val alertDialogBuilder = AlertDialog.Builder(context!!)
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setView(R.layout.converting)
            dialog = alertDialogBuilder.create()
            dialog!!.show()
        }


        override fun doInBackground(vararg voids: Void): String {

            // Epoch seconds come from integer division, so a reading of 5,999 ms yields "5". The
            // name becomes "<yyyyMMdd_HHmmss>_<seconds>.pdf".
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            val document = Document()

            val localTime = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val baseName = "${localTime}_${timestamp}"
            // Even with the leading slash, the child name resolves to a file directly inside
            // folderPath.
            val file = File(folderPath, "/$baseName.pdf")
            val textSize = 16f
            var error = ""

            try {
                // The writer must be bound to the document before open(); otherwise nothing
                // reaches the file.
                PdfWriter.getInstance(document, FileOutputStream(file))
                document.open()
                val font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, textSize, Font.NORMAL)
                val font1 = Font(font)

                val paragraph = Paragraph("$text\n", font1)
                paragraph.alignment = Element.ALIGN_LEFT
                document.add(paragraph)


            } catch (e: DocumentException) {
                Log.e("PDFCreator", "DocumentException:$e")
                error = "$e"
            } catch (e: IOException) {
                Log.e("PDFCreator", "ioException:$e")
                error = "$e"
            } finally {
                // Closing in finally flushes the PDF on success and releases the stream on either
                // caught error.
                document.close()
            }
            // A failed export leaves no file behind.
            if (error.isNotEmpty()) file.delete()

            // Empty on success, else the error that stopped the export.
            return error
        }

        /**
         * Runs on the main thread, so showing the toast and dismissing the dialog here is allowed.
         */
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            dialog!!.dismiss()
            Toast.makeText(context!!, if (s.isEmpty()) "Created to PDF Successfully" else "Could not create the PDF", Toast.LENGTH_LONG).show()
        }

        /**
         * Nothing extra is done here because the progress dialog is already shown by the init
         * block.
         */
        override fun onPreExecute() {
            super.onPreExecute()
        }

    }

    /**
     * Writes the text unchanged to a new .txt file and returns an empty string on success or the
     * exception text on failure.
     */
    inner class createTxt(var folderPath: String, var text: String) :
        AsyncTask<Void, Void, String>() {

        var dialog: AlertDialog? = null

        init {
            val alertDialogBuilder = AlertDialog.Builder(context!!)
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setView(R.layout.converting)
            dialog = alertDialogBuilder.create()
            dialog!!.show()
        }


        override fun doInBackground(vararg voids: Void): String {


            // Uses the same naming scheme as the PDF task: local time, then epoch seconds, so two
            // exports within one second get the same name.
            val timestamp = (System.currentTimeMillis() / 1000).toString()


            var myExternalFile: File? = null
            val localTime = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "${localTime}_${timestamp}.txt"
            try {
                myExternalFile =
                    File(folderPath + "/" + fileName)

                // use closes the writer even when append throws; the IOException is then caught
                // below.
                FileWriter(myExternalFile).use { writer ->
                    writer.append(text)
                    writer.flush()
                }

            } catch (e: IOException) {
                e.printStackTrace()
                // The exception text makes onPostExecute show the failure toast.
                return "$e"
            }

            return ""
        }

        /**
         * An empty s means the write completed, so the success toast is shown.
         */
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            dialog!!.dismiss()
            Toast.makeText(context!!, if (s.isEmpty()) "Created to Txt Successfully" else "Could not create the Txt", Toast.LENGTH_LONG).show()
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

    }

    /**
     * Wraps the text in a minimal HTML page and writes it to a new .html file, with the same
     * result convention as the other tasks.
     */
    inner class createHtml(var folderPath: String, var text: String) :
        AsyncTask<Void, Void, String>() {

        var dialog: AlertDialog? = null

        init {
            val alertDialogBuilder = AlertDialog.Builder(context!!)
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setView(R.layout.converting)
            dialog = alertDialogBuilder.create()
            dialog!!.show()
        }


        override fun doInBackground(vararg voids: Void): String {


            val timestamp = (System.currentTimeMillis() / 1000).toString()


            var myExternalFile: File? = null
            val localTime = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "${localTime}_${timestamp}.html"
            try {
                myExternalFile =
                    File(folderPath + "/" + fileName)

                // htmlEncode escapes markup characters, so "a<b & c" is stored as "a&lt;b &amp; c"
                // and shows literally. Line breaks in the text render as ordinary spaces in a
                // browser.
                val htmlTags =
                    "<html><head><title>Title</title></head><body>${TextUtils.htmlEncode(text)}</body></html>"

                // Kotlin's toByteArray() encodes as UTF-8, and use closes the stream even if write
                // throws.
                FileOutputStream(myExternalFile).use { stream ->
                    stream.write(htmlTags.toByteArray())
                }

            } catch (e: IOException) {
                e.printStackTrace()
                return "$e"
            }

            return ""
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // The progress dialog is dismissed before the toast whatever the result, so it never
            // outlives the task.
            dialog!!.dismiss()
            Toast.makeText(context!!, if (s.isEmpty()) "Created to Html Successfully" else "Could not create the Html", Toast.LENGTH_LONG).show()
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }

    }


}
