/*
 * Reads the OAID from a Meizu content provider and reports it synchronously through onSuccess or
 * onFailed. It resolves the provider's authority first, so an absent provider is reported as
 * UNSUPPORT before any query is made. It then reads the first row of the query result.
 */
package com.prisavia.oaid.impl.meizu;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;

public class MeizuOaidProvider extends OaidProvider {
    @Override
    protected void getOaidInternal() {
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        if (uri == null) {
            onFailed(PrisaviaOaid.UNSUPPORT, "uri is null");
            return;
        }
        String authority = uri.getAuthority();
        if (authority == null) {
            onFailed(PrisaviaOaid.UNSUPPORT, "uri.authority is null");
            return;
        }
        // resolveContentProvider returns null when no installed provider owns this authority,
        // which separates an unsupported device from a query that fails.
        ProviderInfo providerInfo = this.context.getPackageManager().resolveContentProvider(authority, 0);
        if (providerInfo == null) {
            onFailed(PrisaviaOaid.UNSUPPORT, "providerInfo is null");
            return;
        }
        try {
            // Only the selection arguments are set, to {"oaid"}, and the id is read from the value
            // column of the first row. The try-with-resources closes the cursor on every path,
            // including the early returns.
            try (Cursor cursor = this.context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null)) {
                if (cursor == null) {
                    onFailed(PrisaviaOaid.UNSUPPORT, "cursor is null");
                    return;
                }
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("value");
                    if (columnIndex == -1) {
                        onFailed(PrisaviaOaid.FAILED, "oaid columnIndex is -1");
                        return;
                    }
                    String oaid = cursor.getString(columnIndex);
                    if (TextUtils.isEmpty(oaid)) {
                        onFailed(PrisaviaOaid.FAILED, "oaid is empty");
                    } else {
                        onSuccess(oaid);
                    }
                } else {
                    onFailed(PrisaviaOaid.FAILED, "cursor is empty");
                }
            }
        } catch (Exception e) {
            // Any exception from the query or the cursor is reported as FAILED, with its message
            // prefixed.
            onFailed(PrisaviaOaid.FAILED, "exception: " + e.getMessage());
        }
    }

    @Override
    protected String providerName() {
        return "MeizuOaidProvider";
    }
}
