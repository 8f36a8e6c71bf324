/*
 * Maps network identities from mediation callbacks to integer network ids. Each lookup compares
 * the given SDK name, network name or class name with decoded strings. Where a method has exact
 * matches it tries them first, then case-insensitive substring matches in a fixed priority order.
 * It returns -1 when nothing matches. The lookup taking a network type maps known numeric types
 * directly and falls back to class-name matching only for other types.
 */
package com.prisavia.mediation.util;

import android.text.TextUtils;

import com.prisavia.mediation.codec.StringDecoder;

import java.util.Locale;

public final class MediationAdnUtil {

    /**
     * Decoded once when the class loads. Each string is matched to the id in its field suffix,
     * except that getMaxAdnId maps adnNameForId0 to 23.
     */
    private static final String adnNameForId1 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId0 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId5 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId10 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId30 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId29 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId15 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId14 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId13 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId19 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId20 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId21a = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId21b = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId22 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameExtra = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId18 = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adnNameForId17 = StringDecoder.decode(new byte[]{}, new byte[]{});


    private static final int GM_ADN_ID_BYTEDANCE = 0;
    private static final int GM_ADN_ID_TENCENT = 1;
    private static final int GM_ADN_ID_KS = 5;
    private static final int GM_ADN_ID_BIGO = 10;
    private static final int GM_ADN_ID_BAIDU = 29;
    private static final int GM_ADN_ID_API = 22;
    private static final int GM_ADN_ID_SIGMOB = 30;
    private static final int GM_ADN_ID_QUMENG = 14;
    private static final int GM_ADN_ID_MINTEGRAL = 15;
    private static final int GM_ADN_ID_AP = 17;
    private static final int GM_ADN_ID_GDT = 18;

    /**
     * Null or empty on either side gives false, which lets callers pass null names. Both sides are
     * lowercased with the default locale.
     */
    private static boolean containsIgnoreCase(String text, String part) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(part)) {
            return false;
        }
        return text.toLowerCase().contains(part.toLowerCase());
    }

    public static int getGromoreAdnId(String sdkName, String adnName) {
        int adnId = -1;
        // exact matches first
        if (sdkName != null) {
            if (sdkName.equals(adnNameForId0)) {
                return GM_ADN_ID_BYTEDANCE;
            }
            if (sdkName.equals(adnNameForId1)) {
                return GM_ADN_ID_TENCENT;
            }
            if (sdkName.equals(adnNameForId5)) {
                return GM_ADN_ID_KS;
            }
            if (sdkName.equals(adnNameForId10)) {
                return GM_ADN_ID_BIGO;
            }
        }

        // Checks both arguments and stops at the first network in this order, so a name containing
        // two known strings gets the earlier one. Example: sdkName containing adnNameForId0 and
        // adnName containing adnNameForId1 yields 1, because the id-1 check comes first.
        if (containsIgnoreCase(sdkName, adnNameForId1) ||
                containsIgnoreCase(adnName, adnNameForId1)) {
            return GM_ADN_ID_TENCENT;

        } else if (containsIgnoreCase(sdkName, adnNameForId10) ||
                containsIgnoreCase(adnName, adnNameForId10)) {
            return GM_ADN_ID_BIGO;

        } else if (containsIgnoreCase(sdkName, adnNameForId0) ||
                containsIgnoreCase(adnName, adnNameForId0)) {
            // These later branches store the id and fall through to the return, giving the same
            // result as returning directly.
            adnId = GM_ADN_ID_BYTEDANCE;

        } else if (containsIgnoreCase(sdkName, adnNameForId5) ||
                containsIgnoreCase(adnName, adnNameForId5)) {
            adnId = GM_ADN_ID_KS;

        } else if (containsIgnoreCase(sdkName, adnNameForId30) ||
                containsIgnoreCase(adnName, adnNameForId30)) {
            adnId = GM_ADN_ID_SIGMOB;

        } else if (containsIgnoreCase(sdkName, adnNameForId29) ||
                containsIgnoreCase(adnName, adnNameForId29)) {
            adnId = GM_ADN_ID_BAIDU;

        }

        return adnId;
    }

    /**
     * Exact matches are checked before lowercasing, so they compare case-sensitively against the
     * class name as given.
     */
    public static int getMaxAdnId(String adnClassName) {
        if (TextUtils.isEmpty(adnClassName)) {
            return -1;
        }
        if (adnClassName.equals(adnNameForId17)) {
            return GM_ADN_ID_AP;
        }
        if (adnClassName.equals(adnNameForId18)) {
            return GM_ADN_ID_GDT;
        }

        // Locale.US keeps the lowercasing free of locale-specific case rules.
        adnClassName = adnClassName.toLowerCase(Locale.US);

        if (containsIgnoreCase(adnClassName, adnNameForId14)) {
            return GM_ADN_ID_QUMENG;

        } else if (containsIgnoreCase(adnClassName, adnNameForId15)) {
            return GM_ADN_ID_MINTEGRAL;

        } else if (containsIgnoreCase(adnClassName, adnNameForId13)) {
            // Some branches return literal ids with no named constant.
            return 13;

        } else if (containsIgnoreCase(adnClassName, adnNameForId19)) {
            return 19;

        } else if (containsIgnoreCase(adnClassName, adnNameForId20)) {
            return 20;

        } else if (containsIgnoreCase(adnClassName, adnNameForId21a) ||
                containsIgnoreCase(adnClassName, adnNameForId21b)) {
            return 21;

        } else if (containsIgnoreCase(adnClassName, adnNameForId22)) {
            return GM_ADN_ID_API;

        } else if (containsIgnoreCase(adnClassName, adnNameForId0)) {
            // A name containing adnNameForId0 maps to 23 here, unlike the other lookups where it
            // maps to 0. Because it is checked last, any earlier match wins.
            return 23;
        }
        return -1;
    }

    /**
     * Known network types skip the name checks. Example: networkType 8 returns 1 whatever the
     * class name, while an unlisted type such as 99 falls through to substring matching on
     * adnClassName.
     */
    public static int getTopOnAdnId(int networkType, String adnClassName) {
        switch (networkType) {
            case 6:
                return 13;

            case 8:
                return GM_ADN_ID_TENCENT;

            case 15:
                return GM_ADN_ID_BYTEDANCE;

            case 22:
                return GM_ADN_ID_KS;

            case 28:
                return GM_ADN_ID_BIGO;

            case 101194:
                return 11;
        }

        // Same priority order as the substring stage of getGromoreAdnId, applied to the class name
        // alone.
        if (containsIgnoreCase(adnClassName, adnNameForId1)) {
            return GM_ADN_ID_TENCENT;

        } else if (containsIgnoreCase(adnClassName, adnNameForId10)) {
            return GM_ADN_ID_BIGO;

        } else if (containsIgnoreCase(adnClassName, adnNameForId0)) {
            return GM_ADN_ID_BYTEDANCE;

        } else if (containsIgnoreCase(adnClassName, adnNameForId5)) {
            return GM_ADN_ID_KS;

        } else if (containsIgnoreCase(adnClassName, adnNameForId30)) {
            return GM_ADN_ID_SIGMOB;

        } else if (containsIgnoreCase(adnClassName, adnNameForId29)) {
            return GM_ADN_ID_BAIDU;
        }

        return -1;
    }

}
