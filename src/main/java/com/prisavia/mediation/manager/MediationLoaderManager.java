package com.prisavia.mediation.manager;

import android.app.Activity;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.core.ad.IMediationAd;
import com.prisavia.mediation.core.loader.mediation.IMediationLoader;
import com.prisavia.mediation.core.loader.mediation.MediationLoadCallback;
import com.prisavia.mediation.core.loader.mediation.MediationLoaderConstants;
import com.prisavia.mediation.core.loader.mediation.MediationLoaderFactory;
import com.prisavia.mediation.entity.AdPosition;
import com.prisavia.mediation.util.ThreadPool;

import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads one ad of a position: gets the loader of the position's network from
 * MediationLoaderFactory and runs it with a timeout. A loaded ad is pooled (through its own
 * recycle rule) before the caller hears of it, so an ad that a caller only logs (the refill after
 * a show) waits in the pool for the next request; a caller that uses the ad takes it out.
 */
public final class MediationLoaderManager {

    private static final long LOAD_TIMEOUT_MS = 15000;

    private static final MediationLoaderManager INSTANCE = new MediationLoaderManager();

    public interface LoadCallback {
        void onFailed(AdError adError);

        void onSuccess(IMediationAd ad);
    }

    public static MediationLoaderManager getInstance() {
        return INSTANCE;
    }

    public void load(Activity activity, int adType, Map<String, Object> params, LoadCallback callback) {
        Object value = params == null ? null : params.get(MediationLoaderConstants.PARAM_AdPosition_AD_POSITION);
        if (!(value instanceof AdPosition)) {
            callback.onFailed(AdError.newError(AdError.ERROR_CODE_POSITION_ID_EMPTY));
            return;
        }
        AdPosition position = (AdPosition) value;
        IMediationLoader loader = MediationLoaderFactory.createLoader(position);
        if (loader == null) {
            callback.onFailed(AdError.newError(AdError.ERROR_CODE_ADN_ADAPTER_NOT_FOUND)
                    .appendMessage(" network " + position.getNetworkId()));
            return;
        }
        AtomicBoolean done = new AtomicBoolean();
        ScheduledFuture<?> timeout = ThreadPool.getInstance().schedule(() -> {
            if (done.compareAndSet(false, true)) {
                callback.onFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_TIMEOUT));
            }
        }, LOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        try {
            loader.loadAd(activity, params, new MediationLoadCallback() {
                @Override
                public void onSuccess(IMediationAd ad) {
                    if (done.compareAndSet(false, true)) {
                        timeout.cancel(false);
                        ad.recycle();
                        callback.onSuccess(ad);
                    } else {
                        ad.recycle();
                    }
                }

                @Override
                public void onFailed(AdError error) {
                    if (done.compareAndSet(false, true)) {
                        timeout.cancel(false);
                        callback.onFailed(error);
                    }
                }
            });
        } catch (RuntimeException e) {
            if (done.compareAndSet(false, true)) {
                timeout.cancel(false);
                callback.onFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED).appendMessage(" " + e));
            }
        }
    }
}
