/*
 * Lists saved text entries in a RecyclerView and wires each row's buttons to act on the SQLite
 * "text" table. onBindViewHolder fills a Holder from the CopyModel at that position and attaches
 * the row's listeners. Edit, delete and favorite taps write straight to the database, then ask the
 * favorites fragment to reload; a favorite tap also asks the saved-text fragment to reload. The
 * code does not change model_descs in place. Copy, share, open and speak use the model's fields
 * without touching the database. The list, database, context and fragment are read with non-null
 * assertions, so all must be set before rows are bound or tapped.
 */
package com.ralroren.copytextonscreen.binding

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.speech.tts.TextToSpeech
import android.text.InputType
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.data.CopyDBAccess
import com.ralroren.copytextonscreen.fragment.CopyFavoriustFragment
import com.ralroren.copytextonscreen.fragment.CopySavedFragment
import com.ralroren.copytextonscreen.model.CopyModel
import com.ralroren.copytextonscreen.screen.CopyTxtManage

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * model_descs is only read here, and its size drives getItemCount; sqLiteDatabase is the handle
 * every UPDATE and DELETE in this adapter runs on.
 */
class ScreenFavAdapter(
    var model_descs: ArrayList<CopyModel>?,
    var sqLiteDatabase: SQLiteDatabase?,
    var context: Context?,
    var favorite_fragment: CopyFavoriustFragment?
) : RecyclerView.Adapter<ScreenFavAdapter.Holder>() {
    var i = 0
    /**
     * One engine is shared by all rows and is created when the adapter is built, with no init
     * listener; TTS_speak checks it only for null.
     */
    var textToSpeech: TextToSpeech? = TextToSpeech(context,null)
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.copyshowrowtext, viewGroup, false)
        return Holder(view)
    }

    /**
     * Each listener captures the model and the position from this bind, so it acts on that row's
     * data until the list reloads and the row is bound again.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = model_descs!![position]
        holder.txt_title.text = model.title
        holder.txt_note.text = model.body
        // Only the exact string "1" counts as a favorite; "0", null or any other value shows the
        // empty icon.
        if (model.fav == "1") holder.img_fav.setImageResource(R.drawable.favorite_fill) else holder.img_fav.setImageResource(
            R.drawable.favorite_empty
        )
        holder.date_time.text = model.date
        holder.img_Delete.setOnClickListener { descDelete(model, position) }
        holder.img_Edit.setOnClickListener { descUpdate(model, position) }
        holder.img_Copy.setOnClickListener {
            val clipboard =
                context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The body is copied as plain text under the clip label "Description"; title and date
            // are not included.
            val clip = ClipData.newPlainText("Description", model.body)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "Description copied", Toast.LENGTH_SHORT).show()
        }
        holder.img_fav.setOnClickListener(
            View.OnClickListener {
                // Both lists reload below, so the next tap reads the value written here.
                if (model.fav == "1") {
                    // model.id is bound as a string parameter, so the row is matched by its ID.
                    sqLiteDatabase!!.execSQL(
                        "UPDATE text SET fav = ? WHERE ID = ?",
                        arrayOf("0", model.id.toString())
                    )
                    holder.img_fav.setImageResource(R.drawable.favorite_empty)
                } else {
                    sqLiteDatabase!!.execSQL(
                        "UPDATE text SET fav = ? WHERE ID = ?",
                        arrayOf("1", model.id.toString())
                    )
                    holder.img_fav.setImageResource(R.drawable.favorite_fill)
                }
                // The saved list is reached through its static instance and reloads from position
                // 0; the favorites list reloads using this row's position. The static instance
                // must exist when the icon is tapped.
                CopySavedFragment.instance!!.txtRefresh(0)
                favorite_fragment!!.favRefreshTxt(position)
            })
        holder.img_share.setOnClickListener { descShare(model) }
        holder.txt_note.setOnClickListener(View.OnClickListener {
            // Tapping the body opens CopyTxtManage, passing the body in the "text" extra.
            val intent = Intent(context, CopyTxtManage::class.java)
            intent.putExtra("text", model.body)
            context!!.startActivity(intent)
        })
        holder.voice.setOnClickListener {
            TTS_speak(context, model.body)
        }
        holder.translate.setOnClickListener {

        }
    }

    /**
     * Builds a dialog from copyupdatedialog that cannot be cancelled by back or outside taps. It
     * closes only through close, cancel, or an update that passes validation.
     */
    private fun descUpdate(model: CopyModel, position: Int) {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.copyupdatedialog, null)
        val alertDialog = AlertDialog.Builder(context!!).create()
        alertDialog.setView(view)
        alertDialog.setCancelable(false)
        val txt_date = view.findViewById<TextView>(R.id.date)
        txt_date.text = model.date
        val img_close = view.findViewById<ImageView>(R.id.close)
        img_close.setOnClickListener { _: View? -> alertDialog.dismiss() }
        val btn_cancel = view.findViewById<AppCompatButton>(R.id.btn_cancel)
        btn_cancel.setOnClickListener { _: View? -> alertDialog.dismiss() }
        val txt_title = view.findViewById<EditText>(R.id.title)
        txt_title.setText(model.title)
        val txt_desc = view.findViewById<TextInputEditText>(R.id.desc)
        // Both lookups resolve R.id.desc, so txt_desc and txt_body refer to the same view; text
        // set through one is read back through the other.
        val txt_body = view.findViewById<EditText>(R.id.desc)
        txt_body.setText(model.body)
        txt_title.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        txt_title.imeOptions = EditorInfo.IME_ACTION_NEXT
        txt_body.imeOptions = EditorInfo.IME_ACTION_DONE
        val btn_update = view.findViewById<AppCompatButton>(R.id.btn_update)
        btn_update.setOnClickListener { _: View? ->
            val date = Date()
            val cal = Calendar.getInstance()
            val formattedDate = DateFormat.format("MMMM d, yyyy ", date.time)
            val dayOfTheWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
            txt_date.text = "$dayOfTheWeek, $formattedDate"
            // The title is checked first, so a tap shows at most one error; an empty title hides
            // any problem with the body.
            if (txt_title.text.toString().length == 0) {
                txt_title.error = "Please Enter Title"
                txt_title.isFocusable = true
            } else if (txt_desc.text.toString().length == 0) {
                txt_desc.error = """
                Please Enter Text Note, or Past it Here
                """.trimIndent()
                txt_desc.isFocusable = true
            } else {
                val title = txt_title.text.toString()
                val body = txt_desc.text.toString()
                // The CopyDBAccess singleton is opened and closed around the write, but the
                // statement itself runs on the adapter's sqLiteDatabase.
                val instance = CopyDBAccess.getInstance(context)
                instance.open()
                sqLiteDatabase!!.execSQL(
                    "UPDATE text SET title = ?,  body = ?  WHERE ID = ?",
                    arrayOf(title, body, model.id.toString())
                )
                instance.close()
                Toast.makeText(context,
                    """
                                        Description has been Updated Successfully
                                        Thanks for Using our Apps
                                        """.trimIndent(),
                    Toast.LENGTH_SHORT
                ).show()
                // The favorites list reloads before the dialog is dismissed, so the edited title
                // and body show once it closes.
                favorite_fragment!!.favRefreshTxt(position)
                alertDialog.dismiss()
            }
        }
        alertDialog.show()
    }

    private fun descShare(model_desc: CopyModel) {
        // The shared text puts the date, title and body on labelled lines, followed by a fixed
        // trailer; the chooser lets the user pick the target app.
        val date_time = model_desc.date
        val notes_title = model_desc.title
        val notes_desc = model_desc.body
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val ShareBody = "Date: $date_time\nSubject: $notes_title\n\nMy Text (Note): $notes_desc" +
                "\n\n I am using this description app: \nhttps://play.google.com/store/apps/details?id=com.ralroren.copytextonscreen"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Description App")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, ShareBody)
        context!!.startActivity(Intent.createChooser(sharingIntent, "Share via"))
    }

    private fun descDelete(model_desc: CopyModel, position: Int) {
        // The framework AlertDialog is used here, unlike the AppCompat one in descUpdate. The
        // dialog is cancelable, so tapping outside or pressing back leaves the row in place.
        val builder = android.app.AlertDialog.Builder(context)
        builder.setTitle("Are you sure you want to Delete ?")
        builder.setCancelable(true)
        builder.setPositiveButton(
            "Yes"
        ) { dialogInterface: DialogInterface?, i: Int ->
            sqLiteDatabase!!.execSQL("DELETE FROM text WHERE ID=?", arrayOf(model_desc.id))
            Toast.makeText(context,
                "Text has been Deleted Successfully\nThanks for Using our Apps",
                Toast.LENGTH_LONG
            ).show()
            // After the delete, only the favorites fragment is asked to reload; the saved-text
            // list is not refreshed here.
            favorite_fragment!!.favRefreshTxt(position-1)
        }
        builder.setNegativeButton(
            "No"
        ) { dialog, which -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
        // The window exists only after show(), so the white background can be set only at this
        // point.
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.white)
    }

    override fun getItemCount(): Int {
        // The non-null assertion means the list must be set before the RecyclerView asks for a
        // count.
        return model_descs!!.size
    }

    /**
     * Looks up every row view once when the holder is created, so binding only assigns text, icons
     * and listeners.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var date_time: TextView = itemView.findViewById(R.id.date_time)
        var txt_title: TextView = itemView.findViewById(R.id.title)
        var txt_note: TextView = itemView.findViewById(R.id.body)
        var img_share: ImageView = itemView.findViewById(R.id.share)
        var img_Edit: ImageView = itemView.findViewById(R.id.img_Edit)
        var img_Copy: ImageView = itemView.findViewById(R.id.img_Copy)
        var img_Delete: ImageView = itemView.findViewById(R.id.delete)
        var img_fav: ImageView = itemView.findViewById(R.id.fav)
        var voice: ImageView = itemView.findViewById(R.id.voice)
        var translate: ImageView = itemView.findViewById(R.id.translate)

    }

  /**
   * Sets the language to the device default on each call. QUEUE_FLUSH drops any speech still
   * playing, so tapping another row cuts off the current one.
   */
  fun TTS_speak(context: Context?, body: String?) {
      if (textToSpeech != null) {
          textToSpeech!!.language = Locale.getDefault()
          textToSpeech!!.speak(body, TextToSpeech.QUEUE_FLUSH, null, null)
         try {
          // Reads the current voice's feature set; if it contains "notInstalled", the user is told
          // to download the language data. Speech has already been requested by then.
          if (textToSpeech!!.voice.features.contains("notInstalled")) {
           Toast.makeText(context,"Please Download the Package First", Toast.LENGTH_SHORT).show()
          }
         }catch (ex : java.lang.Exception){
             Toast.makeText(context,"error two", Toast.LENGTH_SHORT).show()
         }
      }
   }
}
