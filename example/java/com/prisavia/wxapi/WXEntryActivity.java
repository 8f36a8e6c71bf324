package com.prisavia.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.prisavia.cocos.bridge.core.wechat.WechatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The example game's WeChat entry (WeChat starts &lt;package&gt;.wxapi.WXEntryActivity with its
 * reply; the example runs as package com.prisavia): hands the reply to the library and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatHelper.getIWXAPI().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatHelper.onWechatResp(resp);
    }
}
