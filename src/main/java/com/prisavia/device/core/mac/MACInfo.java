/*
 * Chooses the MAC reader by API level: MACInfoBelowM below M, otherwise MACInfoAboveM, which is
 * built without a Context.
 */
package com.prisavia.device.core.mac;

import android.content.Context;
import android.os.Build;

public interface MACInfo {

    public String getMac();

    static MACInfo create(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new MACInfoBelowM(context);
        } else {
            return new MACInfoAboveM();
        }
    }
}
