/*
 * Reads facts about the running app from the PackageManager through an anonymous implementation
 * built by create. Every getter catches lookup failures and returns a fallback, "" or 0, instead
 * of throwing. The three signature getters share signatureDigest, which picks the signing API for
 * the OS version and hashes the first signer's certificate bytes with the named algorithm.
 */
package com.prisavia.device.core.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

public interface AppInfo {

    String getAppName();

    String getPackageName();

    String getVersionName();

    int getVersionCode();

    /**
     * Lower-case hex of the digest of the first signing certificate; "" when it cannot be read.
     */
    String getSignatureSHA1();

    String getSignatureSHA256();

    String getSignatureMD5();

    /**
     * Each getter queries the PackageManager afresh; only the manager itself is kept.
     */
    static AppInfo create(Context context) {
        return new AppInfo() {
            private final PackageManager packageManager = context.getPackageManager();

            @Override
            public String getAppName() {
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                    // String.valueOf turns the CharSequence label into text.
                    return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            public String getPackageName() {
                return context.getPackageName();
            }

            @Override
            public String getVersionName() {
                PackageInfo packageInfo = packageInfo(0);
                // A null versionName also gives "".
                return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
            }

            @Override
            public int getVersionCode() {
                PackageInfo packageInfo = packageInfo(0);
                if (packageInfo == null) {
                    return 0;
                }
                // From Android P the long code is read; the cast keeps only its low 32 bits, which
                // equal the plain versionCode when no major part is set.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode;
            }

            @Override
            public String getSignatureSHA1() {
                return signatureDigest("SHA1");
            }

            @Override
            public String getSignatureSHA256() {
                return signatureDigest("SHA256");
            }

            @Override
            public String getSignatureMD5() {
                return signatureDigest("MD5");
            }

            // Flags ask for extra data such as signing info, and 0 gives the basic record; a
            // lookup failure gives null, which each caller turns into its fallback.
            private PackageInfo packageInfo(int flags) {
                try {
                    return packageManager.getPackageInfo(context.getPackageName(), flags);
                } catch (Exception e) {
                    return null;
                }
            }

            @SuppressLint("PackageManagerGetSignatures")
            private String signatureDigest(String algorithm) {
                Signature[] signatures;
                // From P on, signing certificates come from signingInfo, and getApkContentsSigners
                // gives the signers of the APK's contents; older versions read the signatures
                // array.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    PackageInfo packageInfo = packageInfo(PackageManager.GET_SIGNING_CERTIFICATES);
                    signatures = packageInfo == null || packageInfo.signingInfo == null
                            ? null : packageInfo.signingInfo.getApkContentsSigners();
                } else {
                    PackageInfo packageInfo = packageInfo(PackageManager.GET_SIGNATURES);
                    signatures = packageInfo == null ? null : packageInfo.signatures;
                }
                if (signatures == null || signatures.length == 0) {
                    return "";
                }
                try {
                    // Only the first signer counts, and the digest covers its encoded certificate,
                    // so MD5 gives 32 hex characters and SHA256 gives 64.
                    byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
                    StringBuilder hex = new StringBuilder();
                    for (byte b : digest) {
                        // b & 0xff makes the byte unsigned, so e.g. -1 prints as "ff" rather than
                        // a sign-extended value.
                        hex.append(String.format("%02x", b & 0xff));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    // An algorithm name the platform does not know also ends here and gives "".
                    return "";
                }
            }
        };
    }
}
