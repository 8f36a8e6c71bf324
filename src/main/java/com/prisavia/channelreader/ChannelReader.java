/*
 * Resolves the distribution channel, app id and platform id from channel info that
 * PrisaviaChannelReader reads once and that is cached in static fields. getAppId and
 * getTgPlatformId parse numeric entries of the info's extra map. getChannel uses the platform id
 * to pick a vendor SDK reader before falling back to the cached channel. Missing or unparsable
 * values fall back to defaults that default4Test can replace.
 */
package com.prisavia.channelreader;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.Map;

/**
 * Reads channel info once through PrisaviaChannelReader and caches it. The default values fill in
 * when info is missing.
 */
public class ChannelReader {

    private static String defaultChannel = "AZ";
    private static int defaultAppId = 0;
    private static int defaultTgPlatformId = 0;

    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_TG_PLATFORM_ID = "tg_platform_id";

    private static ChannelInfo channelInfo;
    /**
     * Lets a null result from PrisaviaChannelReader stay cached, so the read is not repeated;
     * checking channelInfo alone would retry on every call.
     */
    private static boolean initDone;

    private ChannelReader() {
    }

    /**
     * Platform ids 100 and 102 first try their own SDK reader. An empty result falls through to
     * the cached channel, then to defaultChannel.
     */
    public static String getChannel(Context context) {
        if (channelInfo == null) {
            init(context);
        }
        String channel = null;
        // Goes through getExtraInfo. For example, tg_platform_id "100" selects the VasDolly
        // ChannelReaderUtil and "102" selects TurboHelper.
        int tgPlatformId = getTgPlatformId(context);
        if (tgPlatformId == 100) {
            channel = getTencentChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        } else if (tgPlatformId == 102) {
            channel = getKSChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        }

        if (channelInfo == null) {
            return defaultChannel;
        }
        channel = channelInfo.getChannel();
        if (TextUtils.isEmpty(channel)) {
            return defaultChannel;
        }
        return channel;
    }

    private static String getKSChannel(Context context) {
        return TurboHelper.getChannel(context.getApplicationContext());
    }

    private static String getTencentChannel(Context context) {
        return ChannelReaderUtil.getChannel(context.getApplicationContext());

    }

    /**
     * A missing or non-numeric app_id yields defaultAppId. For example, "12a" gives 0 unless
     * default4Test changed it.
     */
    public static int getAppId(Context context) {
        String appId = getExtraInfo(context, KEY_APP_ID);
        int result;
        try {
            if (appId == null) {
                result = defaultAppId;
            } else {
                result = Integer.parseInt(appId);
            }
        } catch (Exception e) {
            result = defaultAppId;
        }
        return result;
    }

    /**
     * Parses tg_platform_id the same way getAppId parses app_id. For example, "102" yields 102,
     * and an absent key or "x" yields defaultTgPlatformId.
     */
    public static int getTgPlatformId(Context context) {
        String tgPlatformId = getExtraInfo(context, KEY_TG_PLATFORM_ID);
        int result;
        try {
            if (tgPlatformId == null) {
                result = defaultTgPlatformId;
            } else {
                result = Integer.parseInt(tgPlatformId);
            }
        } catch (Exception e) {
            result = defaultTgPlatformId;
        }
        return result;
    }

    /**
     * Triggers the one-time read if needed. Returns null when the info, its extra map or the key
     * is missing.
     */
    public static String getExtraInfo(Context context, String key) {
        if (channelInfo == null) {
            init(context);
        }
        if (channelInfo == null) {
            return null;
        }
        Map<String, String> extraInfo = channelInfo.getExtraInfo();
        if (extraInfo == null) {
            return null;
        }
        return extraInfo.get(key);
    }

    /**
     * After the first call, later calls return at once even if the read gave null.
     */
    private static void init(Context context) {
        if (initDone) {
            return;
        }
        ChannelReader.channelInfo = PrisaviaChannelReader.getChannelInfo(context);
        initDone = true;
    }

    /**
     * Replaces only the fallback values; channel info that is already cached stays as it is.
     */
    public static void default4Test(String channel, int appId, int tgPlatformId) {
        defaultChannel = channel;
        defaultAppId = appId;
        defaultTgPlatformId = tgPlatformId;
    }

}
