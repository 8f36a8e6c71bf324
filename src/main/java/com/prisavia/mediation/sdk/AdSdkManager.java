/*
 * Brings the ad SDK from not started to started once, however many callers ask. init records the
 * config and contexts. It then either posts a request for the server's mediation config or builds
 * a network list from the local Gromore settings. A good config answer and the local path both
 * reach initNetworks, which counts the networks down and calls finishInit; a failed config request
 * calls finishInit directly. finishInit sets the shared state and answers every queued init
 * callback on the UI thread. The positions map filled from the server config feeds getPositions
 * and preload, and preload loads nothing until the state is started.
 */
package com.prisavia.mediation.sdk;

import android.app.Activity;
import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.prisavia.mediation.api.AdConstants;
import com.prisavia.auth.dto.BaseResponse;
import com.prisavia.auth.dto.CommonRequest;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ILog;
import com.prisavia.mediation.api.PrisaviaAdSdk;
import com.prisavia.mediation.api.config.GromoreConfig;
import com.prisavia.mediation.api.config.PrisaviaAdConfig;
import com.prisavia.mediation.base.BaseAdSlot;
import com.prisavia.mediation.core.ad.IMediationAd;
import com.prisavia.mediation.core.init.MediationInitCallback;
import com.prisavia.mediation.core.init.MediationInitConstants;
import com.prisavia.mediation.core.loader.mediation.MediationLoaderConstants;
import com.prisavia.mediation.entity.AdPosition;
import com.prisavia.mediation.gromore.GromoreInit;
import com.prisavia.mediation.init.MediationInit;
import com.prisavia.mediation.manager.MediationLoaderManager;
import com.prisavia.mediation.net.ApiUrls;
import com.prisavia.mediation.net.RequestManager;
import com.prisavia.mediation.util.ActivityUtil;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.util.PrisaviaContextHolder;
import com.prisavia.mediation.util.ThreadPool;
import com.prisavia.network.TaskCallback;
import com.prisavia.network.TaskController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts the ad SDK: keeps the contexts and the config, fetches the mediation config when the
 * config asks for the server's (the networks to start and the positions of each function id),
 * and starts each network through its MediationInit.
 */
public final class AdSdkManager {

    /**
     * The state moves from NOT_INIT to INITING to INITED, and a failed init drops it back to
     * NOT_INIT so a later init call can try again.
     */
    private static final int NOT_INIT = 0;
    private static final int INITING = 1;
    private static final int INITED = 2;

    /**
     * Written only under the class lock but read without it by isInit and isIniting, hence
     * volatile.
     */
    private static volatile int state = NOT_INIT;
    /**
     * Set by the caller that starts an attempt; initParams reads it, so it must be set before any
     * network starts.
     */
    private static volatile PrisaviaAdConfig config;
    /**
     * Function id to its positions, guarded by its own monitor. Only a server config answer fills
     * it, so with a local config getPositions answers empty lists and preload finds no positions.
     */
    private static final Map<String, List<AdPosition>> positions = new HashMap<>();
    /**
     * Callers waiting on the running attempt, guarded by the class lock; finishInit drains it.
     */
    private static final List<PrisaviaAdSdk.PrisaviaAdSdkInitCallback> initCallbacks = new ArrayList<>();

    /** The mediation config of the ad-config server. */
    static final class ServerConfig {
        @SerializedName("networks")
        List<Network> networks;
        @SerializedName("positions")
        Map<String, List<AdPosition>> positions;
    }

    /** One mediation network to start, e.g. 11 Gromore with its app id. */
    static final class Network {
        @SerializedName("networkId")
        int networkId;
        @SerializedName("appId")
        String appId;
    }

    /**
     * The first caller starts the work; callers arriving while INITING only queue their callback.
     * For example, two calls during the config fetch get one answer each when it ends. A call
     * after INITED is answered on the UI thread without queuing.
     */
    public static void init(Context context, PrisaviaAdConfig config, PrisaviaAdSdk.PrisaviaAdSdkInitCallback callback) {
        synchronized (AdSdkManager.class) {
            if (state == INITED) {
                ThreadPool.getInstance().runOnUIThread(callback::onSuccess);
                return;
            }
            initCallbacks.add(callback);
            if (state == INITING) {
                return;
            }
            state = INITING;
            AdSdkManager.config = config;
        }
        // Runs outside the lock after the state is INITING, so concurrent callers return at once
        // instead of waiting here.
        PrisaviaContextHolder.setContext(context);
        ActivityUtil.init(context);
        if (config.isUseServerConfig()) {
            fetchServerConfig(context);
        } else {
            // The local path yields at most one network, Gromore, and only when a GromoreConfig is
            // set. With none, the list is empty and initNetworks finishes at once with success.
            List<Network> networks = new ArrayList<>();
            GromoreConfig gromoreConfig = config.getGromoreConfig();
            if (gromoreConfig != null) {
                Network gromore = new Network();
                gromore.networkId = AdConstants.Gromore;
                gromore.appId = gromoreConfig.getAppId();
                networks.add(gromore);
            }
            initNetworks(context, networks);
        }
    }

