package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * STAND-IN for the WeChat Open SDK (its AAR cannot join Maven's compile class path). WeChat is
 * installed when the device has the package com.tencent.mm; a sign-in request is answered as
 * WeChat answers it: by starting the game's &lt;package&gt;.wxapi.WXEntryActivity with the reply
 * (the user approves: errCode 0 and a new auth code), which handleIntent reads back.
 */
public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";
    private static final String EXTRA_CODE = "wxapi_standin_code";
    private static final String EXTRA_STATE = "wxapi_standin_state";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    return app.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || registeredAppId == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent reply = new Intent()
                        .setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, 0)
                        .putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""))
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                app.startActivity(reply);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
