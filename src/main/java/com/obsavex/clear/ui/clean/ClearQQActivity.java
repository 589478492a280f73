/*
 * Sets up the QQ cleaning screen. It adds six categories to the shared ClearBeans list and sets
 * type 2, and only then calls the base initData, so the list and the type are in place when the
 * base runs. It also shows a toolbar title that opens another screen with code 5.
 */
package com.obsavex.clear.ui.clean;

import android.view.View;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.ClearBean;
import com.obsavex.clear.ui.home.BaseCleanActivity;

public class ClearQQActivity extends BaseCleanActivity {

    @Override
    protected void initData() {
        // The header row is type0 with no icon (0), and it comes before the five cleanable
        // categories.
        ClearBeans.add(new ClearBean("可清理", getString(R.string.clear_home_item_can_clear_up_tips), 0, ClearBean.CleanType.type0));
        // Of these entries, only the junk-file row passes true as the last argument.
        ClearBeans.add(new ClearBean("垃圾文件", "不含聊天信息，不影响微信试用", R.drawable.icon_clear_file, ClearBean.CleanType.type1, true));
        ClearBeans.add(new ClearBean("头像缓存", "联网可重新获取", R.drawable.clear_icon_head, ClearBean.CleanType.type2, false));
        //QQSpace
        ClearBeans.add(new ClearBean("空间缓存", "QQ空间的缓存信息", R.drawable.icon_clear_qq_space, ClearBean.CleanType.type3, false));
        ClearBeans.add(new ClearBean("临时缓存缓存", "使用QQ临时产生的缓存", R.drawable.icon_clear_cache, ClearBean.CleanType.type4, false));
        ClearBeans.add(new ClearBean("短视频缓存", "浏览新闻、视频时产生的缓存", R.drawable.icon_clear_shor_video, ClearBean.CleanType.type5, false));
        // Type 2 marks this screen; the WeChat screen uses 1.
        super.type = 2;
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("QQ专清");
        toolbarTitleTV.setVisibility(View.VISIBLE);
        toolbarTitleTV.setText("QQ文件");
        toolbarTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This passes 5, where the WeChat screen passes 4.
                mStartAtvitiy(5);
            }
        });
    }
}
