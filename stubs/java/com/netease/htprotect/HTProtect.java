package com.netease.htprotect;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.UUID;

/**
 * STAND-IN for NetEase YiDun's protection SDK (a vendor AAR that cannot be had here). It plays
 * the SDK's side of the cloud config: init answers 400 with its request data until ioctl(0x10) has
 * accepted a config for its product, then 200; after that it gives tokens, takes role info and
 * clicks, and takes the verdict data of a risk check through ioctl(0x11).
 */
public final class HTProtect {

    private static final int CMD_SET_CONFIG_DATA = 0x10;
    private static final int CMD_SET_RESPONSE_DATA = 0x11;

    private static String productId;
    private static String channel;
    private static volatile boolean configured;

    public static void init(Context context, String productId, HTPCallback callback, HTProtectConfig config) {
        if (productId == null || productId.isEmpty()) {
            callback.onReceive(199, "invalid productId");
            return;
        }
        HTProtect.productId = productId;
        HTProtect.channel = config == null ? null : config.channel;
        if (configured) {
            callback.onReceive(200, "ok");
            return;
        }
        try {
            JSONObject sdkData = new JSONObject()
                    .put("productId", productId)
                    .put("channel", channel)
                    .put("package", context.getPackageName());
            callback.onReceive(400, sdkData.toString());
        } catch (Exception e) {
            callback.onReceive(199, e.getMessage());
        }
    }

    /**
     * 0x10: a config for this product gives {"s":0}, anything else {"s":1}. 0x11: verdict data
     * gives "1", empty data "0".
     */
    public static String ioctl(int cmd, String data) {
        if (cmd == CMD_SET_CONFIG_DATA) {
            try {
                configured = productId != null && productId.equals(new JSONObject(data).optString("productId"));
            } catch (Exception e) {
                configured = false;
            }
            return configured ? "{\"s\":0}" : "{\"s\":1}";
        }
        if (cmd == CMD_SET_RESPONSE_DATA) {
            return data == null || data.isEmpty() ? "0" : "1";
        }
        return "-1";
    }

    public static void getTokenAsync(int timeoutMs, String businessId, GetTokenCallback callback) {
        AntiCheatResult result = new AntiCheatResult();
        if (!configured) {
            result.code = 201;
        } else if (businessId == null || businessId.isEmpty()) {
            result.code = 203;
        } else {
            result.code = 200;
            result.token = UUID.randomUUID().toString();
        }
        callback.onResult(result);
    }

    public static int setRoleInfo(String businessId, String roleId, String roleName, String roleAccount,
                                  String roleServer, int serverId, String gameJson) {
        if (!configured) {
            return -201;
        }
        if (businessId == null || businessId.isEmpty()) {
            return -203;
        }
        return 0;
    }

    public static int track(View view, String desc) {
        return configured && view != null ? 200 : 201;
    }
}
