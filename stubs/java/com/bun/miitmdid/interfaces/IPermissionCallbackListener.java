package com.bun.miitmdid.interfaces;

import java.util.List;

/**
 * STAND-IN for the MSA OAID SDK's permission callback (com.bun.miitmdid), which cannot be had here.
 */
public interface IPermissionCallbackListener {

    void onGranted(String[] permissions);

    void onDenied(List<String> permissions);

    void onAskAgain(List<String> permissions);
}