    private static void fetchServerConfig(Context context) {
        RequestManager.getInstance().newTask()
                .url(ApiUrls.getConfigUrl())
                .post(new CommonRequest())
                .enqueue(new TaskCallback<BaseResponse<ServerConfig>>() {
                    @Override
                    public void onEnqueue(TaskController controller) {
                    }

                    @Override
                    public void onResult(BaseResponse<ServerConfig> response) {
                        ServerConfig serverConfig = response.getData();
                        // A nonzero code or a missing payload fails the whole init with the code
                        // and message appended; no network is started.
                        if (response.getCode() != 0 || serverConfig == null) {
                            finishInit(AdError.newError(AdError.ERROR_CODE_INIT_FAILED)
                                    .appendMessage("config: " + response.getCode() + " " + response.getMsg()));
                            return;
                        }
                        // The map is replaced as a whole under its lock, so getPositions sees
                        // either the old set or the new one, never a mix.
                        synchronized (positions) {
                            positions.clear();
                            if (serverConfig.positions != null) {
                                positions.putAll(serverConfig.positions);
                            }
                        }
                        // A missing network list counts as empty, which finishes init as a
                        // success.
                        initNetworks(context, serverConfig.networks == null ? new ArrayList<>() : serverConfig.networks);
                    }

                    @Override
                    public void onError(Exception e) {
                        finishInit(AdError.newError(AdError.ERROR_CODE_INIT_FAILED).appendMessage("config: " + e.getMessage()));
                    }
                });
    }

    /**
     * Starts each network that has a MediationInit; init ends when all have answered. A network
     * that fails to start is logged and its positions fail to load.
     */
    private static void initNetworks(Context context, List<Network> networks) {
        // Each network counts down exactly once, through a missing MediationInit, onFailed or
        // onSuccess, and whoever reaches zero finishes. Every path passes null, so init reports
        // success even if each network fails. For example, with three networks of which one is
        // unknown, two remain after the loop.
        AtomicInteger left = new AtomicInteger(networks.size());
        if (networks.isEmpty()) {
            finishInit(null);
            return;
        }
        for (Network network : networks) {
            // Only the Gromore id maps to an initializer; any other id is logged and counted as
            // done.
            MediationInit init = network.networkId == AdConstants.Gromore ? new GromoreInit() : null;
            if (init == null) {
                AdLog.e(PrisaviaAdSdk.TAG, "no MediationInit for network " + network.networkId);
                if (left.decrementAndGet() == 0) {
                    finishInit(null);
                }
                continue;
            }
            init.initSDK(context, initParams(network), new MediationInitCallback() {
                @Override
                public void onFailed(AdError adError) {
                    AdLog.e(PrisaviaAdSdk.TAG, "network " + network.networkId + " init failed: ", adError);
                    if (left.decrementAndGet() == 0) {
                        finishInit(null);
                    }
                }

                @Override
                public void onSuccess() {
                    AdLog.d(PrisaviaAdSdk.TAG, "network " + network.networkId + " init success");
                    if (left.decrementAndGet() == 0) {
                        finishInit(null);
                    }
                }
            });
        }
    }

    /**
     * The app id comes from the network, but the Gromore default-splash values always come from
     * the local config, even on the server path.
     */
    private static Map<String, Object> initParams(Network network) {
        Map<String, Object> params = new HashMap<>();
        params.put(MediationInitConstants.PARAM_S_APP_ID, network.appId);
        params.put(MediationInitConstants.PARAM_B_DEBUG, config.isDebug());
        GromoreConfig gromoreConfig = config.getGromoreConfig();
        if (gromoreConfig != null) {
            params.put(MediationInitConstants.PARAM_I_GROMORE_DEFAULT_SPLASH_PLATFORM, gromoreConfig.getDefaultSplashPlatformId());
            params.put(MediationInitConstants.PARAM_S_GROMORE_DEFAULT_SPLASH_APP_ID, gromoreConfig.getDefaultSplashAppId());
            params.put(MediationInitConstants.PARAM_S_GROMORE_DEFAULT_SPLASH_APP_KEY, gromoreConfig.getDefaultSplashAppKey());
        }
        return params;
    }

