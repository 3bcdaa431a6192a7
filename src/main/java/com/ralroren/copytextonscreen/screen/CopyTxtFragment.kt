/*
 * Shows two pages, CopySavedFragment and CopyFavoriustFragment, in a ViewPager joined to a
 * TabLayout, with a custom icon-and-label view on each tab. The adapter is attached before the
 * TabLayout is linked to the pager, so that tabs exist to receive the custom views. The int extra
 * "key" chooses the page shown first.
 */
package com.ralroren.copytextonscreen.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ralroren.copytextonscreen.R
import com.ralroren.copytextonscreen.binding.FragmentAdapter
import com.ralroren.copytextonscreen.fragment.CopyFavoriustFragment
import com.ralroren.copytextonscreen.fragment.CopySavedFragment

class CopyTxtFragment : AppCompatActivity() {
    /**
     * Only the value 1 opens the second page; 0 (the default when the extra is absent) and any
     * other value leave the first page showing.
     */
    private var startPage = 0
    private lateinit var pagerView: ViewPager
    var tabView: TabLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.copytxtfragment)
        startPage = intent.getIntExtra("key", 0)
        pagerView = findViewById(R.id.viewpager)
        tabView = findViewById(R.id.tabLayout)
        // This must run before setupWithViewPager, which builds tabs from the adapter; without an
        // adapter there are no tabs and getTabAt(0)!! throws.
        attachTabs(pagerView)
        tabView!!.setupWithViewPager(pagerView)
        val savedTab = LayoutInflater.from(this).inflate(R.layout.copytablayout, null) as TextView
        savedTab.text = "Save Txt"
        savedTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.saved_text, 0, 0)
        // The adapter page titles are empty, so these custom views supply each tab's visible label
        // and icon.
        tabView!!.getTabAt(0)!!.customView = savedTab
        val favouritesTab = LayoutInflater.from(this).inflate(R.layout.copytablayout, null) as TextView
        favouritesTab.text = "Fav Txt"
        favouritesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favorite_fill, 0, 0)
        tabView!!.getTabAt(1)!!.customView = favouritesTab
        if (startPage == 1) {
            switchTab()
        }
    }

    private fun switchTab() {
        // Moves the tab indicator to index 1, and setting currentItem then switches the page
        // itself.
        tabView!!.setScrollPosition(1, 0f, true)
        pagerView.currentItem = 1
    }

    private fun attachTabs(viewPager: ViewPager) {
        // With this behavior only the visible page's fragment reaches RESUMED; the other stays
        // STARTED. The order of addFrag calls fixes the tab indexes 0 and 1 used in onCreate.
        val fragmentAdapter = FragmentAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        fragmentAdapter.addFrag(CopySavedFragment(), "")
        fragmentAdapter.addFrag(CopyFavoriustFragment(), "")
        viewPager.adapter = fragmentAdapter
    }
}
