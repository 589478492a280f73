package com.obsavex.clear.ui.set;

import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;

/**
 * 隐私政策
 */
public class PrivateActivity extends BaseActivity {


    /**
     * Only supplies the layout, which shows the agreement's text.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.private_activity;
    }
}
