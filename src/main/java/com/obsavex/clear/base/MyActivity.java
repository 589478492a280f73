package com.obsavex.clear.base;

/**
 * Base of the root MainActivity: the same screen base as BaseActivity (layout, toolbar, search
 * entry, initData() then initView()).
 */
public abstract class MyActivity extends BaseActivity {
}
