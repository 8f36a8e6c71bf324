/*
 * Base for per-ROM OAID lookups: getRomProviders picks implementations from RomUtil checks, and
 * each instance runs its getOaidInternal on the caller's executor and reports through onSuccess or
 * onFailed. getOaid stores the context, executor and callback that later retries reuse, so it must
 * run before the subclass reports. onFailed retries by posting a fresh getOaid to the main thread
 * after retryInterval, up to retryTimes, and only then passes the failure to the callback.
 */
package com.prisavia.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prisavia.oaid.impl.asus.AsusOaidProvider;
import com.prisavia.oaid.impl.coolpad.CoolpadOaidProvider;
import com.prisavia.oaid.impl.coosea.CooseaOaidProvider;
import com.prisavia.oaid.impl.freeme.FreemeOaidProvider;
import com.prisavia.oaid.impl.honor.HonorOaidProvider;
import com.prisavia.oaid.impl.huawei.HuaweiOaidProvider;
import com.prisavia.oaid.impl.lenovo.LenovoOaidProvider;
import com.prisavia.oaid.impl.meizu.MeizuOaidProvider;
import com.prisavia.oaid.impl.nubia.NubiaOaidProvider;
import com.prisavia.oaid.impl.oppo.OppoOaidProvider;
import com.prisavia.oaid.impl.qiku.QikuOaidProvider;
import com.prisavia.oaid.impl.samsung.SamsungOaidProvider;
import com.prisavia.oaid.impl.vivo.VivoOaidProvider;
import com.prisavia.oaid.impl.xiaomi.XiaomiOaidProvider;
import com.prisavia.oaid.utils.RomUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 支持获取设备的唯一标识 OAID
 */
public abstract class OaidProvider {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    protected Context context;
    private Executor executors;
    private OaidCallback callback;
    /**
     * Counts retries already scheduled; it is never reset, so a reused instance keeps its count
     * across getOaid calls.
     */
    private int currentTimes = 0;

    /**
     * 返回使用的平台的OAID工具类
     * @param context 上下文
     * @return 所有可用的OAID工具类
     */
    public static Collection<? extends OaidProvider> getRomProviders(Context context) {
        // The checks are independent, so one device can yield several providers; for example, a
        // Honor device passes the first two tests and gets both the Huawei and the Honor provider.
        // An empty list means no ROM matched.
        List<OaidProvider> romOaidProviders = new ArrayList<>();
        if (RomUtil.isHuawei() || RomUtil.isEmui() || RomUtil.isHonor()) {
            romOaidProviders.add(new HuaweiOaidProvider());
        }
        if (RomUtil.isHonor() || RomUtil.isMagicOS()) {
            romOaidProviders.add(new HonorOaidProvider());
        }
        if (RomUtil.isOppo() || RomUtil.isOnePlus() || RomUtil.isRealme() || RomUtil.isColorOS()) {
            romOaidProviders.add(new OppoOaidProvider());
        }
        if (RomUtil.isVivo() || RomUtil.isIQOO() || RomUtil.isFuntouchOS()) {
            romOaidProviders.add(new VivoOaidProvider());
        }
        if (RomUtil.isXiaomi() || RomUtil.isMiui() || RomUtil.isBlackShark() || RomUtil.isHyperOs()) {
            romOaidProviders.add(new XiaomiOaidProvider());
        }
        if (RomUtil.isSamsung()) {
            romOaidProviders.add(new SamsungOaidProvider());
        }
        if (RomUtil.isMeizu()) {
            romOaidProviders.add(new MeizuOaidProvider());
        }
        if (RomUtil.isLenovo()) {
            romOaidProviders.add(new LenovoOaidProvider());
        }
        if (RomUtil.isNubia()) {
            romOaidProviders.add(new NubiaOaidProvider());
        }
        if (RomUtil.isASUS()) {
            romOaidProviders.add(new AsusOaidProvider());
        }
        if (RomUtil.isFreeme()) {
            romOaidProviders.add(new FreemeOaidProvider());
        }
        if (RomUtil.isCoolpad(context)) {
            romOaidProviders.add(new CoolpadOaidProvider());
        }
        if (RomUtil.isCoosea()) {
            romOaidProviders.add(new CooseaOaidProvider());
        }
        if (RomUtil.is360OS()) {
            romOaidProviders.add(new QikuOaidProvider());
        }
        return romOaidProviders;
    }

    /**
     * 获取设备的唯一标识 OAID
     *
     * @param context   上下文
     * @param callback  回调
     * @param executors 执行器
     */
    public void getOaid(Context context, Executor executors, OaidCallback callback) {
        // A null callback ends the request silently; a null context fails at once without entering
        // the retry path.
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onFailed(providerName(), PrisaviaOaid.FAILED, "context is null");
            return;
        }
        this.context = context;
        this.executors = executors;
        this.callback = callback;
        // The lookup runs on the supplied executor, so the subclass reports from that thread or
        // from wherever its own asynchronous work completes.
        executors.execute(this::getOaidInternal);
    }

    protected int retryTimes() {
        return 3;
    }

    protected long retryInterval() {
        return 1000;
    }

    /**
     * 返回 OAID 提供者名称
     *
     * @return OAID 提供者名称
     */
    protected abstract String providerName();

    /**
     * 获取设备的唯一标识 OAID
     */
    protected abstract void getOaidInternal();

    protected final void onSuccess(String oaid) {
        callback.onSuccess(providerName(), oaid);
    }

    protected final void onFailed(int code, String message) {
        // With the defaults, currentTimes goes from 0 to 3 over three failures, and each failure
        // reschedules getOaid 1000 ms later. So getOaidInternal runs at most four times before the
        // fourth failure reaches the callback, and every error code, unsupported included, is
        // retried the same way.
        if (currentTimes < retryTimes()) {
            currentTimes++;
            handler.postDelayed(() -> {
                getOaid(context, executors, callback);
            }, retryInterval());
        } else {
            callback.onFailed(providerName(), code, message);
        }
    }

}
