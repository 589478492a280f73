/*
 * Supplies the about_us_activity layout to BaseActivity and adds no other behavior.
 */
package com.obsavex.clear.ui.set;

import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.about_us_activity;
    }
}
