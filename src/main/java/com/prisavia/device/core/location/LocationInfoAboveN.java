/*
 * Gets the device position through LocationManager and a country code through TelephonyManager, on
 * the API levels the LocationInfo factory sends here. Fine and coarse requests first check the
 * matching permission, then build a Criteria, pick the best enabled provider and hand the request
 * to the caller's executor. On R and above a one-shot fix comes from getCurrentLocation on that
 * executor; below R a single update is requested and arrives on the main looper. A fix is reported
 * as a two-element array of latitude then longitude, and each failure goes to onError.
 */
package com.prisavia.device.core.location;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prisavia.device.DevicesResultCallback;

import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.N)
public class LocationInfoAboveN implements LocationInfo {

    private final Context context;
    private final LocationManager locationManager;
    private final TelephonyManager telephonyManager;

    public LocationInfoAboveN(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void getFineLocation(Executor executor, DevicesResultCallback<double[]> callback) {
        // A missing permission is reported straight away on the caller's thread, and the executor
        // is never used.
        if (hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            getLocation(Criteria.ACCURACY_FINE, executor, callback);
        } else {
            callback.onError(new IllegalStateException("ACCESS_FINE_LOCATION permission denied"));
        }
    }

    @Override
    public void getCoarseLocation(Executor executor, DevicesResultCallback<double[]> callback) {
        if (hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            getLocation(Criteria.ACCURACY_COARSE, executor, callback);
        } else {
            callback.onError(new IllegalStateException("ACCESS_COARSE_LOCATION permission denied"));
        }
    }

    // Only the country is filled in, taken from the mobile network's country ISO code.
    @SuppressLint("MissingPermission")
    @Override
    public void getIpLocation(DevicesResultCallback<IpLocationInfo> callback) {
        try {
            // No IP lookup happens here: the code is the country of the mobile network the phone
            // is registered on, which is empty when it is not registered.
            String countryIso = telephonyManager.getNetworkCountryIso();
            if (TextUtils.isEmpty(countryIso)) {
                callback.onError(new IllegalStateException("No network country iso available"));
            } else {
                callback.onResult(new IpLocationInfo.Builder().countryIso(countryIso).build());
            }
        } catch (Exception e) {
            callback.onError(new IllegalStateException("No network country iso available"));
        }
    }

    private boolean hasPermission(String permission) {
        // checkPermission with this process's own pid and uid answers the same question as a
        // self-check, and it works on every API level.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    private void getLocation(int accuracy, Executor executor, DevicesResultCallback<double[]> callback) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(accuracy);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        // Passing true limits the choice to enabled providers. The result can be null when none
        // fits, and the string overload reports that as an error.
        final String provider = locationManager.getBestProvider(criteria, true);
        // The provider is chosen on the calling thread and the request is issued on the executor.
        // Any exception thrown while issuing it, such as a SecurityException, is caught here and
        // passed to onError so it is not lost on that thread.
        executor.execute(() -> {
            try {
                getLocation(provider, executor, callback);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void getLocation(String provider, Executor executor, DevicesResultCallback<double[]> callback) throws Exception {
        if (TextUtils.isEmpty(provider)) {
            callback.onError(new IllegalStateException("No location provider available"));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                CancellationSignal cancellationSignal = new CancellationSignal();
                // getCurrentLocation exists only from R. It delivers on the same executor and
                // passes null when no fix can be obtained.
                locationManager.getCurrentLocation(provider, cancellationSignal, executor, location -> {
                    if (location == null) {
                        callback.onError(new IllegalStateException("No location available"));
                    } else {
                        callback.onResult(new double[]{location.getLatitude(), location.getLongitude()});
                    }
                });

            } else {
                LocationListener listener = new LocationListener() {

                    @Override
                    public void onLocationChanged(@NonNull Location location) {
                        callback.onResult(new double[]{location.getLatitude(), location.getLongitude()});
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                };
                // The listener gets exactly one update on the main looper, so onLocationChanged
                // runs on the main thread and not on the executor. The status and provider
                // callbacks do nothing.
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
        }
    }

}
