/*
 * Supplies a ViewPager with fragments and tab titles taken from two parallel collections that are
 * passed in by the caller. Position i maps to fragments.get(i) and titls[i]. The page count comes
 * from the title array, so the fragment list must hold at least that many entries.
 */
package com.obsavex.clear.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {


    private String titls[];
    private List<Fragment> fragments;

    public SectionsPagerAdapter(FragmentManager fm, String[] titls, List<Fragment> fragments) {
        super(fm);
        this.titls = titls;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titls[position];
    }

    @Override
    public int getCount() {
        // Only the title array sets the count, so a shorter fragment list would fail in getItem.
        return titls.length;
    }

    /**
     * The empty body skips FragmentPagerAdapter's own destroyItem, so pages leaving the offscreen
     * range keep their fragment attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
