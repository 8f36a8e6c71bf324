/*
 * Provides the shared base for one loaded mediation ad. A subclass loads a third-party ad and
 * calls the notify methods; each notify method first reports an event through AdReporter, then
 * calls the matching abstract dispatch hook. Load results go to a one-shot MediationLoadCallback
 * set with setLoadCallback, which is cleared after the first success or failure. The first show
 * parses the platform's original ad into a MaterialParser, which later click, show and event
 * reports read; before that show the parser is null and the server click and show reports are
 * skipped. The first show also sends an ad position report and starts a new load through
 * MediationLoaderManager, and recycle uses the same shown flag to decide between pooling the ad
 * and freeing it.
 */
package com.prisavia.mediation.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.prisavia.auth.dto.BaseResponse;
import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.EcpmInfo;
import com.prisavia.mediation.api.ad.IAdListener;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdListener;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAdListener;
import com.prisavia.mediation.api.ad.nativead.PrisaviaNativeAdListener;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAdListener;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAdListener;
import com.prisavia.mediation.ecpm.EcpmInfoBase;
import com.prisavia.mediation.core.loader.mediation.MediationLoadCallback;
import com.prisavia.mediation.core.loader.mediation.params.BaseMediationAdLoadParams;
import com.prisavia.mediation.material.MaterialParserFactory;
import com.prisavia.mediation.material.MaterialParser;
import com.prisavia.mediation.material.AdMaterialExtra;
import com.prisavia.mediation.manager.MediationLoaderManager;
import com.prisavia.mediation.net.ApiUrls;
import com.prisavia.mediation.net.RequestManager;
import com.prisavia.mediation.pool.PreloadPoolHolder;
import com.prisavia.mediation.pool.RecyclePool;
import com.prisavia.mediation.pool.RecycleTask;
import com.prisavia.mediation.pool.ShowPoolHolder;
import com.prisavia.mediation.report.AdReporter;
import com.prisavia.mediation.util.ActivityUtil;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.util.PrisaviaContextHolder;
import com.prisavia.mediation.util.FakeActivity;
import com.prisavia.mediation.util.ProtoTransformUtil;
import com.prisavia.mediation.util.ThreadPool;
import com.prisavia.mediation.entity.AdPosition;
import com.prisavia.mediation.entity.ClickReportRequest;
import com.prisavia.mediation.entity.ShowReportRequest;
import com.prisavia.mediation.entity.AdPositionRequest;
import com.prisavia.network.TaskCallback;
import com.prisavia.network.TaskController;
import com.google.gson.reflect.TypeToken;
import com.obj.ppbb.XProtocl;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 真正加载到的广告
 */
