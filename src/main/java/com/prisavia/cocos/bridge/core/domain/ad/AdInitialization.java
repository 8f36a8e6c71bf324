/*
 * Starts the ad SDK at most once and holds back ad work until that start has finished. init marks
 * the start as begun and waits for the compliance policy grant. Only on a grant is the SDK
 * initialized, with its server URL read from a system property when set, otherwise from a built-in
 * default. On both success and failure isInit becomes true and each queued task runs, so callers
 * of runAfterInit are released either way. A preload of reward, interstitial and native ads is
 * queued as one of those tasks.
 */
package com.prisavia.cocos.bridge.core.domain.ad;

import android.content.Context;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.PrisaviaAdSdk;
import com.prisavia.mediation.api.config.PrisaviaAdConfig;

import java.util.ArrayList;
import java.util.List;

public class AdInitialization {

    /**
     * Tasks waiting for init; the list is also the lock that orders queueing against the run in
     * runInitTasks.
     */
    private static final List<Runnable> taskAfterInit = new ArrayList<>();

    private static volatile boolean isInit = false;
    private static volatile boolean isInitStarted = false;

    public static void init(Context context, boolean isDebug, boolean useOversea) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Any later call returns here once the first call has begun, even if the grant has not
        // arrived yet.
        if (isInit || isInitStarted) {
            PrisaviaLog.d(PrisaviaCocosBridge.TAG, "PrisaviaAdSdk already initialized");
            return;
        }
        isInitStarted = true;
        PrisaviaCompliance.addPolicyGrantListener(isGrant -> {
            if (isGrant) {
                PrisaviaAdSdk.init(context, new PrisaviaAdConfig.Builder()
                        .setDebug(isDebug)
                        .setUseServerConfig(true)
                        .setServerUrl(System.getProperty("prisavia.ad.serverUrl", "https://ad-config.example:4695"), useOversea)
                        .build(), new PrisaviaAdSdk.PrisaviaAdSdkInitCallback() {
                    @Override
                    public void onSuccess() {
                        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "PrisaviaAdSdk init success");
                        isInit = true;
                        runInitTasks();
                    }

                    @Override
                    public void onFailed(AdError error) {
                        PrisaviaLog.e(PrisaviaCocosBridge.TAG, "PrisaviaAdSdk init failed, error: " + error);
                        isInit = true;
                        runInitTasks();
                    }
                });
            }
        });
        runAfterInit(() -> {
            if (CocosUtil.getCocosActivity() == null) {
                return;
            }
            PrisaviaAdSdk.preloadRewardAd(CocosUtil.getCocosActivity(), null);
            PrisaviaAdSdk.preloadInterstitialAd(CocosUtil.getCocosActivity(), null);
            PrisaviaAdSdk.preloadNativeAd(CocosUtil.getCocosActivity(), null);
        });
    }

    public static void runAfterInit(Runnable task) {
        // Fast path without the lock; the check is repeated inside the lock because init may
        // finish between this check and the synchronized block.
        if (isInit) {
            task.run();
            return;
        }
        // 等待初始化完成
        synchronized (taskAfterInit) {
            if (isInit) {
                task.run();
                return;
            }
            taskAfterInit.add(task);
        }
    }

    private static void runInitTasks() {
        synchronized (taskAfterInit) {
            // A task that throws is logged and the loop goes on, so one failing task does not stop
            // the rest.
            for (Runnable task : taskAfterInit) {
                try {
                    task.run();
                } catch (Exception e) {
                    PrisaviaLog.e(PrisaviaCocosBridge.TAG, "runInitTasks: ", e);
                }
            }
        }
    }
}
