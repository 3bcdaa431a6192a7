/*
 * RecyclerView adapter that shows saved text rows (title, body, date and favourite flag) from a
 * list of CopyModel and acts on them through a shared SQLiteDatabase. onCreateViewHolder inflates
 * a row, and onBindViewHolder fills it and wires each icon. Delete and edit open dialogs that
 * write to the text table and then ask description_fragment to refresh. The favourite icon flips
 * the fav column and refreshes CopyFavoriustFragment.instance, while copy, share, body tap and
 * voice use the clipboard, a chooser intent, CopyTxtManage and TextToSpeech. model,
 * sqLiteDatabase, context and description_fragment are dereferenced with !!, so they must be
 * non-null by the time rows are bound or tapped.
 */
package com.ralroren.copytextonscreen.binding

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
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

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Every click handler captures the CopyModel object and the position from its bind, so favourite
 * changes are made on that same object and the row keeps them until it is rebound.
 */
class ScreenShowTextAdapter(
    var model: ArrayList<CopyModel>?,
    var sqLiteDatabase: SQLiteDatabase?,
    var context: Context?,
    var description_fragment: CopySavedFragment?
) : RecyclerView.Adapter<ScreenShowTextAdapter.Holder>() {
    /**
     * Each row view is looked up once per inflated row; the casts throw if copyshowrowtext lacks
     * one of these ids or holds a different view type there.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var date_time: TextView = itemView.findViewById<View>(R.id.date_time) as TextView
        var txt_title: TextView = itemView.findViewById<View>(R.id.title) as TextView
        var txt_note: TextView = itemView.findViewById<View>(R.id.body) as TextView
        var img_share: ImageView = itemView.findViewById<View>(R.id.share) as ImageView
        var img_Edit: ImageView = itemView.findViewById<View>(R.id.img_Edit) as ImageView
        var img_Copy: ImageView = itemView.findViewById<View>(R.id.img_Copy) as ImageView
        var img_Delete: ImageView = itemView.findViewById<View>(R.id.delete) as ImageView
        var img_fav: ImageView = itemView.findViewById<View>(R.id.fav) as ImageView
        var voice: ImageView = itemView.findViewById<View>(R.id.voice) as ImageView
        var translate: ImageView = itemView.findViewById<View>(R.id.translate) as ImageView
    }

    /**
     * One engine is created in init and shared by the voice button of every row.
     */
    var textToSpeech: TextToSpeech? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.copyshowrowtext, viewGroup, false
            )
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // position indexes model directly, so model must hold at least as many items as
        // getItemCount reported.
        val model_desc = model!![position]

        holder.txt_title.setText(model_desc.title)
        holder.txt_note.setText(model_desc.body)
        // fav is kept as a string flag: "1" shows the filled heart and any other value shows the
        // empty one.
        if (model_desc.fav.equals("1")){
            holder.img_fav.setImageResource(R.drawable.favorite_fill)
        }else{
            holder.img_fav.setImageResource(R.drawable.favorite_empty)
        }

        holder.date_time.setText(model_desc.date)

        //Delete Code
        holder.img_Delete.setOnClickListener {
            // The bound position is forwarded; descDelete passes one less than it on to the
            // fragment refresh.
            descDelete(model_desc, position)
        }

        //Upade Code
        holder.img_Edit.setOnClickListener {
            descUpdate(model_desc, position)
        }

        //Copy Code
        holder.img_Copy.setOnClickListener {
            val clipboardManager =
                context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "Description" is only the clip's label; the body is the text that gets pasted.
            val clipData = ClipData.newPlainText("Description", model_desc.body)
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(context, "Text copied", Toast.LENGTH_SHORT).show()
        }

        //Favorite Code
        holder.img_fav.setOnClickListener {
            // The model keeps the value written, so the next tap on this row toggles it back.
            if (model_desc.fav.equals("1")){
                 sqLiteDatabase!!.execSQL(
                     "UPDATE text SET fav = ? WHERE ID = ?",
                     arrayOf("0", model_desc.id.toString())
                 )
                 holder.img_fav.setImageResource(R.drawable.favorite_empty)
                 model_desc.fav = "0"
            }else{
                    sqLiteDatabase!!.execSQL(
                        "UPDATE text SET fav = ? WHERE ID = ?",
                        arrayOf("1", model_desc.id.toString())
                    )
                    holder.img_fav.setImageResource(R.drawable.favorite_fill)
                    model_desc.fav = "1"
            }
            // Runs after either branch, and the !! throws if the favourites fragment has not set
            // its instance.
            CopyFavoriustFragment.instance!!.favRefreshTxt(0)
        }

        //Share code
        holder.img_share.setOnClickListener {
            descShare(model_desc)
        }

        //Editing code
        holder.txt_note.setOnClickListener {
           val intent = Intent(context, CopyTxtManage::class.java)
           intent.putExtra("text",model_desc.body)
           context!!.startActivity(intent)

        }

        holder.voice.setOnClickListener {
            TTS_speak(
                context,
                model_desc.body
            )
        }
        // Translate
        holder.translate.setOnClickListener {

        }

    }

    // For Update Function
    private fun descUpdate(model_desc: CopyModel, i: Int) {
        // The dialog is not cancellable, so only the close icon, Cancel or a successful update
        // dismiss it.
        var layoutInflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var view = layoutInflater.inflate(R.layout.copyupdatedialog, null)
        var alertDialog = AlertDialog.Builder(context!!).create()
        alertDialog.setView(view)
        alertDialog.setCancelable(false)

        // The date label is prefilled from the model and is changed only on screen when Update is
        // tapped.
        var txt_date = view.findViewById(R.id.date) as TextView
        txt_date.text = model_desc.date

        val imgClose = view.findViewById(R.id.close) as ImageView
        imgClose.setOnClickListener {
            alertDialog.dismiss()
        }
        //Cancel
        var btnCancel = view.findViewById(R.id.btn_cancel) as AppCompatButton
        btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }

        var txt_title = view.findViewById(R.id.title) as EditText
        txt_title.setText(model_desc.title)
        // txt_desc and desc_text both look up R.id.desc, so they are the same view: the prefill
        // writes through desc_text and validation reads txt_desc.
        var txt_desc = view.findViewById(R.id.desc) as TextInputEditText
        var desc_text = view.findViewById(R.id.desc) as EditText
        desc_text.setText(model_desc.body)

        txt_title.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        txt_title.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        desc_text.setImeOptions(EditorInfo.IME_ACTION_DONE)

        //update
        var btnUpdate = view.findViewById(R.id.btn_update) as AppCompatButton
        btnUpdate.setOnClickListener {
            // Change current date
            val mDate = Date()
            // The label becomes the weekday name, a comma, then month, day and four-digit year
            // with a trailing space. It is set on every tap, even when validation fails below, and
            // the UPDATE never writes a date.
            val str = DateFormat.format("MMMM d, yyyy ", mDate.time)
            txt_date.setText(Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + ", " + str)

            //update code
            if (txt_title.text.toString().length == 0) {
                txt_title!!.error = "Please Enter Title"
                txt_title.isFocusable = true
            } else if (txt_desc.text.toString().length == 0) {
                txt_desc!!.error = "Please Enter Text (note), or Past it Here "
                txt_desc.isFocusable = true
            } else {
                // update title and body
                val title = txt_title.text.toString()
                val desc = txt_desc.text.toString()

                // The UPDATE itself runs on the adapter's sqLiteDatabase; copyDBAccess is only
                // opened before it and closed after it.
                val copyDBAccess = CopyDBAccess.getInstance(context)
                copyDBAccess.open()
                sqLiteDatabase!!.execSQL(
                    "UPDATE text SET title = ?,  body = ? WHERE ID = ?",
                    arrayOf<String?>(title, desc, "" + model_desc.id)
                )
                copyDBAccess.close()

                Toast.makeText(
                    context,
                    "Text has been Updated Successfully\nThanks for Using our Apps",
                    Toast.LENGTH_SHORT
                ).show()

                // The same position i that was tapped is sent for the refresh.
                description_fragment!!.txtRefresh(i)

                alertDialog.dismiss()

            }

        }

        alertDialog.show()

    }

    // For Share Function
    private fun descShare(model_desc: CopyModel) {
        val date = model_desc.date
        val title = model_desc.title
        val body = model_desc.body
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        // The text is laid out as a Date line and a Subject line, a blank line, the note, then a
        // promotional line with a store link.
        val shareBody =
            "Date: " + date + "\n" + "Subject: " + title + "\n\nMy Text (Note): " + body + "\n\n I am using this description app: \nhttps://play.google.com/store/apps/details?id=com.example.copytextonscreen"
        share.putExtra(Intent.EXTRA_SUBJECT, "Share Description App")
        share.putExtra(Intent.EXTRA_TEXT, shareBody)
        context!!.startActivity(Intent.createChooser(share, "Share via"))
    }

    /**
     * A confirmation dialog is shown first. Yes deletes the row by ID and asks the fragment to
     * refresh at i - 1, so deleting the first row (i = 0) passes -1. The model list is not changed
     * here.
     */
    private fun descDelete(model_desc: CopyModel, i: Int) {
        val builder = android.app.AlertDialog.Builder(context)

        builder.setTitle("Are you sure you want to delete ?")
        builder.setCancelable(true)
        builder.setPositiveButton(
            "Yes"
        ) { dialog, which ->
            sqLiteDatabase!!.execSQL("DELETE FROM text" + " WHERE ID=?", arrayOf(model_desc.id))
            Toast.makeText(
                context,
                "Text has been Deleted successfully\nThanks for Using our Apps",
                Toast.LENGTH_LONG
            ).show()
            // No dismiss call is needed because the positive button closes the dialog itself.
            description_fragment!!.txtRefresh(i - 1)
        }
        builder.setNegativeButton(
            "No"
        ) { dialog, which ->
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()

        // getWindow is non-null once create has run, so the white background can be applied after
        // show.
        dialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.white)

    }

    override fun getItemCount(): Int {
        return model!!.size
    }

    //TTS
    init {
        // No init listener is passed, so TTS_speak can only check that the object exists, not that
        // the engine is ready.
        textToSpeech = TextToSpeech(context, null)
    }

    /**
     * The language is reset to the device default on every call. QUEUE_FLUSH drops any speech
     * still playing or queued, so a new tap interrupts the previous text. The context parameter
     * shadows the adapter's field and is used only for the toasts.
     */
    fun TTS_speak(context: Context?, toSpeak: String?) {
        if (textToSpeech != null) {
            textToSpeech!!.language = Locale.getDefault()
            textToSpeech!!.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, null)
            try {
                // This check runs after speak has been queued. If voice is null or the lookup
                // throws, the catch below shows the generic toast instead.
                if (textToSpeech!!.voice.features.contains("notInstalled")) {
                    Toast.makeText(
                        context,
                        "Please Download the Package First",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: java.lang.Exception) {
                Toast.makeText(context, "error two", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
