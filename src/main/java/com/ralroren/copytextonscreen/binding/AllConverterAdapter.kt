/*
 * RecyclerView adapter that shows one row per file path, with the file name, upper-cased extension
 * and last-modified date all derived from that path. It opens the file in an outside viewer when
 * any of the three text views is tapped. Each tap builds a content URI through FileProvider with
 * the authority packageName + ".provider" and sets the MIME type picked by fileType. It then
 * grants read access and starts a chooser from the hosting CopyAllConverter activity. The list is
 * only read by index here, never changed.
 */
package com.ralroren.copytextonscreen.binding

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.screen.CopyAllConverter
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Lists file paths. The fileType value selects both the icon and the MIME type used to open a file:
 * "pdf", "txt", and anything else is treated as HTML.
 */
class AllConverterAdapter(
     var arrayList: ArrayList<String>,
    var context: CopyAllConverter,
     var fileType: String
) :
     RecyclerView.Adapter<AllConverterAdapter.viewholder>() {


    /**
     * attachToRoot is false because RecyclerView itself attaches the returned row view to the
     * parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewholder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.adapterconversion, parent, false)
        return viewholder(itemView)
    }


    override fun onBindViewHolder(holder: viewholder, position: Int) {
        // The name is everything after the last '/'; for example "/docs/report.pdf" gives
        // "report.pdf". With no '/', lastIndexOf gives -1, so +1 makes it 0 and the whole string
        // is kept.
        val fileName = arrayList[position].substring(arrayList[position].lastIndexOf("/") + 1)
        holder.textViewName.text = fileName
        // The extension is everything after the last '.', so "report.pdf" gives "pdf", which is
        // shown as "PDF". A path without any '.' falls back to index 0 and shows the whole path.
        val extension = arrayList[position].substring(arrayList[position].lastIndexOf(".") + 1)
        val uppers = extension.uppercase(Locale.getDefault())
        holder.text_ext.text = uppers
        val file = File(arrayList[position])
        // The pattern gives a two-digit day, the abbreviated month name and a four-digit year,
        // separated by dashes.
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        // File.lastModified() returns 0 when the file is missing or unreadable, so such a row
        // shows the 1970 epoch date in the device time zone.
        val lastModDate = Date(file.lastModified())
        val str = sdf.format(lastModDate)
        holder.text_date.text = str
        // The icon follows the adapter-wide fileType, not each path's own extension, so every row
        // in one list shares the same icon.
        if (fileType == "pdf") {
            holder.icn.setImageResource(R.drawable.ic_pdf_type)
        } else if (fileType == "txt") {
            holder.icn.setImageResource(R.drawable.ic_txt_type)
        } else {
            holder.icn.setImageResource(R.drawable.ic_html_type)
        }
        // Tapping the name, the extension or the date all run the same open action, which is built
        // from the same fileType branches.
        holder.textViewName.setOnClickListener {
            if (fileType == "pdf") {
                // getUriForFile throws IllegalArgumentException if the authority has no declared
                // provider or the file lies outside that provider's configured paths.
                val fileUri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(arrayList[position]))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, "application/pdf")
                // Without this flag the app chosen to view the file could not read the content URI
                // it is handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A chooser is shown every time, even when a default app for the MIME type exists.
                context.startActivity(Intent.createChooser(intent, "View PDF"))
            } else if (fileType == "txt") {
                val fileUri = FileProvider.getUriForFile(context,context.applicationContext.packageName + ".provider", File(arrayList[position]))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, "text/plain")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(intent, "View Txt"))
            } else {
                val fileUri = FileProvider.getUriForFile(context,context.applicationContext.packageName + ".provider", File(arrayList[position]))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, "text/html")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(intent, "View Html"))
            }
        }
        // Tapping the extension label opens the file exactly as a tap on the name does.
        holder.text_ext.setOnClickListener {
            if (fileType == "pdf") {
                val fileUri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(arrayList[position]))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, "application/pdf")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(intent, "View PDF"))
            } else if (fileType == "txt") {
                val fileUri = FileProvider.getUriForFile(context,context.applicationContext.packageName + ".provider", File(arrayList[position]))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, "text/plain")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(intent, "View Txt"))
            } else {
                val fileUri = FileProvider.getUriForFile(context,context.applicationContext.packageName + ".provider", File(arrayList[position]))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, "text/html")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(intent, "View Html"))
            }
        }
        // Tapping the date label opens the file exactly as a tap on the name does.
        holder.text_date.setOnClickListener {
            if (fileType == "pdf") {
                val fileUri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(arrayList[position]))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, "application/pdf")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(intent, "View PDF"))
            } else if (fileType == "txt") {
                val fileUri = FileProvider.getUriForFile(context,context.applicationContext.packageName + ".provider", File(arrayList[position]))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, "text/plain")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(intent, "View Txt"))
            } else {
                val fileUri = FileProvider.getUriForFile(context,context.applicationContext.packageName + ".provider", File(arrayList[position]))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, "text/html")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(intent, "View Html"))
            }
        }

    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Looks up the four views once per inflated row, so rebinding a recycled row skips the
     * findViewById calls.
     */
    class viewholder(itemView: View) :  RecyclerView.ViewHolder(itemView) {
        var textViewName: TextView
        var text_ext: TextView
        var text_date: TextView
        var icn: ImageView

        init {
            textViewName = itemView.findViewById<TextView>(R.id.title)
            text_ext = itemView.findViewById<TextView>(R.id.ext)
            text_date = itemView.findViewById<TextView>(R.id.date)
            icn = itemView.findViewById(R.id.icn)
        }
    }


}
