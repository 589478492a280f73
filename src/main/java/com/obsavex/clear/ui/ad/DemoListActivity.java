package com.obsavex.clear.ui.ad;

import com.obsavex.clear.base.BaseActivity;

/**
 * The ad demo list; ClearRamActivity opens it after a splash ad only when needStartDemoList is set.
 */
public class DemoListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
