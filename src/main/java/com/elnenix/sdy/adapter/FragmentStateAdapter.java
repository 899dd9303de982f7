/*
 * Feeds a ViewPager with fragments from a list the caller passes in and still owns. getItem and
 * getCount read that list each time they are called, so after the list changes the pager has to be
 * told through notifyDataSetChanged. As a state pager adapter, the base class saves the state of
 * pages that leave the window and restores it.
 */
package com.elnenix.sdy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentStateAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragments;

    public FragmentStateAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    private String[] mTitles;

    public FragmentStateAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie between 0 and size minus 1, otherwise ArrayList.get throws.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
