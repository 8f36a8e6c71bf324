/*
 * Loads the certificate from an app asset named after the package, e.g. com.example.app.cert.pem.
 * It returns null for an empty asset so ICertProvider.getCert treats it as no cert; a missing
 * asset makes open throw, which getCert records.
 */
package com.prisavia.oaid.impl.msa;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

final class AssetCertProvider extends ICertProvider {
    @Override
    public String getCertInternal(Context context) throws Exception {
        AssetManager assetManager = context.getAssets();
        try (InputStream inputStream = assetManager.open(context.getPackageName() + ".cert.pem")) {
            byte[] bytes = new byte[inputStream.available()];
            if (inputStream.available() == 0 || inputStream.read(bytes) == -1) {
                return null;
            }
            return new String(bytes);
        }
    }
}
