/*
 * Classifies Activity classes by their fully qualified names. isAdActivity hashes the name with
 * the same 31-based polynomial as String.hashCode and binary-searches a fixed table of hashes.
 * Only hashes are stored, so a different name with an equal hash also matches. Each other
 * predicate checks whether the name contains a string decoded on every call. Every predicate
 * returns false for a null class.
 */
package com.prisavia.mediation.util;

import android.app.Activity;

import com.prisavia.mediation.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class AdUtil {
    /**
     * Must stay in ascending order for containsHash to work; one entry out of place can make
     * lookups near it fail. The list is a mutable copy, but nothing here changes it.
     */
    private final static List<Integer> adActivityHashes = new ArrayList<>(List.of(
            // sorted class name hashes, searched by containsHash
            -2130094481,
            -2114089236,
            -2114089235,
            -2114089234,
            -2114089233,
            -2078045048,
            -1795607378,
            -1731699705,
            -1687418352,
            -1687418351,
            -1680465674,
            -1671715608,
            -1638377655,
            -1614440055,
            -1454275010,
            -1395778615,
            -1211808248,
            -1179852487,
            -1134454671,
            -1095759428,
            -1014237014,
            -985990281,
            -985990280,
            -985990279,
            -985990278,
            -985990277,
            -985990276,
            -907411716,
            -859256579,
            -849204776,
            -839683826,
            -682531583,
            -634018387,
            -633704159,
            -592420419,
            -569295465,
            -514274573,
            -501339983,
            -501339982,
            -501339981,
            -501339980,
            -354568711,
            -350334299,
            -350334298,
            -350334297,
            -350334296,
            -350334295,
            -350334294,
            -350334293,
            -350334292,
            -350334291,
            -343337664,
            -341836472,
            -323280769,
            -312552780,
            -311779863,
            -262365637,
            -245020443,
            -216229772,
            -210192713,
            -207731435,
            -61179713,
            29608241,
            29608242,
            37476875,
            81335095,
            130224469,
            139341497,
            139659765,
            176190076,
            208252830,
            224088474,
            251491772,
            322322908,
            597137960,
            597137961,
            599556917,
            612107479,
            636289663,
            636289664,
            636289665,
            663995293,
            701046965,
            754051740,
            785078178,
            811290606,
            814717722,
            827093107,
            858989534,
            863724816,
            876961258,
            891335876,
            917443127,
            917443128,
            976677945,
            1031717908,
            1057178930,
            1099900839,
            1099900840,
            1223351908,
            1265986405,
            1383633773,
            1403970753,
            1464356448,
            1583912303,
            1594384860,
            1594384861,
            1594384862,
            1594384863,
            1594384864,
            1594384865,
            1609578247,
            1619882450,
            1705997695,
            1740676282,
            1826471804,
            1874023402,
            1881647342,
            1890694892,
            1958130193,
            1968265221,
            2024538667,
            2111488863
    ));

    /**
     * Computes h = h*31 + c over each char, with int overflow wrapping, which equals
     * String.hashCode. Example: "ab" gives 0*31+97 = 97, then 97*31+98 = 3105. An empty name
     * returns 0 at once, the same value the loop would give.
     */
    private static int stringHash(String hashStr) {
        int h = 0;
        int len = hashStr.length();
        if (len <= 0) {
            return h;
        }
        for (int i = 0; i < len; i++) {
            h = h * 31 + hashStr.charAt(i);
        }
        return h;
    }

    /**
     * Binary search that halves the range [low, high] until the value is found or the range is
     * empty, so each lookup takes logarithmic time in the table size.
     */
    private static boolean containsHash(int hashValue) {
        int low = 0;
        int high = adActivityHashes.size() - 1;

        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflowed int.
            // Example: low 0 and high 9 give mid 4.
            int mid = (low + high) >>> 1;
            int midVal = adActivityHashes.get(mid);

            // A target above midVal moves low to mid+1, discarding the lower half including mid; a
            // target below moves high to mid-1.
            if (midVal < hashValue) {
                low = mid + 1;
            } else if (midVal > hashValue) {
                high = mid - 1;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        // Class.getName gives the binary name, so a nested class is hashed with '$' before its
        // simple name and must match in that form.
        int hashValue = stringHash(activityClass.getName());
        return containsHash(hashValue);
    }

    /**
     * Uses a substring test rather than equality, so any class whose name contains the decoded
     * text, such as a nested class or one in a subpackage, matches.
     */
    public static boolean isAdScopeAdActivity(Class<? extends android.app.Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        // String.contains is case-sensitive, so a name that differs only in letter case does not
        // match.
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));

    }

    /**
     * Same null check and substring test as isAdScopeAdActivity, with its own decoded string.
     */
    public static boolean isBaiduAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Same pattern again: null gives false, otherwise a case-sensitive substring test.
     */
    public static boolean isCsjAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isIqiyiAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Like the predicates above, this decodes its string on each call rather than caching it.
     */
    public static boolean isKsAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isMintegralAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isSigMobAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isTakuAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isTencentAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));

    }

    /**
     * Same substring check as the other predicates; a class matching several decoded strings
     * satisfies each corresponding predicate.
     */
    public static boolean isToBidAdActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        String className = activityClass.getName();
        return className.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }


}
