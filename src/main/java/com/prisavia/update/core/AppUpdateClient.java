/*
 * Checks a remote config for a newer app build, downloads the APK, verifies its MD5 and opens the
 * system installer, reporting each step to registered listeners. checkUpdate fetches the
 * "app_update" config and turns it into an UpdateInfoImpl. requestUpdate accepts only that type
 * and hands the download to the shared executor. Downloads are grouped into tasks keyed by a hash
 * of url plus md5, and a cached file with the right hash is reused instead of being fetched again.
 * After a successful download the target version is saved in SharedPreferences, which lets
 * isNewVersionLaunch detect the first launch of that version.
 */
package com.prisavia.update.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.config.PrisaviaConfig;
import com.prisavia.config.ConfigCallback;
import com.prisavia.crypto.HASH;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.update.PrisaviaUpdate.CheckUpdateCallback;
import com.prisavia.update.PrisaviaUpdate.UpdateListener;
import com.prisavia.update.UpdateInfo;
import com.prisavia.update.dto.AppUpdateConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AppUpdateClient {

    private static final String TAG = "PrisaviaUpdate";

    private static final String SP_NAME = "prisavia_update";

    private static final String CONFIG_KEY_UPDATE = "app_update";
    private static final String KEY_UPDATE_VERSION = "update_version";

    /**
     * Lazily created singleton; the volatile field plus double-checked locking in getInstance lets
     * the constructor run at most once across threads.
     */
    private static volatile AppUpdateClient instance;

    public static AppUpdateClient getInstance() {
        if (instance == null) {
            synchronized (AppUpdateClient.class) {
                if (instance == null) {
                    instance = new AppUpdateClient();
                }
            }
        }
        return instance;
    }

    private final Gson gson = new Gson();

    /**
     * Holds the version that onDownloadSuccess saves, which isNewVersionLaunch reads back and
     * clears.
     */
    private final SharedPreferences kvStore;

    /**
     * Tasks keyed by the MD5 of url followed by md5. Entries are never removed, so a repeated
     * request for the same build reuses that task and its status. Access is guarded by
     * synchronizing on the map itself.
     */
    private final Map<String, DownloadTask> downloadTaskMap = new HashMap<>(5);

    /**
     * Guarded by its own monitor, which each notify method holds while calling out. Download
     * events arrive on the executor thread, so listeners must not assume the main thread.
     */
    private final List<UpdateListener> updateListeners = new ArrayList<>(5);

    /**
     * PrisaviaCentralParams must already hold a Context when getInstance() is first called.
     */
    private AppUpdateClient() {
        kvStore = PrisaviaCentralParams.getContext().getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * The result arrives through the callback after the config fetch. A parse failure still yields
     * an UpdateInfo with updateAvailable false instead of an error; only a failed fetch goes to
     * onError.
     */
    public void checkUpdate(CheckUpdateCallback callback) {

        PrisaviaConfig.getInstance().fetchConfig(CONFIG_KEY_UPDATE,
                new ConfigCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        UpdateInfoImpl updateInfo = new UpdateInfoImpl();
                        // Set first so that a null config or any parse exception reports no
                        // update.
                        updateInfo.updateAvailable = false;
                        try {
                            AppUpdateConfig config = gson.fromJson(
                                    jsonObject.toString(), AppUpdateConfig.class);
                            parseUpdateInfo(updateInfo, config);
                        } catch (Exception e) {
                            PrisaviaLog.e(TAG, "parse update info failed", e);
                        }
                        callback.onResult(updateInfo);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        callback.onError(new Exception(
                                "fetch config failed, code = " + code + ", msg = " + message));
                    }

                    private void parseUpdateInfo(UpdateInfoImpl updateInfo, AppUpdateConfig config) {
                        if (config == null) {
                            return;
                        }
                        String url = config.getUrl();
                        String md5 = config.getMd5();
                        String version = config.getVersion();
                        // An update is offered only when url and md5 are both non-empty and the
                        // config version is newer. Otherwise every other field keeps its default:
                        // null strings and force false.
                        updateInfo.updateAvailable = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && isNewVersion(version);
                        if (updateInfo.updateAvailable) {
                            updateInfo.force = config.isForce();
                            updateInfo.title = config.getTitle();
                            updateInfo.desc = config.getDesc();
                            updateInfo.version = config.getVersion();
                            updateInfo.extra = config.getExtra();
                            updateInfo.url = url;
                            updateInfo.md5 = md5;
                        }
                    }

                    // Compares dot-separated numeric parts from left to right after dropping a
                    // leading lowercase "v". Example: current 1.2.9 against config v1.3 compares 1
                    // with 1, then 3 with 2, and returns true. Equal versions fall through to
                    // false. A non-numeric part such as "2-beta" in 1.2-beta throws and counts as
                    // not newer, as does an empty version on either side.
                    private boolean isNewVersion(String configVersion) {
                        String version = PrisaviaCompliance.getDevices()
                                .getVersionName();
                        if (!TextUtils.isEmpty(version)
                                && !TextUtils.isEmpty(configVersion)) {
                            if (configVersion.startsWith("v")) {
                                configVersion = configVersion.substring(1);
                            }
                            try {
                                String[] currentVers = version.split("\\.");
                                String[] vers = configVersion.split("\\.");
                                // A missing part counts as 0: "1.0" is older than "1.0.1".
                                for (int i = 0; i < Math.max(currentVers.length, vers.length); i++) {
                                    int currentVer = i < currentVers.length
                                            ? Integer.parseInt(currentVers[i])
                                            : 0;
                                    int ver = i < vers.length
                                            ? Integer.parseInt(vers[i])
                                            : 0;
                                    if (ver > currentVer) {
                                        return true;
                                    }
                                    if (ver < currentVer) {
                                        return false;
                                    }
                                }
                            } catch (Exception e) {
                                return false;
                            }
                        }
                        return false;
                    }
                },
                PrisaviaConfig.STRATEGY_SERVER_FIRST);
    }

    /**
     * Validates on the caller's thread and reports bad input to listeners rather than throwing.
     * The download itself runs on the shared executor, so this method returns at once.
     */
    public void requestUpdate(UpdateInfo info) {
        if (!(info instanceof UpdateInfoImpl)) {
            notifyUpdateFailed(info, new Exception("invalid update info"));
            return;
        }
        UpdateInfoImpl updateInfo = (UpdateInfoImpl) info;
        if (TextUtils.isEmpty(updateInfo.url) || TextUtils.isEmpty(
                updateInfo.md5)) {
            notifyUpdateFailed(info, new Exception("invalid update info"));
            return;
        }
        PrisaviaCentralParams.getExecutorService().execute(
                () -> downloadApk(updateInfo));
    }

    /**
     * Runs on the executor thread. The key is the MD5 of url followed by md5, so the same pair
     * always maps to the same task and to the same cached file name.
     */
    private void downloadApk(UpdateInfoImpl updateInfo) {
        String taskKey;
        try {
            taskKey = HASH.hashStr("MD5", updateInfo.url + updateInfo.md5,
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            notifyUpdateFailed(updateInfo, e);
            return;
        }

        DownloadTask task = null;
        // Lookup and insert happen under one lock, so two concurrent requests for the same build
        // share one task; start() then makes them run one after the other on that task's monitor.
        synchronized (downloadTaskMap) {
            if (downloadTaskMap.containsKey(taskKey)) {
                task = downloadTaskMap.get(taskKey);
            }
            if (task == null) {
                task = new DownloadTask(taskKey, updateInfo);
                downloadTaskMap.put(taskKey, task);
            }
        }
        // Called outside the map lock, so a long download does not block requests for other
        // builds.
        task.start();
    }

    /**
     * Null is ignored. Registering the same listener twice makes it receive each event twice, and
     * each unregister call removes only one occurrence.
     */
    public void registerUpdateListener(UpdateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (updateListeners) {
            updateListeners.add(listener);
        }
    }

    public void unregisterUpdateListener(UpdateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (updateListeners) {
            updateListeners.remove(listener);
        }
    }

    /**
     * Returns true only when the running version equals the version saved after a download, and
     * then clears the saved value so later calls return false. Example: a download of 2.0 was
     * saved; the first call after relaunching as 2.0 returns true and the next returns false.
     */
    public boolean isNewVersionLaunch() {
        String currentVersion = PrisaviaCompliance.getDevices()
                .getVersionName();
        String updateVersion = kvStore.getString(KEY_UPDATE_VERSION, "");
        if (Objects.equals(currentVersion, updateVersion)) {
            kvStore.edit().remove(KEY_UPDATE_VERSION).apply();
            return true;
        }
        return false;
    }

    /**
     * The list lock is held while listeners run, so a listener must not register or unregister
     * from inside its callback. The list would change during the loop and the iterator would throw
     * ConcurrentModificationException.
     */
    private void notifyUpdateProgress(UpdateInfo updateInfo, float progress) {
        synchronized (updateListeners) {
            for (UpdateListener listener : updateListeners) {
                listener.onDownloadProgress(updateInfo, progress);
            }
        }
    }

    private void notifyUpdateSuccess(UpdateInfoImpl updateInfo, File file) {
        synchronized (updateListeners) {
            for (UpdateListener listener : updateListeners) {
                listener.onSuccess(updateInfo, file);
            }
        }
    }

    private void notifyUpdateFailed(UpdateInfo updateInfo, Throwable throwable) {
        synchronized (updateListeners) {
            for (UpdateListener listener : updateListeners) {
                listener.onFailed(updateInfo, throwable);
            }
        }
    }

    /**
     * Starts the system package installer for the file. A missing file is ignored, and any
     * exception while building or starting the intent is only logged, so callers never learn of
     * it.
     */
    private void installApk(File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                apkUri = getUriForFile(PrisaviaCentralParams.getContext(), apkFile);
            } else {
                apkUri = Uri.fromFile(apkFile);
            }
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            PrisaviaCentralParams.getContext().startActivity(install);
        } catch (Exception e) {
            PrisaviaLog.e(TAG, "install apk failed", e);
        }
    }

    /**
     * Tries the AndroidX FileProvider first, then the support-library one, both by reflection; it
     * returns null if neither class is present or the call throws. The host app must declare a
     * provider with authority packageName + ".fileprovider" whose paths include the APK's cache
     * directory.
     */
    private Uri getUriForFile(Context context, File file) {
        Uri uri = getFileUriFromXFileProvider(context, file);
        if (uri == null) {
            uri = getFileUriFromV4FileProvider(context, file);
        }
        return uri;
    }

    private Uri getFileUriFromV4FileProvider(Context context, File file) {
        try {
            Class<?> cls = Class.forName("android.support.v4.content.FileProvider");
            Method method = cls.getMethod("getUriForFile", Context.class, String.class, File.class);
            return (Uri) method.invoke(null, context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return null;
        }
    }

    private Uri getFileUriFromXFileProvider(Context context, File file) {
        try {
            Class<?> cls = Class.forName("androidx.core.content.FileProvider");
            Method method = cls.getMethod("getUriForFile", Context.class, String.class, File.class);
            return (Uri) method.invoke(null, context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Download state for one build, shared by every request for that build. status records SUCCESS
     * or FAILED, and file keeps the last verified APK. All work runs under the task's monitor from
     * start(), so a second request waits and then reuses the verified file.
     */
    private class DownloadTask {

        private static final int INIT = 0;

        private static final int DOWNLOADING = 1;

        private static final int SUCCESS = 2;

        private static final int FAILED = 3;

        /**
         * Minimum number of milliseconds between two progress callbacks during a download.
         */
        private static final int PROGRESS_INTERVAL = 100;

        private final String taskKey;
        private final UpdateInfoImpl updateInfo;

        private int status = INIT;
        private File file;

        /**
         * Starts at 0 so the first chunk reports progress at once; the value is kept across later
         * downloads of this task.
         */
        private long lastProgressTime;

        private DownloadTask(String taskKey, UpdateInfoImpl updateInfo) {
            this.taskKey = taskKey;
            this.updateInfo = updateInfo;
        }

        /**
         * Checks for a file in this order before downloading: the file this task already verified,
         * then a file with the expected name left in the APK directory by an earlier run. Each
         * reuse is hashed again, so a file that no longer matches the MD5 is downloaded afresh.
         */
        private void start() {
            synchronized (this) {
                try {
                    if (status == DOWNLOADING) {
                        return;
                    }
                    if (status == SUCCESS && isFileValid(file)) {
                        onDownloadSuccess(file);
                        return;
                    }
                    File f = new File(getApkDir(), taskKey + ".apk");
                    if (isFileValid(f)) {
                        onDownloadSuccess(f);
                        return;
                    }
                    PrisaviaLog.d(TAG, "start download apk, url = " + updateInfo.url);
                    doDownload(f);
                    PrisaviaLog.d(TAG, "download apk success");
                } catch (Exception e) {
                    PrisaviaLog.e(TAG, "download apk failed", e);
                    status = FAILED;
                    notifyUpdateFailed(updateInfo, e);
                }
            }
        }

        /**
         * Streams into a temp file named by the task key and verifies its MD5. Only a matching
         * download is copied to the APK file, so the final name is written only after
         * verification.
         */
        private void doDownload(File f) throws Exception {
            File temp = createTempFile(taskKey);

            URL url = new URL(updateInfo.url);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/octet-stream");
            con.setRequestProperty("Connection", "Keep-Alive");
            // Ten seconds each for connecting and for every read; a stall longer than that throws
            // a SocketTimeoutException and fails the task.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.connect();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("response code not 200");
            }
            try (InputStream inputStream = con.getInputStream()) {
                try (FileOutputStream outputStream = new FileOutputStream(temp)) {
                    long total = con.getContentLength();
                    long progress = 0L;
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        progress += len;
                        long curr = System.currentTimeMillis();
                        // An unknown length (-1) gives no progress until the end.
                        if (total > 0 && curr - lastProgressTime > PROGRESS_INTERVAL) {
                            lastProgressTime = curr;
                            // Fraction from 0 to 1; for example, 512000 of 2048000 bytes gives
                            // 0.25.
                            notifyUpdateProgress(updateInfo, (float) progress / total);
                        }
                    }
                    outputStream.flush();
                }
            }
            // Sent whether or not the length was known, and before the MD5 check, so a progress of
            // 1.0 does not mean the build was accepted.
            notifyUpdateProgress(updateInfo, 1.0f);
            String md5 = HASH.hashStr("MD5", temp);
            if (updateInfo.md5.equalsIgnoreCase(md5)) {
                moveFile(temp, f);
                onDownloadSuccess(f);
            } else {
                // The unverified temp file stays on disk; createTempFile deletes it on the next
                // attempt.
                status = FAILED;
                notifyUpdateFailed(updateInfo, new Exception("md5 not match"));
            }
        }

        /**
         * Order: record the file and status, open the installer, save the target version for
         * isNewVersionLaunch, then tell listeners. startActivity does not wait for the installer,
         * so listeners hear of success before installation finishes.
         */
        private void onDownloadSuccess(File file) {
            this.file = file;
            this.status = SUCCESS;
            installApk(file);
            kvStore.edit().putString(KEY_UPDATE_VERSION, updateInfo.version)
                    .apply();
            notifyUpdateSuccess(updateInfo, this.file);
        }

        /**
         * A file is valid only if it exists, is a regular file and its MD5 matches the expected
         * one, ignoring case; hashing errors count as invalid.
         */
        private boolean isFileValid(File file) {
            if (file == null) {
                return false;
            }
            if (file.exists() && file.isFile()) {
                try {
                    String md5 = HASH.hashStr("MD5", file);
                    return updateInfo.md5.equalsIgnoreCase(md5);
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        /**
         * Deletes any existing target, then copies in 2 KB chunks; the source file is not deleted.
         */
        private void moveFile(File src, File dst) throws Exception {
            if (dst.exists() && dst.isFile()) {
                if (!dst.delete()) {
                    throw new Exception("delete old file failed");
                }
            }
            try (InputStream inStream = new FileInputStream(src)) {
                try (OutputStream outStream = new FileOutputStream(dst)) {
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = inStream.read(buf)) != -1) {
                        outStream.write(buf, 0, len);
                    }
                    outStream.flush();
                }
            }
        }

        /**
         * Always starts from an empty file: any old one from an earlier run is deleted first. A
         * failure to delete or create throws and fails the task.
         */
        private File createTempFile(String taskKey) throws Exception {
            File temp = new File(getCacheDir(), taskKey);
            if (temp.exists() && temp.isFile()) {
                if (!temp.delete()) {
                    throw new Exception("delete old temp file failed");
                }
            }
            if (!temp.createNewFile()) {
                throw new Exception("create temp file failed");
            }
            return temp;
        }

        /**
         * A "prisavia_update" subfolder of the cache directory, created on demand; it throws if it
         * cannot be created.
         */
        private File getApkDir() throws Exception {
            File dir = new File(getCacheDir(), "prisavia_update");
            if (!dir.exists() || !dir.isDirectory()) {
                if (!dir.mkdirs()) {
                    throw new Exception("create apk dir failed");
                }
            }
            return dir;
        }

        /**
         * Uses the app's external cache when external storage is mounted, otherwise the internal
         * cache. This is recomputed on each call, so the temp and APK directories can differ if
         * storage state changes between calls.
         */
        private File getCacheDir() {
            File dir;
            if (Objects.equals(Environment.MEDIA_MOUNTED,
                    Environment.getExternalStorageState())) {
                dir = PrisaviaCentralParams.getContext().getExternalCacheDir();
            } else {
                dir = PrisaviaCentralParams.getContext().getCacheDir();
            }
            return dir;
        }
    }
}
