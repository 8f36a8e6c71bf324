package com.bun.miitmdid.interfaces;

/**
 * STAND-IN for the MSA OAID SDK's listener (com.bun.miitmdid), which cannot be had here.
 */
public interface IIdentifierListener {

    void onSupport(IdSupplier idSupplier);
}
