/*
 * Extends BaseActivity and supplies only a layout id of 0.
 */
package com.obsavex.clear.ui;

import com.obsavex.clear.base.BaseActivity;

public class FullScreenADActivity  extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

}
