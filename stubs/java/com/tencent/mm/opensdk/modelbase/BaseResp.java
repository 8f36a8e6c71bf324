package com.tencent.mm.opensdk.modelbase;

/**
 * STAND-IN for the WeChat Open SDK's reply: errCode 0 is success, -2 cancelled, -4 denied.
 */
public abstract class BaseResp {

    public int errCode;
}
