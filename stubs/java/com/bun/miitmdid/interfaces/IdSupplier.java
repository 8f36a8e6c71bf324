package com.bun.miitmdid.interfaces;

/**
 * STAND-IN for the MSA OAID SDK's id holder (com.bun.miitmdid), which cannot be had here.
 */
public interface IdSupplier {

    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();

    String getVAID();

    String getAAID();
}
