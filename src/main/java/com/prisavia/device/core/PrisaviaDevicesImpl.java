/*
 * Gathers device, app, network and advertising identifiers behind one lazily built singleton.
 * Static configuration written by init gates creation in getInstance, and the first Context passed
 * decides which system services and helper objects the singleton holds. Synchronous getters either
 * read Android framework values directly or delegate to a helper, returning "" or 0 when that
 * helper is null. Asynchronous getters report a null helper through the callback's onError instead
 * of throwing.
 */
package com.prisavia.device.core;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.prisavia.device.PrisaviaDevices;
import com.prisavia.device.DevicesResultCallback;
import com.prisavia.device.core.app.AppInfo;
import com.prisavia.device.core.gms.GmsInfo;
import com.prisavia.device.core.ip.LocalIpInfo;
import com.prisavia.device.core.location.IpLocationInfo;
import com.prisavia.device.core.location.LocationInfo;
import com.prisavia.device.core.mac.MACInfo;
import com.prisavia.device.core.mdid.MdidInfo;
import com.prisavia.device.core.sim.SimInfo;
import com.prisavia.device.core.ssid.SSIDInfo;
import com.prisavia.device.core.web.WebInfo;

import java.util.concurrent.Executor;

public class PrisaviaDevicesImpl implements PrisaviaDevices {
    /**
     * Volatile so the flag and settings written by init on one thread are visible to getInstance
     * and the static getters on another.
     */
    private static volatile boolean isInit = false;
    private static volatile String serverUrl;
    private static volatile String appKey;
    private static volatile boolean debug;
    /**
     * Target of double-checked locking; volatile stops another thread from seeing a partly
     * constructed object.
     */
    private static volatile PrisaviaDevicesImpl instance;
    private final ContentResolver contentResolver;
    private final WindowManager windowManager;
    private final ActivityManager activityManager;
    private final MACInfo macInfo;
    private final SSIDInfo ssidInfo;
    private final LocalIpInfo localIpInfo;
    private final SimInfo simInfo;
    private final LocationInfo locationInfo;
    private final MdidInfo mdidInfo;
    private final GmsInfo gmsInfo;
    private final AppInfo appInfo;
    private final WebInfo webInfo;

    /**
     * Runs once per process through getInstance. All helpers are built eagerly here and held in
     * final fields, so later getters reuse them.
     */
    private PrisaviaDevicesImpl(Context context) {
        contentResolver = context.getContentResolver();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        macInfo = MACInfo.create(context);
        ssidInfo = SSIDInfo.create(context);
        localIpInfo = LocalIpInfo.create(context);
        simInfo = SimInfo.createSimInfo(context);
        locationInfo = LocationInfo.create(context);
        mdidInfo = MdidInfo.create(context);
        gmsInfo = GmsInfo.create(context);
        appInfo = AppInfo.create(context);
        webInfo = WebInfo.create(context);
    }

    /**
     * Can be called again: later calls replace the key, URL and debug flag but do not rebuild an
     * instance that already exists.
     */
    public static void init(String appKey, String serverUrl, boolean debug) {
        PrisaviaDevicesImpl.debug = debug;
        PrisaviaDevicesImpl.appKey = appKey;
        PrisaviaDevicesImpl.serverUrl = serverUrl;
        isInit = true;
    }

