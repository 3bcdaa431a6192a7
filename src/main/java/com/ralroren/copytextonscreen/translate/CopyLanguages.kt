/*
 * Builds a CopyLanguagesAdapter over the language list kept by CopyLanguages1 once the view
 * exists, and passes each list given to showLanguages to the adapter's filterlist.
 */
package com.ralroren.copytextonscreen.translate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.ArrayList

/**
 * CopyTxtManage's language sheet: CopyLanguages1's languages and search, with CopyLanguagesAdapter,
 * whose tap translates in CopyTxtManage.
 */
class CopyLanguages(context: Context) : CopyLanguages1(context) {
    var languagesAdapter: CopyLanguagesAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // super.onCreateView runs first; recyclerView is read only after it returns.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        languagesAdapter = CopyLanguagesAdapter(list, context)
        recyclerView!!.adapter = languagesAdapter
        return view
    }

    override fun showLanguages(languages: ArrayList<CopyModelLanguages1>) {
        // Needs onCreateView to have built the adapter first.
        languagesAdapter!!.filterlist(languages)
    }
}
