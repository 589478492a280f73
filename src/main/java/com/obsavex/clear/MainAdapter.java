package com.obsavex.clear;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The root main screen's pager adapter: the same pages as {@link com.obsavex.clear.ui.MainAdapter}.
 */
public class MainAdapter extends com.obsavex.clear.ui.MainAdapter {

    public MainAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
