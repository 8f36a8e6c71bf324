package com.prisavia.device.core.location;

import android.content.Context;
import android.os.Build;

import com.prisavia.device.PrisaviaDevices;
import com.prisavia.device.DevicesResultCallback;
import com.prisavia.device.core.PrisaviaDevicesImpl;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.Executor;

public interface LocationInfo {

    void getFineLocation(Executor executor, DevicesResultCallback<double[]> callback);

    void getCoarseLocation(Executor executor, DevicesResultCallback<double[]> callback);

    void getIpLocation(DevicesResultCallback<IpLocationInfo> callback);



    /**
     * The implementation is chosen once, by API level at creation. Anything below 24 (N) gets
     * LocationInfoBelowN.
     */
    static LocationInfo create(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return new LocationInfoBelowN(context);
        } else {
            return new LocationInfoAboveN(context);
        }
    }

    /**
     * Serialized by Gson as a request body. appPlatform is always 1 and os is always "android".
     * appKey is read from PrisaviaDevicesImpl when the object is built.
     */
    class Request {
        @SerializedName("androidId")
        String androidId;
        @SerializedName("packageName")
        final String packageName;
        @SerializedName("appVersionName")
        final String versionName;
        @SerializedName("appKey")
        final String appKey = PrisaviaDevicesImpl.getAppKey();
        @SerializedName("appPlatform")
        final int appPlatform;
        @SerializedName("os")
        final String os = "android";

        /**
         * Package name, version name and Android ID all come from the PrisaviaDevices instance for
         * this context.
         */
        public Request(Context context) {
            PrisaviaDevices device = PrisaviaDevicesImpl.getInstance(context);
            this.packageName = device.getPackageName();
            this.versionName = device.getVersionName();
            this.androidId = device.getAndroidId();
            this.appPlatform = 1;
        }
    }

    /**
     * Envelope for a location reply. The location sits in data, and code and msg are whatever Gson
     * parsed.
     */
    class Response {
        @SerializedName("code")
        int code;
        @SerializedName("msg")
        String msg;
        @SerializedName("data")
        IpLocationInfo data;

    }

}