public abstract class BaseMediationAd<T extends BaseMediationAdLoadParams>
        implements IMediationAd {

    /**
     * Tag passed to every AdLog call that uses this class's own tag; the anonymous callbacks below
     * pass their own tag strings instead.
     */
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Random UUID made once per instance in the constructor; every AdReporter call sends it, so
     * all events of one loaded ad share one id.
     */
    protected final String mediationAdId;
    /**
     * Set to true only by the first notifyAdShow. It guards the once-per-ad steps there and makes
     * recycle free a shown ad instead of pooling it; being atomic, two show notifications racing
     * on different threads still let only one win the compareAndSet.
     */
    private final AtomicBoolean showNotified = new AtomicBoolean(false);
    /**
     * Held weakly so this ad does not keep the caller's Activity reachable; getActivity and
     * getContext fall back to other sources once it has been cleared.
     */
    private final WeakReference<Context> contextRef;
    protected final T loadParams;
    /**
     * One-shot receiver of the load result; notifyLoadFailed and notifyLoadSuccess set it back to
     * null after calling it, so only the first result after setLoadCallback is delivered.
     */
    private MediationLoadCallback loadCallback;
    /**
     * Both ids are sent with every report and stay null until setCurrentPrisaviaAdId and
     * setCurrentFuncId are called, so reports sent before that carry null ids.
     */
    private String currentPrisaviaAdId;
    private String currentFuncId;
    /**
     * Null until the first notifyAdShow runs bindMaterial, and replaced on each later show;
     * reportEvent passes it along, so events before the first show carry null material.
     */
    private MaterialParser materialParser;
    /**
     * Price values written by notifyLoadSuccess and again by notifyAdShow; until then getEcpmInfo
     * reports currency -1 and 0 cents.
     */
    private int ecpmCurrency = -1;
    private double ecpmCent = 0;

    /**
     * Stores the context only weakly and creates a fresh mediationAdId, so two instances built
     * from the same params still report as different ads.
     */
    public BaseMediationAd(Context context, T loadParams) {
        this.contextRef = new WeakReference<>(context);
        this.loadParams = loadParams;
        this.mediationAdId = UUID.randomUUID().toString();
    }

    /**
     * 返回广告显示的聚合广告平台 id
     *
     * @return 广告平台 id
     */
    protected abstract int getShowPlatformId();

    /**
     * 返回广告显示的聚合广告平台广告id
     *
     * @return 广告平台广告id
     */
    protected abstract String getShowPositionId();

    /**
     * Declared for subclasses; the load callback set with setLoadCallback is only answered when a
     * subclass calls notifyLoadSuccess or notifyLoadFailed.
     */
    protected abstract void loadAd();

    /**
     * Wraps a single error into a one-element list so both overloads share the same logging and
     * reporting loop; a null error is dropped first, since a singleton list would otherwise carry
     * the null into the loop.
     */
    protected final void notifyThirdPartyAdError(ThirdPartyAdError error) {
        if (error == null) {
            return;
        }
        notifyThirdPartyAdError(Collections.singletonList(error));
    }

    /**
     * Each entry is logged and then reported separately with the ad's current ids, type, platform
     * and position, so a list of three errors produces three AdReporter.reportThirdPartyError
     * calls; a null or empty list sends nothing.
     */
    protected final void notifyThirdPartyAdError(List<ThirdPartyAdError> errorList) {
        if (errorList == null || errorList.isEmpty()) {
            return;
        }
        for (ThirdPartyAdError adError : errorList) {
            AdLog.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adError);
            AdReporter.reportThirdPartyError(currentPrisaviaAdId, mediationAdId,
                    loadParams.getAdType(), currentFuncId,
                    loadParams.getAdPlatform(), loadParams.getPositionId(), adError);
        }
    }

    /**
     * Same null handling as the single-error overload above, but routed to the risk report instead
     * of the error report.
     */
    protected final void notifyThirdPartyRisk(ThirdPartyAdError error) {
        if (error == null) {
            return;
        }
        notifyThirdPartyRisk(Collections.singletonList(error));
    }

    /**
     * Mirrors the error loop, differing only in calling AdReporter.reportThirdPartyRisk for each
     * entry.
     */
    protected final void notifyThirdPartyRisk(List<ThirdPartyAdError> errorList) {
        if (errorList == null || errorList.isEmpty()) {
            return;
        }
        for (ThirdPartyAdError adError : errorList) {
            AdLog.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adError);
            AdReporter.reportThirdPartyRisk(currentPrisaviaAdId, mediationAdId,
                    loadParams.getAdType(), currentFuncId,
                    loadParams.getAdPlatform(), loadParams.getPositionId(), adError);
        }
    }

    /**
     * 优先返回传入的未销毁 Activity，其次当前激活的 Activity，最后返回 {@link FakeActivity}
     *
     * @return {@link  Activity }
     */
    protected final Activity getActivity() {
        Activity result;
        Context context = contextRef.get();
        // A passed-in Activity is used only while it is neither finishing nor destroyed; a plain
        // Context, a cleared reference or a dying Activity falls through to the activated
        // Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                result = activity;
                AdLog.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                return result;
            }
        }
        // ActivityUtil.getActivatedActivity is asked second; when it returns null the shared
        // FakeActivity instance is returned, so this method never returns null.
        Activity activatedActivity = ActivityUtil.getActivatedActivity();
        if (activatedActivity != null) {
            result = activatedActivity;
            AdLog.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
            return result;
        }
        AdLog.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return FakeActivity.getInstance();
    }

    /**
     * @return {@link WeakReference} 中的 {@link Context}
     */
    protected final Context getContext() {
        Context result;
        Context context = contextRef.get();
        // Once the weak reference is cleared the holder's context is used; otherwise the
        // application context is returned rather than the stored one, so an Activity stored here
        // is never handed out by this method.
        if (context == null) {
            result = PrisaviaContextHolder.getContext();
        } else {
            result = context.getApplicationContext();
        }
        return result;
    }

    /**
     * Default for ad types with no view; subclasses that render a view override it.
     */
    @Override
    public View getAdView() {
        return null;
    }

    /**
     * Returns a fresh view object whose getters read the fields on each call, so an object
     * obtained after load still shows the newer price once notifyAdShow writes ecpmCurrency and
     * ecpmCent.
     */
    @Override
    public EcpmInfo getEcpmInfo() {
        return new EcpmInfoBase() {
            @Override
            public double getEcpmCent() {
                return ecpmCent;
            }

            @Override
            public int getEcpmCurrency() {
                return ecpmCurrency;
            }

            @Override
            public int getPlatformId() {
                return loadParams.getAdPlatform();
            }

            @Override
            public String getPositionId() {
                return loadParams.getPositionId();
            }

            // Delegates to the subclass, so the show platform and position can differ from the
            // load platform and position reported above.
            @Override
            public int getShowPlatformId() {
                return BaseMediationAd.this.getShowPlatformId();
            }

            @Override
            public String getShowPositionId() {
                return BaseMediationAd.this.getShowPositionId();
            }
        };
    }

    /**
     * Returns the parser's show package when it is non-empty. Otherwise a fixed fallback string is
     * picked by the first present field, in the order extra object, media code, module id. With
     * none of these present the parser's empty or null value is returned unchanged, and null is
     * returned before the first show.
     */
    protected final String getMaterialAppPackage() {
        if (materialParser == null) return null;
        String appPackageName = materialParser.getShowAppPackage();
        if (TextUtils.isEmpty(appPackageName)) {
            if (materialParser.getExtra() != null) {
                appPackageName = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (!TextUtils.isEmpty(materialParser.getMediaCode())) {
                appPackageName = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (!TextUtils.isEmpty(materialParser.getModuleId())) {
                appPackageName = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
        return appPackageName;
    }

    @Override
    public MaterialParser getMaterialParser() {
        return materialParser;
    }

    /**
     * Null before the first show; afterwards whatever original ad object the parser keeps.
     */
    protected final Object getOriginAd() {
        if (materialParser == null) {
            return null;
        }
        return materialParser.getOriginAd();
    }

    /**
     * 通知子类广告点击
     */
    protected final void notifyAdClick() {
        // The click event goes to AdReporter first, then the click and show server reports are
        // posted, and only then does the subclass hook run. Both server reports log and return
        // early if no show has bound material yet.
        reportEvent(1, "", 0);

        // 点击上报
        reportClickToServer();
        // 展示上报
        reportShowToServer();

        // The subclass hook runs once the asynchronous reports are queued, not once they finish.
        dispatchAdClick();
    }

    protected abstract void dispatchAdClick();


    /**
     * 通知子类广告关闭
     */
    protected final void notifyAdClose() {
        // Reports the close event before the hook, with an empty message and zero price.
        reportEvent(2, "", 0);
        dispatchAdClose();
    }

    protected abstract void dispatchAdClose();

    /**
     * 通知子类广告展示
     */
    protected final void notifyAdShow(Object originAd, int ecpmCurrency, double ecpmCent) {
        // The price is stored before bindMaterial and reportEvent so that this event and any later
        // click report use the show-time price, not the load-time one.
        this.ecpmCurrency = ecpmCurrency;
        this.ecpmCent = ecpmCent;

        // Runs on every call, so a repeated show notification reparses the original ad and
        // replaces the material.
        bindMaterial(originAd);

        reportEvent(0, "", ecpmCent);
        // Preloaded ads send an extra event code 22 with the same price on top of the normal show
        // event 0.
        if (loadParams.isPreload()) {
            reportEvent(22, "", ecpmCent);
        }

        // Only the first call gets past this point. Later calls still update the price, material
        // and events above, but do not repeat the position report, the dispatch hook or the
        // follow-up load.
        if (showNotified.compareAndSet(false, true)) {

            reportPositionToServer();

            dispatchAdShow();

            // Starts another load of the same ad type with the same parameter map through
            // MediationLoaderManager; its result is only logged below and is not kept by this
            // instance.
            loadThroughManager(loadParams);
        }
    }

    protected abstract void dispatchAdShow();

    /**
     * 通知子类广告展示失败
     */
    protected final void notifyAdShowFailed(AdError adError) {
        // adError is dereferenced without a check, so callers must pass a non-null error here and
        // in notifyLoadFailed.
        reportEvent(101, adError.toString(), 0);
        if (loadParams.isPreload()) {
            reportEvent(111, adError.toString(), 0);
        }
        // Unlike a load failure, there is no callback to release here; only the subclass hook is
        // told.
        dispatchAdShowFailed(adError);
    }

    protected abstract void dispatchAdShowFailed(AdError adError);

    /**
     * 通知子类广告加载失败
     * {@link MediationLoadCallback#onFailed(AdError)}
     */
    protected final void notifyLoadFailed(AdError adError) {
        // Preloaded ads add event 102 after the normal load-failure event 100.
        reportEvent(100, adError.toString(), 0);
        if (loadParams.isPreload()) {
            reportEvent(102, adError.toString(), 0);
        }
        // The callback is nulled after use, so a later failure or success notification cannot
        // report a second result for the same load.
        if (loadCallback != null) {
            loadCallback.onFailed(adError);
            loadCallback = null;
        }
    }


    /**
     * 通知子类广告加载成功
     * {@link MediationLoadCallback#onSuccess(IMediationAd)}
     */
    protected final void notifyLoadSuccess(int ecpmCurrency, double ecpmCent) {
        // The load price is stored now and can be overwritten by notifyAdShow; for example, a load
        // at 50 cents followed by a show at 48 leaves getEcpmInfo reporting 48.
        this.ecpmCurrency = ecpmCurrency;
        this.ecpmCent = ecpmCent;
        reportEvent(3, "", ecpmCent);
        if (loadParams.isPreload()) {
            reportEvent(21, "", ecpmCent);
        }
        // The subclass hook runs before the callback, so subclass state is already updated when
        // the caller receives this ad in onSuccess.
        dispatchLoadSuccess();
        if (loadCallback != null) {
            loadCallback.onSuccess(this);
            // 执行事件后置空
            loadCallback = null;
        }
    }

    protected abstract void dispatchLoadSuccess();

    /**
     * 调用方需要处理广告的情况：
     * 1、广告未展示且已就绪，进入回收池
     * 2、否则真正调用{@link #doRecycle()}方法回收资源
     */
    @Override
    public final void recycle() {
        // An ad that was never shown and still reports ready is handed to a pool instead of being
        // freed; a shown ad, or one that is not ready, goes straight to doRecycle.
        if (!showNotified.get() && isReady()) {
            AdLog.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + mediationAdId);
            RecycleTask task = new RecycleTask(loadParams.getAdPosition(), this);
            // The pool is picked by the load params: preloaded ads go to the preload pool, others
            // to the show pool. Both holders must be RecyclePool instances, or the cast throws
            // ClassCastException.
            if (loadParams.isPreload()) {
                ((RecyclePool) PreloadPoolHolder.getInstance()).add(task);
            } else {
                ((RecyclePool) ShowPoolHolder.getInstance()).add(task);
            }
        } else {
            doRecycle();
        }
    }

    protected abstract void doRecycle();

    /**
     * 上报聚合广告事件
     *
     * @param adEvent 广告事件
     */
    protected final void reportEvent(int adEvent, String errorMsg, double ecpmCent) {
        // Every event carries the current ids, the load and show platform and position, the given
        // message and price, and the current material parser, which is null before the first show.
        AdReporter.reportEvent(currentPrisaviaAdId, mediationAdId,
                loadParams.getAdType(),
                adEvent, currentFuncId, loadParams.getAdPlatform(), loadParams.getPositionId(),
                getShowPlatformId(), getShowPositionId(), errorMsg, ecpmCent, getMaterialParser());
    }

    protected final void runOnMainThread(Runnable runnable) {
        // Posts through the shared ThreadPool to the UI thread.
        ThreadPool.getInstance().runOnUIThread(runnable);
    }

    @Override
    public void setAdListener(IAdListener adListener) {
        // Listeners are matched in the order banner, interstitial, reward, native, splash; a
        // listener implementing several of these interfaces only reaches the first matching
        // setter, and an unknown type is ignored.
        if (adListener == null) {
            return;
        }
        if (adListener instanceof PrisaviaBannerAdListener) {
            setBannerAdListener((PrisaviaBannerAdListener) adListener);
        } else if (adListener instanceof PrisaviaInterstitialAdListener) {
            setInterstitialListener((PrisaviaInterstitialAdListener) adListener);
        } else if (adListener instanceof PrisaviaRewardAdListener) {
            setRewardVideoListener((PrisaviaRewardAdListener) adListener);
        } else if (adListener instanceof PrisaviaNativeAdListener) {
            setNativeAdListener((PrisaviaNativeAdListener) adListener);
        } else if (adListener instanceof PrisaviaSplashAdListener) {
            setSplashAdListener((PrisaviaSplashAdListener) adListener);
        }
    }


    @Override
    public void setCurrentPrisaviaAdId(String prisaviaAdId) {
        currentPrisaviaAdId = prisaviaAdId;
    }

    @Override
    public void setCurrentFuncId(String funcId) {
        this.currentFuncId = funcId;
    }

    /**
     * videoAd
     */
    public void setRewardVideoListener(PrisaviaRewardAdListener reward) {
    }

    /**
     * interstitialAd
     */
    public void setInterstitialListener(PrisaviaInterstitialAdListener listener) {
    }

    /**
     * bannerAd
     */
    public void setBannerAdListener(PrisaviaBannerAdListener listener) {
    }

    /**
     * splashAd
     */
    public void setSplashAdListener(PrisaviaSplashAdListener listener) {
    }

    /**
     * nativeAd
     */
    public void setNativeAdListener(PrisaviaNativeAdListener listener) {
    }

    /**
     * 激励、插屏广告资源展示支持
     */
    @Override
    public void showAd() {
    }

    /**
     * 开屏广告资源展示支持
     */
    @Override
    public void showSplash(ViewGroup container) {
    }

    /**
     * Must be called before the load result arrives; a callback set after notifyLoadSuccess or
     * notifyLoadFailed has already run is only called if a later notification arrives.
     */
    public final void setLoadCallback(MediationLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Builds the material from the platform's original ad: the load platform, ad type, show
     * platform and show position choose how MaterialParserFactory reads originAd. The parse is
     * timed with elapsedRealtime for the log line, and a null result is kept as is, which makes
     * later server click and show reports skip.
     */
    private void bindMaterial(Object originAd) {
        int adPlatform = loadParams.getAdPlatform();
        int adType = loadParams.getAdType();
        int showPlatformId = getShowPlatformId();
        String showPositionId = getShowPositionId();
        AdLog.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                + adPlatform
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + adType
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + showPlatformId
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + showPositionId
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + originAd
        );
        long time = SystemClock.elapsedRealtime();
        materialParser = MaterialParserFactory.parse(adPlatform, showPlatformId,
                adType, showPositionId, originAd);
        AdLog.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                + (SystemClock.elapsedRealtime() - time)
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + materialParser);
        // Field values are read only to be logged; nothing here changes the parser.
        if (materialParser != null) {
            String prisaviaSpaceId = materialParser.getPrisaviaSpaceId();
            String materialId = materialParser.getMaterialId();
            String mediaSpaceId = materialParser.getMediaSpaceId();
            String showAppPackage = materialParser.getShowAppPackage();
            String templateId = materialParser.getTemplateId();
            String showAppKey = materialParser.getShowAppKey();
            String layoutStr = materialParser.getLayoutStr();
            String showAppSecretCode = materialParser.getShowAppSecretCode();
            String moduleId = materialParser.getModuleId();
            String mediaCode = materialParser.getMediaCode();
            AdMaterialExtra ext = materialParser.getExtra();
            AdLog.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + prisaviaSpaceId
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + materialId
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + mediaSpaceId
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + showAppPackage
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + templateId
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + showAppKey
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + layoutStr
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + showAppSecretCode
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + moduleId
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + mediaCode
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + ext);
        }
    }


    /**
     * The parameter shadows the field but is the same object, passed from notifyAdShow;
     * getActivity supplies a live Activity or FakeActivity, so the manager always gets a non-null
     * Activity.
     */
    private void loadThroughManager(T loadParams) {
        int adType = loadParams.getAdType();
        MediationLoaderManager.getInstance().load(getActivity(), adType, loadParams.getMap(),
                new MediationLoaderManager.LoadCallback() {
                    // Failure is only logged with the ad type; nothing is retried or reported.
                    @Override
                    public void onFailed(AdError adError) {
                        AdLog.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + adType
                                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError);
                    }

                    @Override
                    public void onSuccess(IMediationAd ad) {
                        AdLog.d(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);
                    }
                });
    }

    /**
     * Skips the request when no material is bound, or when either the show package or the show app
     * key is empty, so a click report is never posted without a package and an app key.
     */
    private void reportClickToServer() {
        if (materialParser == null) {
            AdLog.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String appPackageName = materialParser.getShowAppPackage();
        String showAppKey = materialParser.getShowAppKey();
        if (TextUtils.isEmpty(appPackageName) || TextUtils.isEmpty(showAppKey)) {
            AdLog.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        ClickReportRequest clickReportRequest = new ClickReportRequest();
        clickReportRequest.setAppPackage(appPackageName);
        clickReportRequest.setPrisaviaSpaceId(materialParser.getPrisaviaSpaceId());
        clickReportRequest.setMediaSpaceId(materialParser.getMediaSpaceId());
        clickReportRequest.setAppKey(showAppKey);
        clickReportRequest.setPlatformId(loadParams.getAdPlatform());
        clickReportRequest.setShowPlatformId(getShowPlatformId());
        clickReportRequest.setShowPositionId(getShowPositionId());
        // The price is sent as Java's double text; for example, 12.5 cents becomes "12.5" and the
        // default 0 becomes "0.0".
        clickReportRequest.setEcpm(String.valueOf(this.ecpmCent));
        clickReportRequest.setAdType(loadParams.getAdType());

        // The post is queued asynchronously; onResult logs the sent request and onError logs only
        // the exception message, and neither changes this ad's state.
        RequestManager.getInstance().newTask().url(ApiUrls.getClickReportUrl()).post(clickReportRequest)
                .enqueue(new TaskCallback<Object>() {
                    @Override
                    public void onEnqueue(TaskController controller) {

                    }

                    @Override
                    public void onResult(Object data) {
                        AdLog.d(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + clickReportRequest);
                    }

                    @Override
                    public void onError(Exception exception) {
                        AdLog.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + exception.getMessage());
                    }
                });
    }

    /**
     * Unlike the click report, only the material is required here; an empty package, app key,
     * layout or module id is sent as it is.
     */
    private void reportShowToServer() {
        if (materialParser == null) {
            AdLog.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        ShowReportRequest showReportRequest = new ShowReportRequest();
        showReportRequest.setPrisaviaSpaceId(materialParser.getPrisaviaSpaceId());
        showReportRequest.setMediaSpaceId(materialParser.getMediaSpaceId());
        showReportRequest.setPlatformId(loadParams.getAdPlatform());
        showReportRequest.setShowPlatformId(getShowPlatformId());
        showReportRequest.setAdType(loadParams.getAdType());
        showReportRequest.setAppPackage(materialParser.getShowAppPackage());
        showReportRequest.setAppKey(materialParser.getShowAppKey());
        showReportRequest.setLayout(materialParser.getLayoutStr());
        showReportRequest.setModuleId(materialParser.getModuleId());
        showReportRequest.setEcpm(String.valueOf(ecpmCent));
        JSONObject eventConfigExt = materialParser.getEventConfigExt();
        // A missing event config is sent as an empty string rather than null.
        showReportRequest.setEventConfigExt(eventConfigExt == null ? "" : eventConfigExt.toString());

        RequestManager.getInstance().newTask().url(ApiUrls.getShowReportUrl()).post(showReportRequest)
                .enqueue(new TaskCallback<Object>() {
                    @Override
                    public void onEnqueue(TaskController controller) {

                    }

                    @Override
                    public void onResult(Object data) {
                        AdLog.d(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + showReportRequest);
                    }

                    @Override
                    public void onError(Exception exception) {
                        AdLog.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + exception.getMessage());
                    }
                });
    }

    /**
     * Ads loaded without an AdPosition log and skip this report; otherwise the position's id,
     * name, code and key are sent with the current function id.
     */
    private void reportPositionToServer() {
        AdPosition adPosition = loadParams.getAdPosition();
        if (adPosition == null) {
            AdLog.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        AdPositionRequest request = new AdPositionRequest();
        request.setId(adPosition.getId());
        request.setName(adPosition.getName());
        request.setCode(adPosition.getCode());
        request.setKey(adPosition.getKey());
        request.setFuncId(currentFuncId);
        // The request is converted by ProtoTransformUtil before posting, and the reply arrives as
        // an XProtocl.XResponse that is converted back into a BaseResponse.
        RequestManager.getInstance().newTask().url(ApiUrls.getPositionReportUrl())
                .post(ProtoTransformUtil.transformRequest(request))
                .enqueue(new TaskCallback<XProtocl.XResponse>() {
                    @Override
                    public void onEnqueue(TaskController controller) {
                        AdLog.d(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onResult(XProtocl.XResponse data) {
                        BaseResponse<Object> response = ProtoTransformUtil.transformResponse(data,
                                new TypeToken<BaseResponse<Object>>() {
                                });
                        // A reply that cannot be converted is logged with code -1, a code of 0
                        // counts as success, and any other code is logged with the server's
                        // message.
                        if (response == null) {
                            reportError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else {
                            if (response.getCode() == 0) {
                                logSuccess();
                            } else {
                                reportError(response.getCode(), response.getMsg());
                            }
                        }
                    }

                    private void reportError(int code, String msg) {
                        AdLog.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + code
                                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                    }

                    private void logSuccess() {
                        AdLog.d(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    // Network failures reuse the -1 code with the exception message; no retry is
                    // made.
                    @Override
                    public void onError(Exception exception) {
                        reportError(-1, exception.getMessage());
                    }
                });
    }
}
