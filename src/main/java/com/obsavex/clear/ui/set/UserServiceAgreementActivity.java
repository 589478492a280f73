package com.obsavex.clear.ui.set;

import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;

/**
 * 用户服务协议
 */
public class UserServiceAgreementActivity extends BaseActivity {


    /**
     * Only supplies the layout, which shows the agreement's text.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.user_service_agreement_activity;
    }
}
