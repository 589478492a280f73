package com.obsavex.clear.base;

import android.os.Bundle;

/**
 * Screen with a presenter: createPresenter() makes it, it is attached to this screen before
 * initData() and initView() run, and detached when the screen is destroyed.
 */
public abstract class BaseMVPActivity<P extends IPresenter> extends BaseActivity implements IView {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        super.onCreate(savedInstanceState);
        mPresenter.start();
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detach();
    }
}
