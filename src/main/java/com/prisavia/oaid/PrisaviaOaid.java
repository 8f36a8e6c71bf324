/*
 * Collects an OAID by running the MSA provider plus every ROM-matched provider and merging their
 * results into one callback. A legal value from the in-memory or SharedPreferences cache is
 * reported first and blocks later delivery, while the providers still run and refresh the cache.
 * PrisaviaOaidTask delivers the first legal result once, or one combined failure after every
 * provider has failed.
 */
package com.prisavia.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.prisavia.logging.PrisaviaLog;
import com.prisavia.oaid.impl.msa.MsaOaidProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取设备的唯一标识 OAID
 *
 */
public class PrisaviaOaid {

    private static final String TAG = "PrisaviaOaid";
    private static final String KEY_OAID = "prisavia_oaid";

    public static final int FAILED = -1;
    public static final int LIMITED = -2; // 限制广告标识符的跟踪，此时无法获取 OAID
    public static final int LACK_DEPENDENCIES = -3; // 缺少依赖库
    public static final int UNSUPPORT = -4; // 不支持的 ROM

    private static volatile String oaid;
    /**
     * These values are treated as missing even when a provider returns them; isLegalOaid also
     * rejects null.
     */
    private static final List<String> ILLEGAL_OAIDS = new LinkedList<String>() {{
        add("");
        add("00000000000000000000000000000000");
    }};

    private static final class PrisaviaOaidTask implements OaidCallback {

        private final Context context;
        private final Collection<? extends OaidProvider> oaidProviders;
        private final OaidCallback callback;

        /**
         * Reasons build up as provider:message; pairs, e.g. AsusOaidProvider:SupplementaryDID not
         * found;, for the final failure report.
         */
        private final StringBuilder failedReason = new StringBuilder();
        private final AtomicInteger failedCount = new AtomicInteger(0);
        /**
         * Set under the task lock by whichever comes first, the first success or the all-failed
         * report, so the callback fires at most once.
         */
        private volatile boolean isFinished = false;

        private PrisaviaOaidTask(Context context, OaidCallback callback, Collection<? extends OaidProvider> oaidProviders) {
            this.context = context;
            this.callback = callback;
            this.oaidProviders = oaidProviders;
        }


        @Override
        public void onSuccess(String provider, String oaid) {
            if (isLegalOaid(oaid)) {
                PrisaviaLog.d(TAG, "get oaid success, provider: " + provider + ", oaid: " + oaid);
                // Caching happens before the finished check, so a later legal result from another
                // provider overwrites the stored value even though only the first result reaches
                // the callback.
                cacheOaid(context, oaid);
                synchronized (this) {
                    if (isFinished) {
                        return;
                    }
                    isFinished = true;
                    if (callback != null) {
                        callback.onSuccess(provider, oaid);
                    }
                }
            } else {
                // An illegal value counts as one provider failure, so the failure total still
                // lines up with the provider count.
                onFailed(provider, FAILED, "illegal oaid");
            }
        }

        @Override
        public void onFailed(String provider, int code, String message) {
            PrisaviaLog.d(TAG, "get oaid failed, provider: " + provider + ", code: " + code + ", message: " + message);
            synchronized (this) {
                failedReason.append(provider).append(":").append(message).append(";");
                // Only the failure that brings the count up to the provider total reports; with
                // two providers and one success, the count stops at one and no failure is sent.
                if (failedCount.incrementAndGet() == oaidProviders.size()) {
                    if (isFinished) {
                        return;
                    }
                    isFinished = true;
                    if (callback != null) {
                        callback.onFailed("all", FAILED, failedReason.toString());
                    }
                }
            }
        }

        public void run(Executor executors) {
            for (OaidProvider provider : oaidProviders) {
                PrisaviaLog.d(TAG, "start get oaid from provider: " + provider.providerName());
                provider.getOaid(context, executors, this);
            }
        }
    }

    /**
     * 获取设备的唯一标识 OAID
     * @param context 上下文
     * @param executors 异步线程池
     * @param callback 获取结果回调
     */
    public static void getOaid(Context context, Executor executors, OaidCallback callback) {
        List<OaidProvider> providers = new ArrayList<>();

        // 厂商 OAID SDK
        providers.add(new MsaOaidProvider());

        // 各平台 OAID 工具类
        providers.addAll(OaidProvider.getRomProviders(context));

        String oaidFromCache = getOaidFromCache(context);
        if (isLegalOaid(oaidFromCache)) {
            callback.onSuccess("cache", oaidFromCache);
            // Nulling the callback keeps the task from reporting again, while the provider lookups
            // still run and update the cache.
            callback = null;
        }
        PrisaviaOaidTask oaidTask = new PrisaviaOaidTask(context, callback, providers);
        oaidTask.run(executors);
    }

    private static String getOaidFromCache(Context context) {
        if (isLegalOaid(oaid)) {
            return oaid;
        }

        // Stores whatever was read, null included, in the memory field; while that value is not
        // legal, the next call reads preferences again.
        oaid = context.getSharedPreferences(KEY_OAID, Context.MODE_PRIVATE)
                .getString(KEY_OAID, null);
        return oaid;
    }

    private static void cacheOaid(Context context, String oaid) {
        PrisaviaOaid.oaid = oaid;
        context.getSharedPreferences(KEY_OAID, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_OAID, oaid)
                .apply();
    }

    private static boolean isLegalOaid(String oaid) {
        return !TextUtils.isEmpty(oaid) && !ILLEGAL_OAIDS.contains(oaid);
    }

}
