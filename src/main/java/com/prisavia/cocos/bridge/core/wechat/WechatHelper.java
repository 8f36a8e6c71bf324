/*
 * Holds one process-wide WeChat OpenSDK IWXAPI, registers the app id with it, and passes auth
 * responses to AuthDomain. Only the first init creates and registers the API and a receiver that
 * registers the id again on each refresh broadcast. Later init calls only replace the stored id.
 */
package com.prisavia.cocos.bridge.core.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.prisavia.cocos.bridge.core.domain.auth.AuthDomain;
import com.prisavia.utils.android.ContextUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHelper {
    private static IWXAPI api;
    private static String wechatAppId;

    public static void init(Context context, String appId){
        wechatAppId = appId;
        if (api == null){
            api = WXAPIFactory.createWXAPI(context,appId,true);
            api.registerApp(appId);

            // RECEIVER_EXPORTED, available from API 33, lets broadcasts sent by other apps reach
            // this receiver; older releases register without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                api.registerApp(appId);
                            }
                        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
                        Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                api.registerApp(appId);
                            }
                        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
            }
        }
    }

    public static IWXAPI getIWXAPI(){
        // The lazy path uses ContextUtil's context and the last id given to init, which stays null
        // if init never ran.
        if(api == null) init(ContextUtil.getContext(), wechatAppId);
        return api;
    }

    /**
     * Only SendAuth responses are handled; other response types are ignored.
     */
    public static void onWechatResp(BaseResp resp){
        if(resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            AuthDomain.getInstance().onWechatAuthResp(auth);
        }
    }
}