    /**
     * A null error means success (INITED), and any error means NOT_INIT.
     */
    private static void finishInit(AdError error) {
        List<PrisaviaAdSdk.PrisaviaAdSdkInitCallback> callbacks;
        synchronized (AdSdkManager.class) {
            state = error == null ? INITED : NOT_INIT;
            // Copied and cleared under the lock, so a caller arriving afterwards sees the new
            // state instead of joining a list that will not be answered.
            callbacks = new ArrayList<>(initCallbacks);
            initCallbacks.clear();
        }
        // Callbacks run on the UI thread outside the lock, in the order they were queued.
        ThreadPool.getInstance().runOnUIThread(() -> {
            for (PrisaviaAdSdk.PrisaviaAdSdkInitCallback callback : callbacks) {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(error);
                }
            }
        });
    }

    public static boolean isInit() {
        return state == INITED;
    }

    public static boolean isIniting() {
        return state == INITING;
    }

    public static void setLog(ILog log) {
        AdLog.setLog(log);
    }

    public static PrisaviaAdConfig getConfig() {
        return config;
    }

    /**
     * The positions of the function id, in the config's order; empty when it has none.
     */
    public static List<AdPosition> getPositions(String funcId) {
        synchronized (positions) {
            List<AdPosition> list = positions.get(funcId);
            // A copy is returned, so callers can change it without touching the shared map or
            // holding its lock.
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /**
     * Interstitial (3) and full-screen interstitial (7) are one family.
     */
    private static boolean sameType(int positionType, int adType) {
        // Other types match only when equal. For example, a position of type Interstitial matches
        // a request for InterstitialFull.
        return positionType == adType
                || (positionType == AdConstants.Interstitial || positionType == AdConstants.InterstitialFull)
                && (adType == AdConstants.Interstitial || adType == AdConstants.InterstitialFull);
    }

    /**
     * The load parameters of one position, under the MediationLoaderConstants keys.
     */
    public static Map<String, Object> loadParams(BaseAdSlot slot, boolean preload, AdPosition position) {
        // The slot's own entries go in first, so the preload flag and the position overwrite any
        // same-named slot keys.
        Map<String, Object> params = new HashMap<>();
        if (slot != null) {
            params.putAll(slot.getParams());
        }
        params.put(MediationLoaderConstants.PARAM_B_IS_PRELOAD, preload);
        params.put(MediationLoaderConstants.PARAM_AdPosition_AD_POSITION, position);
        return params;
    }

    /**
     * Collects the positions of the matching type across all function ids and loads each one. The
     * callback gets onSuccess if at least one loads, or otherwise the error of the last failure.
     * For example, with three positions where two fail and one loads, the callback gets onSuccess.
     */
    static void preload(Activity activity, int adType, BaseAdSlot slot, PrisaviaAdSdk.PrisaviaPreloadAdCallback callback) {
        if (!isInit()) {
            // Asking too early tells apart an init in progress from none started.
            fail(callback, AdError.newError(isIniting() ? AdError.ERROR_CODE_INITING : AdError.ERROR_CODE_NOT_INIT));
            return;
        }
        // Positions are gathered under the lock and loaded after it is released, so slow loads
        // never block updates to the map.
        List<AdPosition> ofType = new ArrayList<>();
        synchronized (positions) {
            for (List<AdPosition> list : positions.values()) {
                for (AdPosition position : list) {
                    if (sameType(position.getAdType(), adType)) {
                        ofType.add(position);
                    }
                }
            }
        }
        if (ofType.isEmpty()) {
            fail(callback, AdError.newError(AdError.ERROR_CODE_POSITION_NOT_FILL).appendMessage("ad type " + adType));
            return;
        }
        // These are shared by all load callbacks, which may finish in any order; only the one that
        // brings left to zero reports.
        AtomicInteger left = new AtomicInteger(ofType.size());
        AtomicBoolean loaded = new AtomicBoolean();
        AtomicReference<AdError> lastError = new AtomicReference<>();
        for (AdPosition position : ofType) {
            // a loaded ad stays in the pool (the manager pools it) until a request takes it
            MediationLoaderManager.getInstance().load(activity, adType, loadParams(slot, true, position),
                    new MediationLoaderManager.LoadCallback() {
                        @Override
                        public void onFailed(AdError adError) {
                            lastError.set(adError);
                            done();
                        }

                        @Override
                        public void onSuccess(IMediationAd ad) {
                            loaded.set(true);
                            done();
                        }

                        private void done() {
                            if (left.decrementAndGet() == 0) {
                                if (loaded.get()) {
                                    if (callback != null) {
                                        ThreadPool.getInstance().runOnUIThread(callback::onSuccess);
                                    }
                                } else {
                                    fail(callback, lastError.get());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The failure is logged whether or not a callback was given.
     */
    private static void fail(PrisaviaAdSdk.PrisaviaPreloadAdCallback callback, AdError error) {
        AdLog.e(PrisaviaAdSdk.TAG, "preload failed: ", error);
        if (callback != null) {
            ThreadPool.getInstance().runOnUIThread(() -> callback.onFailed(error));
        }
    }
}