    /**
     * Throws IllegalStateException before init. Once the instance exists, the context argument is
     * ignored, so the instance keeps the services of whichever context created it.
     */
    public static PrisaviaDevices getInstance(Context context) {
        if (!isInit) {
            throw new IllegalStateException("PrisaviaDevicesImpl not init.");
        }
        // The outer unsynchronized check skips the lock once the instance exists; the inner check
        // stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (PrisaviaDevicesImpl.class) {
                if (instance == null) {
                    instance = new PrisaviaDevicesImpl(context);
                }
            }
        }
        return instance;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getAppKey() {
        return appKey;
    }

    @Override
    public String getAndroidId() {
        // Reads the ANDROID_ID secure setting through the resolver captured at construction.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getBrand() {
        return android.os.Build.BRAND;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    @Override
    public int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String getScreenSize() {
        // Fills a fresh DisplayMetrics from the default display and formats it as width then
        // height, e.g. a 1080 by 2340 display gives "1080x2340".
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
    }

    @Override
    public long getRAM() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // totalMem holds the total memory in bytes reported by ActivityManager.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    @Override
    public long getStorage() {
        // Sums the total bytes of the root directory's filesystem and, only when external storage
        // is mounted, the external storage filesystem. For example, 4 GB plus 64 GB gives 68 GB;
        // when external storage is unmounted it adds 0.
        StatFs statFs = null;
        if (isExternalStorageEnable())
            statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        StatFs internalStatFs = new StatFs(Environment.getRootDirectory().getPath());
        long blockSize = internalStatFs.getTotalBytes();
        blockSize += statFs == null ? 0 : statFs.getTotalBytes();
        return blockSize;
    }

    private static boolean isExternalStorageEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public String getMac() {
        // A null helper yields "" rather than null, matching the other String delegates below.
        return macInfo == null ? "" : macInfo.getMac();
    }

    @Override
    public String getSSID() {
        return ssidInfo == null ? "" : ssidInfo.getSSID();
    }

    @Override
    public String getLocalIp() {
        return localIpInfo == null ? "" : localIpInfo.getLocalIp();
    }

    @Override
    public String getIMEI() {
        return simInfo == null ? "" : simInfo.getIMEI();
    }

    @Override
    public String getSimIMEI0() {
        return simInfo == null ? "" : simInfo.getSimIMEI0();
    }

    @Override
    public String getSimIMEI1() {
        return simInfo == null ? "" : simInfo.getSimIMEI1();
    }

    @Override
    public String getMEID() {
        return simInfo == null ? "" : simInfo.getMEID();
    }

    @Override
    public void getFineLocation(Executor executor, DevicesResultCallback<double[]> callback) {
        // A missing helper is reported synchronously on the calling thread, since the executor is
        // not used in this branch.
        if (locationInfo == null) {
            callback.onError(new IllegalStateException("Unsupported operation."));
            return;
        }
        locationInfo.getFineLocation(executor, callback);
    }

    @Override
    public void getCoarseLocation(Executor executor, DevicesResultCallback<double[]> callback) {
        if (locationInfo == null) {
            callback.onError(new IllegalStateException("Unsupported operation."));
            return;
        }
        locationInfo.getCoarseLocation(executor, callback);
    }

    @Override
    public void getIpLocation(DevicesResultCallback<IpLocationInfo> callback) {
        // Unlike the other asynchronous calls, no executor is passed, so any threading depends on
        // the location helper.
        if (locationInfo == null) {
            callback.onError(new IllegalStateException("Unsupported operation."));
            return;
        }
        locationInfo.getIpLocation(callback);
    }

    @Override
    public void getMdidOAID(Executor executor, DevicesResultCallback<String> callback) {
        // The same null-helper handling is repeated for each mdid identifier below.
        if (mdidInfo == null) {
            callback.onError(new IllegalStateException("Unsupported operation."));
            return;
        }
        mdidInfo.getMdidOAID(executor, callback);
    }

    @Override
    public void getMdidVAID(Executor executor, DevicesResultCallback<String> callback) {
        if (mdidInfo == null) {
            callback.onError(new IllegalStateException("Unsupported operation."));
            return;
        }
        mdidInfo.getMdidVAID(executor, callback);
    }

    @Override
    public void getMdidAAID(Executor executor, DevicesResultCallback<String> callback) {
        if (mdidInfo == null) {
            callback.onError(new IllegalStateException("Unsupported operation."));
            return;
        }
        mdidInfo.getMdidAAID(executor, callback);
    }

    @Override
    public void getGoogleAAID(Executor executor, DevicesResultCallback<String> callback) {
        if (gmsInfo == null) {
            callback.onError(new IllegalStateException("Unsupported operation."));
            return;
        }
        gmsInfo.getGoogleAAID(executor, callback);
    }

    @Override
    public String getAppName() {
        return appInfo == null ? "" : appInfo.getAppName();
    }

    @Override
    public String getPackageName() {
        return appInfo == null ? "" : appInfo.getPackageName();
    }

    @Override
    public String getVersionName() {
        return appInfo == null ? "" : appInfo.getVersionName();
    }

    @Override
    public int getVersionCode() {
        // 0 stands for an unavailable version code, as "" does for the String fields.
        return appInfo == null ? 0 : appInfo.getVersionCode();
    }

    @Override
    public String getSignatureSHA1() {
        return appInfo == null ? "" : appInfo.getSignatureSHA1();
    }

    @Override
    public String getSignatureSHA256() {
        return appInfo == null ? "" : appInfo.getSignatureSHA256();
    }

    @Override
    public String getSignatureMD5() {
        return appInfo == null ? "" : appInfo.getSignatureMD5();
    }

    @Override
    public String getUA() {
        // Returns the web helper's user agent string, or "" without a helper.
        return webInfo == null ? "" : webInfo.getUA();
    }
}
