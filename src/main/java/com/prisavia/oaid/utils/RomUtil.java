/*
 * Device checks used to pick an id provider. Vendor checks compare fixed names against
 * Build.MANUFACTURER and Build.BRAND. ROM checks test whether a ROM-specific system property is
 * set, and a few checks mix both or look for an installed package. Each check reads the values
 * again on every call, with nothing cached.
 */
package com.prisavia.oaid.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Tells the vendor and ROM of the device from Build.MANUFACTURER / Build.BRAND and the ROM's own
 * system properties.
 */
public class RomUtil {

    /**
     * The match is case-insensitive and succeeds if any name equals either field. A "Redmi" brand
     * passes isXiaomi even when the manufacturer differs, and an empty name list gives false.
     */
    private static boolean isVendor(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasProp(String key) {
        // SystemPropsUtil.get returns the default "" when the property is unset or cannot be read,
        // so both cases count as absent.
        return !TextUtils.isEmpty(SystemPropsUtil.get(key, ""));
    }

    public static boolean isHuawei() {
        return isVendor("HUAWEI");
    }

    public static boolean isEmui() {
        return hasProp("ro.build.version.emui");
    }

    public static boolean isHonor() {
        return isVendor("HONOR");
    }

    public static boolean isMagicOS() {
        return hasProp("ro.build.version.magic");
    }

    public static boolean isOppo() {
        return isVendor("OPPO");
    }

    public static boolean isOnePlus() {
        return isVendor("ONEPLUS");
    }

    public static boolean isRealme() {
        return isVendor("REALME");
    }

    public static boolean isColorOS() {
        return hasProp("ro.build.version.opporom");
    }

    public static boolean isVivo() {
        return isVendor("VIVO");
    }

    public static boolean isIQOO() {
        return isVendor("IQOO");
    }

    public static boolean isFuntouchOS() {
        return hasProp("ro.vivo.os.version");
    }

    public static boolean isXiaomi() {
        return isVendor("XIAOMI", "REDMI");
    }

    public static boolean isMiui() {
        return hasProp("ro.miui.ui.version.name");
    }

    public static boolean isBlackShark() {
        return isVendor("BLACKSHARK");
    }

    public static boolean isHyperOs() {
        return hasProp("ro.mi.os.version.name");
    }

    public static boolean isSamsung() {
        return isVendor("SAMSUNG");
    }

    public static boolean isMeizu() {
        return isVendor("MEIZU");
    }

    public static boolean isLenovo() {
        // Any one of the three names is enough.
        return isVendor("LENOVO", "ZUK", "MOTOROLA");
    }

    public static boolean isNubia() {
        return isVendor("NUBIA");
    }

    public static boolean isASUS() {
        return isVendor("ASUS");
    }

    public static boolean isFreeme() {
        return hasProp("ro.build.freeme.label");
    }

    /**
     * A Coolpad device, or any device with Coolpad's id service installed.
     */
    public static boolean isCoolpad(Context context) {
        if (isVendor("COOLPAD")) {
            return true;
        }
        try {
            // getPackageInfo throws for a package that isn't installed, and the catch turns that
            // into false.
            return context.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isCoosea() {
        // Only the ODM manufacturer property decides here; the Build fields are not read.
        return "PRIZE".equalsIgnoreCase(SystemPropsUtil.get("ro.odm.manufacturer", ""));
    }

    public static boolean is360OS() {
        // The property is upper-cased first, so "360ui_v1" also matches. An unset property reads
        // as "", which contains nothing.
        return isVendor("360", "QIKU") || SystemPropsUtil.get("ro.build.uiversion", "").toUpperCase().contains("360UI");
    }
}
