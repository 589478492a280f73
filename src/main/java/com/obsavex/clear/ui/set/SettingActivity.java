/*
 * Supplies the setting_activity layout to BaseActivity and adds nothing else.
 */
package com.obsavex.clear.ui.set;

import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }
}
