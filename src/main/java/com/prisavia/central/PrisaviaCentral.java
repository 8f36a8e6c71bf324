/*
 * Starts the SDK once per process. init checks its arguments, sets a flag under the class lock,
 * and then starts the subsystems in a fixed order. It first gives a non-main process its own
 * WebView data directory, then turns on logging and publishes a snapshot of the config into
 * PrisaviaCentralParams. Only after that does it start compliance, NTP, auth, config and the
 * analytics lifecycle callback. The other public methods forward to PrisaviaCompliance or
 * PrisaviaCentralParams, whose getters throw IllegalStateException until that snapshot is
 * published.
 */
package com.prisavia.central;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.prisavia.analytics.core.lifecycle.AnalyticsActivityLifecycleCallback;
import com.prisavia.auth.PrisaviaAuth;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.config.PrisaviaConfig;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.ntp.PrisaviaNtp;
import com.prisavia.utils.PrisaviaUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrisaviaCentral {

    private static volatile boolean isInit;

    /**
     * Null arguments throw before the flag is set, so a later call can still initialize. The flag
     * is set before any subsystem starts, so a second call returns at once even while the first is
     * still running, and an exception thrown during startup leaves the flag set.
     */
    public static void init(Context context, PrisaviaCentralConfig config) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        synchronized (PrisaviaCentral.class) {
            if (isInit) {
                return;
            }
            isInit = true;
        }

        // fix multi process webview
        fixMultiProcessWebView(context);
        // init PrisaviaUtils
        PrisaviaUtils.init(context);
        // init log
        PrisaviaLog.logEnable(config.isDebug());
        // init PrisaviaCentralParams
        PrisaviaCentralParams.init(createPrisaviaCentralParams(context, config));
        // init compliance
        PrisaviaCompliance.init(context, config.getAppKey(), config.getCentralServer(), config.getComplianceStrategy(), config.isDebug());
        // init ntp
        PrisaviaNtp.init();
        // init auth
        PrisaviaAuth.init();
        // init config
        PrisaviaConfig.getInstance().init();
        // init analytics: its automatic install, foreground, background and page events
        AnalyticsActivityLifecycleCallback.register((Application) context.getApplicationContext());
    }

    /**
     * Stores the privacy policy decision through PrisaviaCompliance; isPolicyGranted reads it
     * back.
     */
    public static void onPolicyGrant(boolean grant) {
        PrisaviaCompliance.savePolicyGrant(grant);
    }

    public static boolean isPolicyGranted() {
        return PrisaviaCompliance.isPolicyGranted();
    }

    /**
     * The result can differ between calls, because the params object works out the channel again
     * from PrisaviaAuth on each call.
     */
    public static String getChannel() {
        return PrisaviaCentralParams.getChannel();
    }

    public static int getAppId() {
        return PrisaviaCentralParams.getAppId();
    }

    public static int getTgPlatform() {
        return PrisaviaCentralParams.getTgPlatform();
    }

    /**
     * Captures every config value in locals that the anonymous params object returns. A null
     * executor is replaced here by one new cached thread pool, so each getExecutorService call
     * returns the same pool.
     */
    private static IPrisaviaCentralParams createPrisaviaCentralParams(Context context, PrisaviaCentralConfig config) {
        String appKey = config.getAppKey();
        String centralServer = config.getCentralServer();
        boolean debug = config.isDebug();
        int appId = config.getAppId();
        int tgPlatform = config.getTgPlatform();
        String channel = config.getChannel();
        ExecutorService executorService = config.getExecutorService() == null ? Executors.newCachedThreadPool() : config.getExecutorService();
        boolean enableCrypto = config.enableCrypto();

        return new IPrisaviaCentralParams() {

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public ExecutorService getExecutorService() {
                return executorService;
            }

            @Override
            public String getAppKey() {
                return appKey;
            }


            @Override
            public int getAppId() {
                return appId;
            }

            @Override
            public int getTgPlatform() {
                return tgPlatform;
            }

            @Override
            public String getChannel() {
                // An empty channel, or one starting with "UP" in any case, defers to PrisaviaAuth's
                // current channel when that is non-empty. For example, "up_store" yields the auth
                // channel if it has one, else "up_store". This is evaluated on every call and not
                // cached.
                if (TextUtils.isEmpty(channel) || channel.toUpperCase(Locale.getDefault()).startsWith("UP")) {
                    String currentChannel = PrisaviaAuth.getCurrentChannel();
                    if (TextUtils.isEmpty(currentChannel)) {
                        return channel;
                    } else {
                        return currentChannel;
                    }
                }
                return channel;
            }

            @Override
            public String getCentralServer() {
                return centralServer;
            }

            @Override
            public boolean isDebug() {
                return debug;
            }

            @Override
            public boolean enableCrypto() {
                return enableCrypto;
            }
        };
    }

    /**
     * Acts only on Android P and later. A process whose name differs from the package name gets a
     * WebView data directory suffix equal to that name. The main process and a process whose name
     * cannot be read keep the default directory.
     */
    private static void fixMultiProcessWebView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isMainProcess(context)) {
                return;
            }
            String processName = getProcessName(android.os.Process.myPid());
            if (TextUtils.isEmpty(processName)) {
                return;
            }
            WebView.setDataDirectorySuffix(processName);
        }

    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. String.trim removes every char up to U+0020, so
     * the trailing NUL bytes of cmdline are dropped. Any failure, such as a missing file, is
     * printed and yields null.
     */
    private static String getProcessName(int pid) {
        try (FileReader fileReader = new FileReader("/proc/" + pid + "/cmdline");
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String processName = bufferedReader.readLine();
            if (processName != null) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;

    }


    /**
     * 判断是否是主进程
     */
    private static boolean isMainProcess(Context context) {

        // A process name that cannot be read counts as the main process, so fixMultiProcessWebView
        // then leaves WebView alone.
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        String processName = getProcessName(pid);
        return processName == null || processName.equals(packageName);

    }

}
