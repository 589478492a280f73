/*
 * Sets up the WeChat cleaning screen in the same way as the QQ screen, but takes every text from
 * string resources. The six categories are added to ClearBeans and type is set to 1 before the
 * base initData runs. The toolbar title opens another screen with code 4.
 */
package com.obsavex.clear.ui.clean;

import android.view.View;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.ClearBean;
import com.obsavex.clear.ui.home.BaseCleanActivity;

public class ClearWXActivity extends BaseCleanActivity {

    @Override
    protected void initData() {
        // The header row has an empty title, unlike the QQ header.
        ClearBeans.add(new ClearBean("", getString(R.string.clear_home_item_can_clear_up_tips), 0, ClearBean.CleanType.type0));
        // The four-argument constructor passes no trailing flag. Only the mini-program and emoji
        // rows below pass true.
        ClearBeans.add(new ClearBean(getString(R.string.clear_file_title), getString(R.string.clear_wx_describe), R.drawable.icon_clear_file, ClearBean.CleanType.type1));
        ClearBeans.add(new ClearBean(getString(R.string.clear_head_title), getString(R.string.clear_head_describe), R.drawable.clear_icon_head, ClearBean.CleanType.type2));
        // The moments title resource serves as both the title and the description.
        ClearBeans.add(new ClearBean(getString(R.string.clear_moments_title), getString(R.string.clear_moments_title), R.drawable.icon_clear_wx_moments, ClearBean.CleanType.type3));
        ClearBeans.add(new ClearBean(getString(R.string.clear_mini_programs_title), getString(R.string.clear_mini_programs_describe), R.drawable.icon_clear_small, ClearBean.CleanType.type4, true));
        ClearBeans.add(new ClearBean(getString(R.string.clear_emoji_cache_title), getString(R.string.clear_emoji_cache_describe), R.drawable.icon_clear_expression, ClearBean.CleanType.type5, true));
        // Type 1 tells this screen apart from the QQ screen's 2, and it must be set before
        // super.initData.
        super.type = 1;
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("微信专清");
        toolbarTitleTV.setVisibility(View.VISIBLE);
        toolbarTitleTV.setText("微信文件");
        toolbarTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This passes 4, where the QQ screen passes 5.
                mStartAtvitiy(4);
            }
        });
    }
}
