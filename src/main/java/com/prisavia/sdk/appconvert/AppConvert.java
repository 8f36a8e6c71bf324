/*
 * Sets up the BDConvert SDK once the central params are ready, with logging tied to debug mode and
 * automatic launch events off. The launch event is sent manually, and only after
 * PrisaviaCompliance reports the policy as granted; a refusal sends nothing.
 */
package com.prisavia.sdk.appconvert;

import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.utils.android.ContextUtil;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;

public class AppConvert {

    public static void init() {
        PrisaviaCentralParams.registerParamsInitListener(() -> {
            BDConvertConfig config = new BDConvertConfig();
            config.setEnableLog(PrisaviaCentralParams.isDebug());
            config.setAutoSendLaunchEvent(false);
            BDConvert.INSTANCE.init(ContextUtil.getApplication(), config);
            PrisaviaCompliance.addPolicyGrantListener(granted -> {
                if (granted) {
                    BDConvert.INSTANCE.sendLaunchEvent(ContextUtil.getContext());
                }
            });
        });
    }
}
