/*
 * Hands FragmentPagerAdapter a fixed list of fragments. The page count is the list size, and each
 * position returns the same prebuilt instance.
 */
package com.eldatec.mvp.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages over a fixed list of fragments, one page each, in list order. Only the page on screen is
 * resumed, so a fragment's lazy first load runs when its page is first shown.
 */
class ViewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    /**
     * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
     * position yet.
     */
    override fun getItem(position: Int): Fragment = fragments[position]
}
