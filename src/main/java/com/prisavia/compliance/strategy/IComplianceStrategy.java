/*
 * Declares switches that say whether each kind of device or location data may be read. Each is a
 * default method, so an implementation overrides only the switches it wants to change and inherits
 * the rest. Each switch is its own method and none depends on another. requirePolicyPermit is the
 * only default that returns false; all the others default to true, so collection is permitted
 * unless overridden.
 */
package com.prisavia.compliance.strategy;

/**
 * Prisavia 合规接口
 */
public interface IComplianceStrategy {

    /**
     * 是否需要同意合规协议后再行初始化以及初始化后的动作
     */
    default boolean requirePolicyPermit() {
        // With the default false, initialization and its follow-up actions do not wait for the
        // user to agree to the compliance policy; an implementation returns true to make them
        // wait.
        return false;
    }

    /**
     * 是否允许获精准位置
     */
    default boolean allowFineLocation() {
        return true;
    }

    /**
     * 是否允许获取粗略位置
     */
    default boolean allowCoarseLocation() {
        return true;
    }

    /**
     * 是否允许获取IP地址获取位置
     */
    default boolean allowIpLocation() {
        return true;
    }

    /**
     * OAID
     */
    default boolean allowMdidOAID() {
        return true;
    }

    /**
     * VAID
     */
    default boolean allowMdidVAID() {
        return true;
    }

    /**
     * AAID
     */
    default boolean allowMdidAAID() {
        return true;
    }

    /**
     * mac
     */
    default boolean allowMac() {
        return true;
    }

    /**
     * ssid
     */
    default boolean allowSSID() {
        return true;
    }

    /**
     * 本地IP
     */
    default boolean allowLocalIp() {
        return true;
    }

    /**
     * imei
     */
    default boolean allowIMEI() {
        return true;
    }

    /**
     * sim卡IMEI0
     */
    default boolean allowSimIMEI0() {
        return true;
    }

    /**
     * sim卡IMEI1
     */
    default boolean allowSimIMEI1() {
        return true;
    }

    /**
     * MEID
     */
    default boolean allowMEID() {
        return true;
    }

    /**
     * AndroidId
     */
    default boolean allowAndroidId() {
        return true;
    }

    /**
     * 设备品牌
     */
    default boolean allowBrand() {
        return true;
    }

    /**
     * 设备型号
     */
    default boolean allowModel() {
        return true;
    }

    /**
     * 设备厂商
     */
    default boolean allowManufacturer() {
        return true;
    }

    /**
     * 获取系统版本
     */
    default boolean allowOSVersion() {
        return true;
    }

    /**
     * 获取屏幕分辨率，内存等相关信息(高、宽、外观尺寸等信息)
     */
    default boolean allowScreenSize() {
        return true;
    }

    /**
     * 获取运行内存
     */
    default boolean allowRAM() {
        return true;
    }

    /**
     * 获取存储内存
     */
    default boolean allowStorage() {
        return true;
    }

    /**
     * Google AAID
     */
    default boolean allowGoogleAAID() {
        // This switch is separate from allowMdidAAID, so turning one off leaves the other at its
        // own value.
        return true;
    }
}
