/*
 * Gives device coordinates and a country code for the older API levels that the LocationInfo
 * factory sends here. Each location request checks its permission, then chooses a provider from
 * Criteria whose accuracy is set to fine or coarse. It runs the request on the caller's executor
 * and reports latitude and longitude as a two-element array. The country comes from
 * TelephonyManager instead of any network lookup, and every failure path ends in onError, never in
 * a thrown exception.
 */
package com.prisavia.device.core.location;

import android.annotation.SuppressLint;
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

public class LocationInfoBelowN implements LocationInfo {

    private final Context context;
    private final LocationManager locationManager;
    private final TelephonyManager telephonyManager;

    public LocationInfoBelowN(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void getFineLocation(Executor executor, DevicesResultCallback<double[]> callback) {
        // Without the permission nothing is scheduled and the error reaches the callback on the
        // caller's own thread.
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
            // The ISO code of the registered mobile network. An empty value means there is no
            // country to report, so an error is sent instead of an empty IpLocationInfo.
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
        // Passing the process's own pid and uid makes this a self-check that needs no newer API.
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
        // With enabledOnly true only switched-on providers count. With none, the result is null
        // and the next method turns it into a "No provider found." error.
        final String provider = locationManager.getBestProvider(criteria, true);
        // getBestProvider runs on the calling thread and only the request moves to the executor. A
        // runtime exception such as a SecurityException thrown while the request is made is caught
        // inside the task and handed to onError.
        executor.execute(() -> {
            try {
                getLocation(provider, executor, callback);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void getLocation(String provider, Executor executor, DevicesResultCallback<double[]> callback) {
        if (TextUtils.isEmpty(provider)) {
            callback.onError(new IllegalStateException("No provider found."));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                CancellationSignal cancellationSignal = new CancellationSignal();
                // This API is present only from R and hands the fix to the given executor, with
                // null meaning no location could be found.
                locationManager.getCurrentLocation(provider, cancellationSignal, executor, location -> {
                    if (location == null) {
                        callback.onError(new IllegalStateException("No location found."));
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
                // This asks for one update on the main looper, so the callback fires on the main
                // thread and not on the executor. The empty status and provider methods mean a
                // disabled provider produces no callback from this listener.
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
        }
    }

}
