/*
 * Answers device environment checks for script: whether developer options are on, whether USB
 * debugging is on, and whether a network proxy is configured. Each check reads system state
 * through the Cocos activity and returns success with a "result" property. The two settings checks
 * give a JSON boolean, while the proxy check gives the string "true" or "false". The proxy check
 * picks one of two paths by API level, and its helpers swallow their own exceptions and report
 * null, which counts as no proxy.
 */
package com.prisavia.cocos.bridge.core.domain.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

public class CheckDomain extends BaseDomain {

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        // Method names are matched exactly; anything else is an illegal method.
        switch (method) {
            case "developer":
                return checkDeveloperMode();
            case "usb":
                return checkUsbDebugging();
            case "proxy":
                return checkNetworkProxy();
        }
        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
    }

    private PrisaviaCocosResponse checkDeveloperMode() {
        // The setting defaults to 0 when absent, so a device without the entry reports false; only
        // the value 1 counts as enabled.
        boolean developerMode = Settings.Global.getInt(CocosUtil.getCocosActivity().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0) == 1;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("result", developerMode);
        return PrisaviaCocosResponse.buildSuccess(jsonObject);
    }

    private PrisaviaCocosResponse checkUsbDebugging() {
        // Same rule as the developer check, read from the ADB setting.
        boolean usbDebugging = Settings.Global.getInt(CocosUtil.getCocosActivity().getContentResolver(),
                Settings.Global.ADB_ENABLED,
                0) == 1;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("result", usbDebugging);
        return PrisaviaCocosResponse.buildSuccess(jsonObject);
    }

    private PrisaviaCocosResponse checkNetworkProxy() {
        JsonObject result = new JsonObject();
        Context context = CocosUtil.getCocosActivity();
        // API 24 and above use the connectivity manager's default proxy, and a proxy only counts
        // when its host is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 (API 24) 及以上版本：直接获取代理信息
            ProxyInfo proxyInfo = getProxyFromConnectivityManager(context);
            if (proxyInfo != null && !TextUtils.isEmpty(proxyInfo.getHost())) {
                // 设置代理
                result.addProperty("result", "true");
            } else {
                // 不设置代理
                result.addProperty("result", "false");
            }
            return PrisaviaCocosResponse.buildSuccess(result);
        } else {
            // Android 6.0 (API 23) 及以下版本：尝试获取全局代理和 Wi-Fi 代理
            String globalProxy = getGlobalProxyLegacy(context);
            if (!TextUtils.isEmpty(globalProxy)) {
                // 设置代理
                result.addProperty("result", "true");
                return PrisaviaCocosResponse.buildSuccess(result);
            }

            String wifiProxy = getWifiProxyLegacy(context);
            if (!TextUtils.isEmpty(wifiProxy)) {
                // 设置代理
                result.addProperty("result", "true");
                return PrisaviaCocosResponse.buildSuccess(result);
            }

            // 不设置代理
            result.addProperty("result", "false");
            return PrisaviaCocosResponse.buildSuccess(result);
        }
    }

    /**
     * Returns null when the service is missing or any exception occurs, so such failures read as
     * no proxy.
     */
    private static ProxyInfo getProxyFromConnectivityManager(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm.getDefaultProxy();
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static String getGlobalProxyLegacy(Context context) {
        // From API 29 up this returns null without reading the setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }

        try {
            String proxyHost = Settings.Global.getString(context.getContentResolver(), Settings.Global.HTTP_PROXY);
            if (!TextUtils.isEmpty(proxyHost)) {
                return proxyHost;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String getWifiProxyLegacy(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return null;

            // Reaches the proxy by reflection in three steps: connection info, then its HTTP
            // proxy, then host and port. A missing method or a null at any step returns null. With
            // host "proxy" and port 8080 the result is "proxy:8080".
            Method getConnectionInfo = wifiManager.getClass().getMethod("getConnectionInfo");
            Object wifiInfo = getConnectionInfo.invoke(wifiManager);
            if (wifiInfo == null) return null;

            Method getHttpProxy = wifiInfo.getClass().getMethod("getHttpProxy");
            Object proxyInfo = getHttpProxy.invoke(wifiInfo);
            if (proxyInfo == null) return null;

            Method getHost = proxyInfo.getClass().getMethod("getHost");
            Method getPort = proxyInfo.getClass().getMethod("getPort");

            Object host = getHost.invoke(proxyInfo);
            Object port = getPort.invoke(proxyInfo);

            if (host != null && port != null) {
                return host + ":" + port;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
