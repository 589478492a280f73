/*
 * An activity that gives BaseActivity 0 as its layout id.
 */
package com.obsavex.clear.ui;

import com.obsavex.clear.base.BaseActivity;

public class GuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
