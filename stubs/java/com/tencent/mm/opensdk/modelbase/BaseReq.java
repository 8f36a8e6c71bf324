package com.tencent.mm.opensdk.modelbase;

/**
 * STAND-IN for the WeChat Open SDK's request (its AAR cannot join Maven's compile class path).
 */
public abstract class BaseReq {
}
