/*
 * Shows a searchable bottom-sheet list of translation languages, each with a flag drawable, a
 * display name and a language code. When the view is created, a fixed catalogue is built, handed
 * to a RecyclerView adapter, and a search box is wired to it. Every edit in the search box runs a
 * case-insensitive substring match over the names and passes the matching subset to the adapter.
 * The full catalogue is never changed by searching, so each new query starts again from all
 * entries. All view fields stay null until onCreateView has run.
 */
package com.ralroren.copytextonscreen.translate

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralroren.copytextonscreen.R
import java.util.ArrayList
import java.util.Locale

/**
 * The constructor's context parameter is not stored as a property, so inside member functions the
 * name context refers to the fragment's own context. The class is open so that a subclass can
 * override showLanguages to change what happens with filtered results.
 */
open class CopyLanguages1(context: Context) : BottomSheetDialogFragment() {
    /**
     * Set only in onCreateView; the !! uses below throw if it is still null.
     */
    var recyclerView: RecyclerView? = null
    /**
     * The search field; every change to its text triggers filter.
     */
    var selectLanguage:EditText?= null

    /**
     * The full catalogue, rebuilt by AllLanguage each time onCreateView runs. filter only reads
     * it, so it keeps all entries whatever was typed.
     */
    var list: ArrayList<CopyModelLanguages1>? = null
    /**
     * Created in onCreateView with the full list; showLanguages later passes it filtered subsets.
     */
    var adapter: CopyLanguagesAdapter1? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // This holds the inflated root view, which is returned below. attachToRoot is false
        // because the dialog fragment adds the returned view itself.
        val view =
            inflater.inflate(R.layout.copylanguages, container,false)
        // Must run before the adapter is built, because the adapter is given the list reference on
        // the next lines; with the order swapped it would receive null.
        AllLanguage()
        recyclerView = view.findViewById(R.id.LanRecycleview)
        // context here is the fragment's context, which is available once the fragment is
        // attached, as it is during onCreateView.
        adapter = CopyLanguagesAdapter1(list, context)
        // Gives a plain vertical list, one language per row.
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.adapter = adapter
        selectLanguage = view.findViewById(R.id.Search_Langugage)
        // Only afterTextChanged does any work; the other two callbacks are required by the
        // TextWatcher interface and are left empty.
        selectLanguage!!.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Fires after every edit, including deletions. Clearing the box gives an empty query,
            // and since any string contains "", all 65 entries come back in catalogue order.
            override fun afterTextChanged(editable: Editable) {
                filter(editable.toString())
            }
        })

        return view
    }

    /**
     * Keeps every entry whose name contains the typed text, ignoring case. Both sides are
     * lowercased with the root locale. For example, "chin" keeps CHINESE,
     * CHINESE_SIMPLIFIED and CHINESE_TRADITIONAL, which is 3 entries. Names are stored with
     * underscores, so HAITIAN_CREOLE matches "creole" or "n_c" but not "haitian creole".
     */
    private fun filter(text: String) {
        // A fresh list is built on each call, so earlier results never narrow later ones. Typing
        // "ch" and then deleting back to "c" searches the whole catalogue again.
        val filteredlist: ArrayList<CopyModelLanguages1> = ArrayList<CopyModelLanguages1>()

        // running a for loop to compare elements.
        for (item in list!!) {
            // checking if the entered string matched with any item of our recycler view.
            if (item.name.lowercase(Locale.ROOT)
                    .contains(text.lowercase(Locale.ROOT))
            ) {
                // if the item is matched we are
                // adding it to our filtered list.
                filteredlist.add(item)
            }
        }

        // Matches keep catalogue order, so for "an" ALBANIAN comes before GERMAN and ROMANIAN.
        showLanguages(filteredlist)
    }

    /**
     * The hook that receives each filtered result. By default it hands the subset to the adapter,
     * which must already exist, so this only works after onCreateView. A subclass can override it
     * to handle the results itself.
     */
    protected open fun showLanguages(languages: ArrayList<CopyModelLanguages1>) {
        adapter!!.filterlist(languages)
    }

    /**
     * Replaces list with a new ArrayList of 65 entries, one per add call. The order of the calls
     * is the display order and the order filter results come in. Each entry takes, in this order:
     * a drawable resource, the uppercase name that filter searches, a language code, and a string
     * equal to the drawable's resource name.
     */
    private fun AllLanguage() {
        list = ArrayList()
        // Each entry keeps the same pattern: the fourth argument spells the same name as the
        // R.drawable reference in the first.
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_south_africa,
                "AFRIKAANS",
                "af",
                "flag_south_africa"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_albania,
                "ALBANIAN",
                "sq",
                "flag_albania"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_saudi_arabia,
                "ARABIC",
                "ar",
                "flag_saudi_arabia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_armenia,
                "ARMENIAN",
                "hy",
                "flag_armenia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_azerbaijan,
                "AZERBAIJANI",
                "az",
                "flag_azerbaijan"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_basque,
                "BASQUE",
                "eu",
                "flag_basque"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_belarus,
                "BELARUSIAN",
                "be",
                "flag_belarus"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_bangladesh,
                "BENGALI",
                "bn",
                "flag_bangladesh"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_bulgarian,
                "BULGARIAN",
                "bg",
                "flag_bulgarian"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_catalan,
                "CATALAN",
                "ca",
                "flag_catalan"
            )
        )
        // CHINESE and CHINESE_SIMPLIFIED carry the same code "zh-CN" and the same flag, so
        // choosing either yields the same code. Only the name tells them apart in the list.
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_china,
                "CHINESE",
                "zh-CN",
                "flag_china"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_china,
                "CHINESE_SIMPLIFIED",
                "zh-CN",
                "flag_china"
            )
        )
        // The only Chinese entry with a different code, "zh-TW". A search for "trad" finds just
        // this one.
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_china,
                "CHINESE_TRADITIONAL",
                "zh-TW",
                "flag_china"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_croatia,
                "CROATIAN",
                "hr",
                "flag_croatia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_czech,
                "CZECH",
                "cs",
                "flag_czech"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_germany,
                "DANISH",
                "da",
                "flag_germany"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_netherlands,
                "DUTCH",
                "nl",
                "flag_netherlands"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_uk,
                "ENGLISH",
                "en",
                "flag_uk"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_estonia,
                "ESTONIAN",
                "et",
                "flag_estonia"
            )
        )
        // The code for FILIPINO is "tl", which does not appear in the name. filter matches names
        // only, so typing "tl" does not find this row.
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_philippines,
                "FILIPINO",
                "tl",
                "flag_philippines"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_finland,
                "FINNISH",
                "fi",
                "flag_finland"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_france,
                "FRENCH",
                "fr",
                "flag_france"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_spain,
                "GALICIAN",
                "gl",
                "flag_spain"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_georgia,
                "GEORGIAN",
                "ka",
                "flag_georgia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_germany,
                "GERMAN",
                "de",
                "flag_germany"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_greek,
                "GREEK",
                "el",
                "flag_greek"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_india,
                "GUJARATI",
                "gu",
                "flag_india"
            )
        )
        // Uses the flag_empty drawable in place of a country flag. Its name contains an
        // underscore, so a search typed with a space between the two words does not match it.
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_empty,
                "HAITIAN_CREOLE",
                "ht",
                "flag_empty"
            )
        )
        // "iw" is the older ISO 639 code for Hebrew, where "he" is the current form. The code is
        // stored as written.
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_israel,
                "HEBREW",
                "iw",
                "flag_israel"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_india,
                "HINDI",
                "hi",
                "flag_india"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_hungary,
                "HUNGARIAN",
                "hu",
                "flag_hungary"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_iceland,
                "ICELANDIC",
                "is",
                "flag_iceland"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_indonesia,
                "INDONESIAN",
                "id",
                "flag_indonesia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_ireland,
                "IRISH",
                "ga",
                "flag_ireland"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_italy,
                "ITALIAN",
                "it",
                "flag_italy"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_japan,
                "JAPANESE",
                "ja",
                "flag_japan"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_india,
                "KANNADA",
                "kn",
                "flag_india"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_korea,
                "KOREAN",
                "ko",
                "flag_korea"
            )
        )
        // LATIN shares flag_romania with ROMANIAN, and LATVIAN below shares flag_russia with
        // RUSSIAN. Flags are therefore not unique per entry, and the name or code has to be used
        // to tell rows apart.
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_romania,
                "LATIN",
                "la",
                "flag_romania"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_russia,
                "LATVIAN",
                "lv",
                "flag_russia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_lithuania,
                "LITHUANIAN",
                "lt",
                "flag_lithuania"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_macedonia,
                "MACEDONIAN",
                "mk",
                "flag_macedonia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_malaysia,
                "MALAY",
                "ms",
                "flag_malaysia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_maltese,
                "MALTESE",
                "mt",
                "flag_maltese"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_norway,
                "NORWEGIAN",
                "no",
                "flag_norway"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_iran,
                "PERSIAN",
                "fa",
                "flag_iran"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_polish,
                "POLISH",
                "pl",
                "flag_polish"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_portugal,
                "PORTUGUESE",
                "pt",
                "flag_portugal"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_romania,
                "ROMANIAN",
                "ro",
                "flag_romania"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_russia,
                "RUSSIAN",
                "ru",
                "flag_russia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_serbia,
                "SERBIAN",
                "sr",
                "flag_serbia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_slovakia,
                "SLOVAK",
                "sk",
                "flag_slovakia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_slovenia,
                "SLOVENIAN",
                "sl",
                "flag_slovenia"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_spain,
                "SPANISH",
                "es",
                "flag_spain"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_west_africa,
                "SWAHILI",
                "sw",
                "flag_west_africa"
            )
        )
        // TAMIL is added before SWEDISH, and URDU before UKRAINIAN further down, so those rows
        // appear in that order both in the full list and in filter results. For example, "ish"
        // lists SWEDISH after TAMIL's neighbours in the order added, not in sorted order.
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_india,
                "TAMIL",
                "ta",
                "flag_india"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_sweden,
                "SWEDISH",
                "sv",
                "flag_sweden"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_india,
                "TELUGU",
                "te",
                "flag_india"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_thailand,
                "THAI",
                "th",
                "flag_thailand"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_turkey,
                "TURKISH",
                "tr",
                "flag_turkey"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_pakistan,
                "URDU",
                "ur",
                "flag_pakistan"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_ukraine,
                "UKRAINIAN",
                "uk",
                "flag_ukraine"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_vietnam,
                "VIETNAMESE",
                "vi",
                "flag_vietnam"
            )
        )
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_welsh,
                "WELSH",
                "cy",
                "flag_welsh"
            )
        )
        // The last of the 65 entries. Any language added after this call appears at the end of the
        // list and of every filter result that includes it.
        list!!.add(
            CopyModelLanguages1(
                R.drawable.flag_yiddish,
                "YIDDISH",
                "yi",
                "flag_yiddish"
            )
        )
    }
}
