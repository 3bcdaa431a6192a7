/*
 * Binds a list of DescriptionModel folders to RecyclerView cells and turns a tap into an Intent
 * for CopyDescriptionDetails that carries the folder's id under "id". The list is read on each
 * bind, so changes to model show once the adapter is notified.
 */
package com.ralroren.copytextonscreen.binding

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.model.DescriptionModel
import com.ralroren.copytextonscreen.screen.CopyDescriptionDetails
import java.util.ArrayList

/**
 * The description folders, one cell each showing the folder's name. A tap opens the folder's
 * descriptions.
 */
class DescriptionFolderAdapter(
    var model: ArrayList<DescriptionModel>,
    var sqLiteDatabase: SQLiteDatabase?,
    var context: Context
) : RecyclerView.Adapter<DescriptionFolderAdapter.Holder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        // attachToRoot is false because RecyclerView adds the cell itself; the parent still
        // supplies the layout params.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.descriptionfolderadapter, viewGroup, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val folder = model[position]
        holder.name.text = folder.title
        // The listener is set again on each bind, so a recycled Holder opens the folder now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, CopyDescriptionDetails::class.java)
            // When the list comes from CopyDBAccess.getDescription, id is the folder row's ID as
            // text, e.g. "3", which getDescriptionDetails matches against did.
            intent.putExtra("id", folder.id)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return model.size
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
    }
}
