/*
 * Reads the certificate that RemoteCertProvider cached in the app's private oaid directory,
 * returning null for an empty file so getCert sees no cert.
 */
package com.prisavia.oaid.impl.msa;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

final class LocalCertProvider extends ICertProvider {

    @Override
    public String getCertInternal(Context context) throws Exception {
        // getDir creates the directory if needed. A missing cert file makes the stream open throw,
        // which getCert records as the failure.
        File targetPath = context.getDir("oaid", Context.MODE_PRIVATE);
        File certFile = new File(targetPath, LOCAL_CERT_FILE_NAME);
        try (InputStream inputStream = openFileInputStream(certFile);) {
            byte[] certBuffer = new byte[inputStream.available()];
            if (inputStream.available() == 0 || inputStream.read(certBuffer) == -1) {
                return null;
            }
            return new String(certBuffer);
        }
    }

    private InputStream openFileInputStream(File certFile) throws Exception {
        // java.nio.file.Files exists only from API 26 (O), so older devices use FileInputStream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Files.newInputStream(certFile.toPath());
        }
        return new FileInputStream(certFile);
    }

}
