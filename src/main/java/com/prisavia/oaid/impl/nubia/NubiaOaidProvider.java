/*
 * Reads the OAID from a content provider on Android 10 (Q) and later. It calls the provider's
 * "getOAID" method and takes the "id" string from the returned Bundle. Every path reports through
 * onSuccess or onFailed: UNSUPPORT when the provider can't be reached, FAILED for the version
 * check, an empty result or an exception.
 */
package com.prisavia.oaid.impl.nubia;

import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;

public class NubiaOaidProvider extends OaidProvider {

    private static final String TAG = "NubiaOaidProvider";

    @Override
    protected void getOaidInternal() {
        // Below API 29 the result is FAILED, not UNSUPPORT like the other cases where nothing can
        // be reached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            onFailed(PrisaviaOaid.FAILED, "Android sdk version is too low");
            return;
        }
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        if (uri == null) {
            onFailed(PrisaviaOaid.UNSUPPORT, "uri is null");
            return;
        }
        // acquireContentProviderClient returns null when no provider matches the authority.
        // Try-with-resources closes the client on every return and on exceptions.
        try (ContentProviderClient contentProviderClient = context.getContentResolver()
                .acquireContentProviderClient(uri)) {
            if (contentProviderClient == null) {
                onFailed(PrisaviaOaid.UNSUPPORT, "contentProviderClient is null");
                return;
            }
            Bundle bundle = contentProviderClient.call("getOAID", null, null);
            if (bundle == null) {
                onFailed(PrisaviaOaid.FAILED, "bundle is null");
                return;
            }
            String oaid = bundle.getString("id");
            if (TextUtils.isEmpty(oaid)) {
                onFailed(PrisaviaOaid.FAILED, "oaid is empty");
                return;
            }
            onSuccess(oaid);
        } catch (Exception e) {
            onFailed(PrisaviaOaid.FAILED, "exception: " + e.getMessage());
        }
    }

    @Override
    protected String providerName() {
        return TAG;
    }
}
