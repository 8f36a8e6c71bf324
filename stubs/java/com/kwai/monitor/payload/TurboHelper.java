package com.kwai.monitor.payload;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * STAND-IN for Kuaishou's channel payload reader (a vendor AAR on no public Maven). It reads the
 * channel from the APK's zip comment; null when the APK has none.
 */
public class TurboHelper {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.isEmpty() ? null : comment;
        } catch (Exception e) {
            return null;
        }
    }
}
