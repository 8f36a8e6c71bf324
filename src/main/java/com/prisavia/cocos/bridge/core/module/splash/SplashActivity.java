/*
 * Hands a loaded splash ad from the caller to a new full-screen activity through a static map
 * keyed by uniqueId: start stores the ad and its callback, onCreate looks them up, and onDestroy
 * removes the entry. The listener turns ad events into Cocos calls and analytics reports through
 * AdUtil, and a show failure or dismissal finishes the activity. Transitions are disabled on both
 * entry and exit.
 */
package com.prisavia.cocos.bridge.core.module.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.prisavia.cocos.bridge.core.domain.ad.data.AdCallback;
import com.prisavia.cocos.bridge.core.domain.ad.util.AdUtil;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.prisavia.cocos.bridge.core.util.GsonUtil;
import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAd;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows a loaded splash ad full screen and tells the game of its show, failure and close; it
 * finishes when the ad is dismissed or fails. The ad cannot travel in the Intent, so it waits in
 * a map under the uniqueId that the Intent carries.
 */
public class SplashActivity extends Activity {

    private static final String EXTRA_UNIQUE_ID = "uniqueId";

    /**
     * Keeps the ad and its callback together so one lookup gives both.
     */
    private static final class Pending {
        final PrisaviaSplashAd ad;
        final AdCallback callback;

        Pending(PrisaviaSplashAd ad, AdCallback callback) {
            this.ad = ad;
            this.callback = callback;
        }
    }

    /**
     * Static so entries outlive the caller; each lives from start until this activity's onDestroy,
     * and a repeated uniqueId replaces the earlier entry.
     */
    private static final Map<String, Pending> pending = new ConcurrentHashMap<>();

    private String uniqueId;

    public static void start(Activity from, String uniqueId, PrisaviaSplashAd ad, AdCallback callback) {
        // The entry must be stored before startActivity, since the new activity's onCreate reads
        // it.
        pending.put(uniqueId, new Pending(ad, callback));
        from.startActivity(new Intent(from, SplashActivity.class).putExtra(EXTRA_UNIQUE_ID, uniqueId));
        from.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uniqueId = getIntent().getStringExtra(EXTRA_UNIQUE_ID);
        // With no id or no entry, e.g. after a process restart has emptied the map, the activity
        // finishes at once without showing anything.
        Pending splash = uniqueId == null ? null : pending.get(uniqueId);
        if (splash == null) {
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        AdCallback callback = splash.callback;
        PrisaviaSplashAd ad = splash.ad;
        ad.setSplashAdListener(new PrisaviaSplashAdListener() {
            @Override
            public void onAdShow() {
                if (callback != null) {
                    // The game gets the ad's ECPM info as JSON shaped by AdUtil.transformEcpmInfo;
                    // the analytics report below happens even when no callback was given.
                    CocosUtil.callCocosMethod(callback.getOnShow(), GsonUtil.toJson(AdUtil.transformEcpmInfo(ad.getEcpmInfo())));
                }
                AdUtil.onAdShow(AdConstants.Splash, ad.getEcpmInfo());
            }

            @Override
            public void onAdShowFail(AdError error) {
                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnShowFailed(), error.toString());
                }
                // Finishing leads to onDestroy, which drops this ad's map entry.
                finish();
            }

            @Override
            public void onAdDismiss() {
                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnClose());
                }
                finish();
            }

            @Override
            public void onAdClicked() {
                AdUtil.onAdClick(AdConstants.Splash, ad.getEcpmInfo());
            }
        });
        // The listener is set before showing so no event of the show is missed.
        ad.showSplashAd(container);
    }

    /**
     * Back does not skip a showing splash.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish covers every finish call, including those from the listener, so the
        // exit has no animation either.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // uniqueId is null only when the intent lacked it; otherwise the entry is dropped so the
        // ad is not held after the screen goes.
        if (uniqueId != null) {
            pending.remove(uniqueId);
        }
        super.onDestroy();
    }
}
