package com.obsavex.clear.ui.document;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private String[] titls ;
    private List<Fragment>  fragments  ;

    /**
     * Both arrays are kept as given, not copied; fragments needs at least titls.length entries, in
     * the same order.
     */
    public SectionsPagerAdapter(FragmentManager fm,String[] titls,List<Fragment>  fragments) {
        super(fm);
        this.titls = titls ;
        this.fragments = fragments ;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return fragments.get(position) ;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titls[position];
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, not from the fragment list.
        return titls.length;
    }

    /**
     * Not calling super keeps every visited page's fragment and view in place.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept; nothing is destroyed.
    }
}
