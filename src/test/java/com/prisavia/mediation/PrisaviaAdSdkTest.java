/*
 * Checks the ad SDK's load path before and after init. A reward ad loaded before init fails with
 * the not-init code and reports -1 as its show platform id. After consent, init with server config
 * must succeed and request the ad config endpoint. After that, each ad type with a known function
 * id fails with adapter-not-found, an unknown function id fails with not-fill, and preloadRewardAd
 * fails the same way as a load.
 */
package com.prisavia.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prisavia.central.PrisaviaCentral;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.PrisaviaAdSdk;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAd;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAd;
import com.prisavia.mediation.api.ad.nativead.PrisaviaNativeAd;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAd;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAd;
import com.prisavia.mediation.api.config.PrisaviaAdConfig;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Looping;
import com.prisavia.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PrisaviaAdSdkTest {

    /** "loaded", or the code of the load error. */
    private static String load(Consumer<PrisaviaAdLoadCallback> loadAd) {
        AtomicReference<String> answer = new AtomicReference<>();
        loadAd.accept(new PrisaviaAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                answer.set("loaded");
            }

            @Override
            public void onLoadFailed(AdError error) {
                answer.set(String.valueOf(error.code));
            }
        });
        Looping.until(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void loadsWaitForInitThenReachTheLoaderLookup() throws Exception {
        StandInServer server = StandIn.startCentral();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PrisaviaRewardAd early = new PrisaviaRewardAd(activity, "reward_main");
            assertEquals(String.valueOf(AdError.ERROR_CODE_NOT_INIT), load(early::loadAd));
            // Even without a successful load, the ecpm info exists and gives -1 as the platform
            // id.
            assertEquals(-1, early.getEcpmInfo().getShowPlatformId());

            PrisaviaCentral.onPolicyGrant(true);
            AtomicReference<String> init = new AtomicReference<>();
            // Init with server config on must request /ad/v1/config from this server, which is
            // checked once init succeeds.
            PrisaviaAdSdk.init(RuntimeEnvironment.getApplication(), new PrisaviaAdConfig.Builder()
                    .setUseServerConfig(true)
                    .setServerUrl(server.url(), false)
                    .build(), new PrisaviaAdSdk.PrisaviaAdSdkInitCallback() {
                @Override
                public void onFailed(AdError error) {
                    init.set("failed " + error.code);
                }

                @Override
                public void onSuccess() {
                    init.set("success");
                }
            });
            // Init reports through its callback later, so the test polls for either outcome before
            // it asserts success.
            Looping.until(() -> init.get() != null);
            assertEquals("success", init.get());
            assertTrue(PrisaviaAdSdk.isInit());
            assertFalse(server.requests("/ad/v1/config").isEmpty());

            // each type resolves its function id and asks the manager, which finds no loader
            String notFound = String.valueOf(AdError.ERROR_CODE_ADN_ADAPTER_NOT_FOUND);
            assertEquals(notFound, load(new PrisaviaRewardAd(activity, "reward_main")::loadAd));
            assertEquals(notFound, load(new PrisaviaInterstitialAd(activity, "interstitial_main")::loadAd));
            assertEquals(notFound, load(new PrisaviaSplashAd(activity, "splash_main")::loadAd));
            assertEquals(notFound, load(new PrisaviaBannerAd(activity, "banner_main")::loadAd));
            assertEquals(notFound, load(new PrisaviaNativeAd(activity, "native_main")::loadAd));
            // An id absent from the config gets not-fill instead of adapter-not-found, so it never
            // reaches the loader lookup.
            assertEquals(String.valueOf(AdError.ERROR_CODE_POSITION_NOT_FILL),
                    load(new PrisaviaRewardAd(activity, "no_such_function")::loadAd));

            AtomicReference<String> preload = new AtomicReference<>();
            // Preload takes no function id from the test, yet it still ends at the loader lookup
            // with adapter-not-found.
            PrisaviaAdSdk.preloadRewardAd(activity, new PrisaviaAdSdk.PrisaviaPreloadAdCallback() {
                @Override
                public void onFailed(AdError error) {
                    preload.set(String.valueOf(error.code));
                }

                @Override
                public void onSuccess() {
                    preload.set("loaded");
                }
            });
            Looping.until(() -> preload.get() != null);
            assertEquals(notFound, preload.get());
        } finally {
            server.stop();
        }
    }
}
