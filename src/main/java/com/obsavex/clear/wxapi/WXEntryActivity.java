package com.obsavex.clear.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.obsavex.clear.eventbus.MyEvent;
import com.obsavex.clear.util.HttpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers its reply to the sign-in SettingFragment asks for here. A granted SendAuth code
 * is exchanged for the token JSON (openid, access_token, refresh_token, scope), which is posted as
 * MyEvent to the main screen; the screen closes either way.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, APP_ID, true).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                    APP_ID, APP_SECRET, ((SendAuth.Resp) resp).code);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String body = HttpUtils.getHttp(url);
                    if (body != null) {
                        EventBus.getDefault().post(new MyEvent(body));
                    }
                }
            }).start();
        }
        finish();
    }
}
