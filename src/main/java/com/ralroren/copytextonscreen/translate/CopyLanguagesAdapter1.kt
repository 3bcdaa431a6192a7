/*
 * Uses the same row layout and filtering as CopyLanguagesAdapter, but its items are
 * CopyModelLanguages1 and a tapped row sends its langCode to translate on a hosting
 * CopyDescriptionDetails. Rows are built from the copylanguagesadapter layout, bound from langList
 * by position, and all redrawn when filterlist replaces the list.
 */
package com.ralroren.copytextonscreen.translate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.screen.CopyDescriptionDetails

class CopyLanguagesAdapter1(var langList: List<CopyModelLanguages1>?, var context: Context?):
    RecyclerView.Adapter<CopyLanguagesAdapter1.ViewHolder>(){

    /**
     * Caches the row's image and name views so each rebind only sets their content.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var img: ImageView =itemView.findViewById(R.id.imageLanRow)
        var txt: TextView =itemView.findViewById(R.id.nameLanRow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CopyLanguagesAdapter1.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.copylanguagesadapter, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = langList!![position]

        holder.img.setImageResource(language.image)
        holder.txt.text = language.name

        holder.itemView.setOnClickListener {
            // Clicks are ignored unless the context passed in is a CopyDescriptionDetails.
            if (context is CopyDescriptionDetails){
                (context as CopyDescriptionDetails).translate(language.langCode)
            }

        }


    }

    //SearchView Search Item
    fun filterlist(filterlist: ArrayList<CopyModelLanguages1>) {
        // below line replaces the shown
        // list with the filtered one.
        langList = filterlist
        // below line is to notify our adapter
        // as change in recycler view data.
        notifyDataSetChanged()
    }
    /**
     * The count comes straight from langList and throws if it is still null.
     */
    override fun getItemCount(): Int {
        return langList!!.size
    }


}
