/*
 * RecyclerView adapter that lists DescriptionModel entries as rows of title and description, with
 * controls that either open other screens or call back into the hosting activity. Tapping the row
 * starts CopyViewer with the description under "text". The view button starts
 * CopyTransaltionDetails with the entry id under "id". Edit, translate and delete act only when
 * the context is a CopyDescriptionDetails, passing it the entry id, plus the title and description
 * for edit and translate. The adapter never changes the list itself.
 */
package com.ralroren.copytextonscreen.binding

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.model.DescriptionModel
import com.ralroren.copytextonscreen.screen.CopyDescriptionDetails
import com.ralroren.copytextonscreen.screen.CopyTransaltionDetails
import com.ralroren.copytextonscreen.screen.CopyViewer
import java.util.ArrayList

class DescriptionDetailsAdapter(
    var model: ArrayList<DescriptionModel>?,
    var sqLiteDatabase: SQLiteDatabase?,
    var context: Context?,

    ) :  RecyclerView.Adapter<DescriptionDetailsAdapter.Holder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        val view: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.copydescriptiondetailsadapter,
                viewGroup,
                false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        // model is declared nullable but must be non-null by binding time; the !! throws
        // otherwise.
        holder.title.text = model!![position].title
        holder.description.text = model!![position].des
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The full description, not the title, is what CopyViewer receives.
                val intent = Intent(context, CopyViewer::class.java)
                intent.putExtra("text", model!![position].des)
                context!!.startActivity(intent)
            }
        })
        holder.edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The type check keeps the cast from failing; with any other context the edit tap
                // does nothing.
                if (context is CopyDescriptionDetails) {
                    (context as CopyDescriptionDetails).edit(model!![position].id,
                        model!![position].title,
                        model!![position].des)
                }
            }
        })
        holder.translate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Translation gets the same id, title and description as edit; only the activity
                // method called differs.
                if (context is CopyDescriptionDetails) {
                    (context as CopyDescriptionDetails).translation(model!![position].id,
                        model!![position].title,
                        model!![position].des)
                }
            }
        })
        holder.delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the id is passed, so removing the row and refreshing the list are left to
                // the activity.
                if (context is CopyDescriptionDetails) {
                    (context as CopyDescriptionDetails).delete(model!![position].id)
                }
            }
        })
        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, CopyTransaltionDetails::class.java)
                // Only the entry id travels to the details screen, which must find the rest of the
                // entry by that key.
                intent.putExtra("id", model!![position].id)
                context!!.startActivity(intent)
            }
        })


    }

    /**
     * Like binding, the count requires a non-null model and throws through !! if it is null.
     */
    override fun getItemCount(): Int {
        return model!!.size
    }

    /**
     * Looks up all six controls once per inflated row.
     */
    class Holder (itemView: View) :  RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var description: TextView
        var edit: ImageView
        var translate: ImageView
        var delete: ImageView
        var view: AppCompatButton

        init {
            title = itemView.findViewById<TextView>(R.id.title)
            description = itemView.findViewById<TextView>(R.id.description)
            edit = itemView.findViewById<ImageView>(R.id.edit)
            translate = itemView.findViewById<ImageView>(R.id.translate)
            delete = itemView.findViewById<ImageView>(R.id.delete)
            view = itemView.findViewById(R.id.view)
        }
    }


}
