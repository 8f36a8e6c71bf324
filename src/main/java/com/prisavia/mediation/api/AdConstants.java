/*
 * Holds the integer codes the mediation API shares for orientation, currency, ad format and ad
 * platform, plus getAdPlatformName, which maps a platform code to a display string. The groups are
 * separate numbering spaces: a format code and a platform code can share a value, as Splash and
 * Tencent both equal 1, so callers must know which group a number belongs to. Names are not stored
 * as literals; each switch branch builds its string with StringDecoder.decode from a pair of byte
 * arrays.
 */
package com.prisavia.mediation.api;

import com.prisavia.mediation.codec.StringDecoder;

import java.math.BigDecimal;

public class AdConstants {
    /**
     * Orientation and currency codes start at 1.
     */
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int CURRENCY_CNY = 1;
    public static final int CURRENCY_USD = 2;
    /**
     * An integer-scale BigDecimal; calling divide() on it with no scale or MathContext throws
     * ArithmeticException when the quotient does not terminate, as with 10 / 7, while 14 / 7 gives
     * exactly 2.
     */
    public static final BigDecimal RNB_USD_RATE = new BigDecimal(7);

    /**
     * Format codes are identifiers, not positions: they are declared out of numeric order, with
     * BannerExpress 6 listed before Interstitial 3.
     */
    public static final int Splash = 1;
    public static final int NativeExpress = 2;
    public static final int BannerExpress = 6;
    public static final int Interstitial = 3;
    public static final int InterstitialFull = 7;
    /**
     * Reward Video
     */
    public static final int RewardVideo = 4;


    /**
     * Platform codes are sparse, leaving values such as 2, 3 and 4 unused. The ones used as case
     * labels in getAdPlatformName must stay distinct, or the class will not compile.
     */
    public static final int CSJ = 0;
    public final static int Tencent = 1;
    public static final int Kuaishou = 10;
    public static final int Taku = 9;
    public static final int Gromore = 11;
    public static final int Baidu = 5;
    public static final int Mintegral = 13;
    public static final int NativeUnified = 5;
    public static final int AdMob = 14;
    public static final int Meta = 15;
    public static final int Max = 16;
    public static final int AppLovin = 17;
    public static final int AppLovinExchange = 18;
    public static final int Vungle = 19;
    public static final int Unity = 20;
    public static final int DTExchange = 21;
    public static final int IronSource = 22;
    public static final int Pangle = 23;
    public static final int HiSavana = 24;
    public static final int HuaWei = 25;
    public static final int TopOn = 26;
    public static final int TopOn_Adx = 27;
    public static final int ToBid = 28;
    public final static int SigMob = 29;
    public static final int IQiyi = 30;
    /**
     * Has no case of its own in getAdPlatformName, so it resolves through the default branch along
     * with any unlisted number.
     */
    public final static int Unknown = -1;

    /**
     * Selects one branch per listed platform code and returns the string decoded there; a code
     * with no case, such as Unknown or 2, takes the default branch instead of throwing, so every
     * int input yields a result.
     */
    public static String getAdPlatformName(int platform) {
        String platformName;
        switch (platform) {
            case CSJ:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Tencent:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Kuaishou:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Baidu:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Gromore:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Mintegral:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case AdMob:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Max:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Meta:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case AppLovin:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case AppLovinExchange:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Vungle:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Taku:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Unity:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case DTExchange:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case IronSource:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case Pangle:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case HiSavana:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case HuaWei:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case ToBid:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case TopOn:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case TopOn_Adx:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case SigMob:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case IQiyi:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            // Required for definite assignment: without it platformName could reach the return
            // unset, and the method would not compile.
            default:
                platformName = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
        }
        return platformName;
    }

}
