/*
 * Runs PrisaviaUpdate end to end against the local server. Each check reads a config.json that
 * serverOffers writes into a temporary folder, which the prisavia.stub.data property points at,
 * and the APK is served from files/game.apk in that folder. The installed version is 1.2, so an
 * offer of 1.2 is no update. An offer of v1.2.1 is downloaded and opens an install intent, and 1.3
 * with a wrong md5 ends in onFailed. Each case removes the entry it read from heard, so the next
 * wait starts from an empty list.
 */
package com.prisavia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prisavia.central.PrisaviaCentral;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Looping;
import com.prisavia.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PrisaviaUpdateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Rewrites config.json before every check, so a check sees only the latest offer. A null md5
     * leaves the field out, and the first download still succeeds without it.
     */
    private void serverOffers(String version, String md5) throws Exception {
        Files.write(new File(folder.getRoot(), "config.json").toPath(), ("{\"app_update\": {\"url\": \"/files/game.apk\","
                + " \"version\": \"" + version + "\", \"title\": \"New\"" + (md5 == null ? "" : ", \"md5\": \"" + md5 + "\"")
                + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Loops until onResult fires. onError does nothing, so a failed check ends in the condition
     * not reached assertion.
     */
    private static UpdateInfo check() {
        AtomicReference<UpdateInfo> info = new AtomicReference<>();
        PrisaviaUpdate.checkUpdate(new PrisaviaUpdate.CheckUpdateCallback() {
            @Override
            public void onResult(UpdateInfo updateInfo) {
                info.set(updateInfo);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        Looping.until(() -> info.get() != null);
        return info.get();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        System.setProperty("prisavia.stub.data", folder.getRoot().getPath());
        new File(folder.getRoot(), "files").mkdirs();
        Files.write(new File(folder.getRoot(), "files/game.apk").toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // Offers are compared against this installed versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2";
        StandInServer server = StandIn.startCentral();
        try {
            PrisaviaCentral.onPolicyGrant(true);
            PrisaviaUpdate.registerUpdateListener(new PrisaviaUpdate.UpdateListener() {
                @Override
                public void onDownloadProgress(UpdateInfo info, float progress) {
                }

                @Override
                public void onSuccess(UpdateInfo info, File file) {
                    heard.add("success " + file.isFile());
                }

                @Override
                public void onFailed(UpdateInfo info, Throwable throwable) {
                    heard.add("failed " + throwable.getMessage());
                }
            });

            serverOffers("1.2", null);
            assertTrue(!check().isUpdateAvailable());
            // "1.2.1" is newer than "1.2"
            serverOffers("v1.2.1", null);
            UpdateInfo info = check();
            assertTrue(info.isUpdateAvailable());
            PrisaviaUpdate.requestUpdate(info);
            Looping.until(() -> !heard.isEmpty());
            // true shows that the file passed to onSuccess exists on disk.
            assertEquals("success true", heard.remove(0));
            // The install is an ACTION_VIEW intent with the APK MIME type, started through the
            // application.
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());

            serverOffers("1.3", "00000000000000000000000000000000");
            PrisaviaUpdate.requestUpdate(check());
            Looping.until(() -> !heard.isEmpty());
            // The served bytes do not hash to the md5 in this offer, so the download is rejected
            // with this message.
            assertEquals("failed md5 not match", heard.remove(0));
        } finally {
            server.stop();
        }
    }
}
