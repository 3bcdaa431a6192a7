/*
 * Keeps fragments and their tab titles in two lists that addFrag fills together, so index n of
 * each belongs to page n.
 */
package com.ralroren.copytextonscreen.binding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages for a ViewPager, in the order they are added.
 */
class FragmentAdapter(fragmentManager: FragmentManager, behavior: Int) :
    FragmentPagerAdapter(fragmentManager, behavior) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Pages should be added before the adapter is given to the ViewPager or notified, since
     * getCount reads the list size.
     */
    fun addFrag(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
