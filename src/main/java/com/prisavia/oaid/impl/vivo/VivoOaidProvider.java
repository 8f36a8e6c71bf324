/*
 * Reads the OAID from a content provider on Android 9 (P) and later. It does so only when the
 * system property "persist.sys.identifierid.supported" reads "1". It queries a fixed URI and takes
 * the "value" column of the first row. Every path ends in onSuccess or onFailed: UNSUPPORT when
 * the version, the feature or the cursor is missing, FAILED for an empty or failing read.
 */
package com.prisavia.oaid.impl.vivo;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.prisavia.oaid.utils.SystemPropsUtil;

import java.util.Objects;

public class VivoOaidProvider extends OaidProvider {

    private static final String TAG = "VivoOaidProvider";

    @Override
    protected void getOaidInternal() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            onFailed(PrisaviaOaid.UNSUPPORT, "android sdk version is too low");
            return;
        }

        // The default "0" covers a missing property, so an absent property counts as unsupported.
        // Objects.equals also tolerates a null return.
        String value = SystemPropsUtil.get("persist.sys.identifierid.supported", "0");
        if (!Objects.equals(value, "1")) {
            onFailed(PrisaviaOaid.UNSUPPORT, "identifierid not supported");
            return;
        }

        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        if (uri == null) {
            onFailed(PrisaviaOaid.UNSUPPORT, "uri is null");
            return;
        }

        // A query with all-null arguments asks for every column and row. Try-with-resources closes
        // the cursor on every return path.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null) {
                onFailed(PrisaviaOaid.UNSUPPORT, "cursor is null");
                return;
            }

            // Only the first row is read. Example: a cursor with no rows is reported as FAILED
            // "cursor is empty".
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("value");
                // getColumnIndex returns -1 when the result has no "value" column.
                if (columnIndex == -1) {
                    onFailed(PrisaviaOaid.FAILED, "oaid columnIndex is -1");
                    return;
                }

                String oaid = cursor.getString(columnIndex);
                if (TextUtils.isEmpty(oaid)) {
                    onFailed(PrisaviaOaid.FAILED, "oaid is empty");
                    return;
                }

                onSuccess(oaid);
            } else {
                onFailed(PrisaviaOaid.FAILED, "cursor is empty");
            }
        } catch (Exception e) {
            onFailed(PrisaviaOaid.FAILED, "exception: " + e.getMessage());
        }
    }

    @Override
    protected String providerName() {
        return TAG;
    }
}
