/*
 * Obtains the OAID through the miitmdid SDK, which needs a certificate for the app.
 * getOaidInternal tries the cert sources in CERT_PROVIDERS order (bundled asset, locally cached
 * copy, then remote download) and passes each non-empty cert to MdidSdkHelper.InitCert and then
 * InitSdk. A cert error from InitSdk moves on to the next source. The OAID itself arrives through
 * the InitSdk callback, which reports success, limitation or failure. Native libraries the SDK may
 * need are loaded once, when the class is initialised.
 */
package com.prisavia.oaid.impl.msa;

import android.text.TextUtils;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.prisavia.device.core.mdid.MdidSdkHelperProxy;

import java.util.LinkedList;
import java.util.List;

public class MsaOaidProvider extends OaidProvider {
    /**
     * Order matters: cheaper local sources come first and the remote source is last, so the catch
     * block below recognises it as the final fallback by comparing against the last element.
     */
    private static final List<Class<? extends ICertProvider>> CERT_PROVIDERS = List.of(
            AssetCertProvider.class,
            LocalCertProvider.class,
            RemoteCertProvider.class
    );

    private static final List<String> mLoadLibrary = new LinkedList<String>() {
        {
            add("msaoaidsec");
            add("msaoaidauth");
            add("nllvm1632808251147706677");
            add("nllvm1630571663641560568");
            add("nllvm1623827671");
        }
    };

    static {
        // 不管如何都尝试加载库，加载失败时忽略，尽可能的不出现因库加载失败导致的崩溃
        loadLibrary();
    }

    /**
     * Each library is loaded on its own and any Throwable, such as UnsatisfiedLinkError, is
     * swallowed, so a missing library never stops the class from loading.
     */
    private static void loadLibrary() {
        for (String library : mLoadLibrary) {
            try {
                System.loadLibrary(library);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void getOaidInternal() {
        try {
            // Checks the SDK is on the classpath, so a build without it reports LACK_DEPENDENCIES
            // rather than failing at the first SDK call.
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (ClassNotFoundException e) {
            onFailed(PrisaviaOaid.LACK_DEPENDENCIES, "miitmdid not found");
            return;
        }

        for (Class<? extends ICertProvider> certProviderClazz : CERT_PROVIDERS) {
            try {
                // A fresh instance each time gives every call its own retry counter, since
                // ICertProvider.currentTimes is never reset.
                ICertProvider certProvider = certProviderClazz.newInstance();
                // 获取证书，如果证书不存在，则下载
                String cert = certProvider.getCert(context);
                if (TextUtils.isEmpty(cert)) {
                    continue;
                }

                // A cert the SDK rejects here is skipped in favour of the next source, with no
                // failure reported.
                if (!MdidSdkHelper.InitCert(context, cert)) {
                    continue;
                }

                // 调用SDK，传入证书，如果证书不匹配，则会返回错误
                int ret = MdidSdkHelper.InitSdk(context, true, true, false, false, idSupplier -> {
                    // This callback may run after getOaidInternal has returned. An unsupported
                    // device gives UNSUPPORT. A limited device either asks the user, when a
                    // permission prompt is available, or otherwise reports LIMITED. An unlimited
                    // device returns the OAID, or FAILED when it is empty.
                    if (idSupplier == null) {
                        onFailed(PrisaviaOaid.FAILED, "idSupplier is null");
                        return;
                    }

                    if (idSupplier.isSupported()) {
                        if (idSupplier.isLimited()) {
                            if (idSupplier.isSupportRequestOAIDPermission()) {
                                MdidSdkHelper.requestOAIDPermission(context, new IPermissionCallbackListener() {
                                    @Override
                                    public void onGranted(String[] strings) {
                                        // On grant the whole lookup restarts from the first cert
                                        // source, re-initialising the SDK before reading the id
                                        // again.
                                        getOaidInternal();
                                    }

                                    @Override
                                    public void onDenied(List<String> list) {
                                        onFailed(PrisaviaOaid.LIMITED, "idSupplier user denied");
                                    }

                                    @Override
                                    public void onAskAgain(List<String> list) {
                                        onFailed(PrisaviaOaid.LIMITED, "idSupplier user denied ask again");
                                    }
                                });
                            } else {
                                onFailed(PrisaviaOaid.LIMITED, "idSupplier is limited");
                            }
                        } else {
                            String oaid = idSupplier.getOAID();
                            if (TextUtils.isEmpty(oaid)) {
                                onFailed(PrisaviaOaid.FAILED, "idSupplier getOAID is empty");
                            } else {
                                onSuccess(oaid);
                            }
                        }
                    } else {
                        onFailed(PrisaviaOaid.UNSUPPORT, "idSupplier is not supported");
                    }
                });
                // Only this code moves to the next cert provider. Every other code reaches the
                // return at the loop's end, after the failures reported below.
                if (ret == MdidSdkHelperProxy.INIT_ERROR_CERT_ERROR) {
                    continue;
                }
                if (ret == MdidSdkHelperProxy.INIT_ERROR_DEVICE_NOSUPPORT) {
                    onFailed(PrisaviaOaid.UNSUPPORT, "device not support");
                }
                if (ret == MdidSdkHelperProxy.INIT_ERROR_LOAD_CONFIGFILE) {
                    onFailed(PrisaviaOaid.FAILED, "load config file error");
                }
                if (ret == MdidSdkHelperProxy.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
                    onFailed(PrisaviaOaid.UNSUPPORT, "manufacturer not support");
                }
                if (ret == MdidSdkHelperProxy.INIT_ERROR_SDK_CALL_ERROR) {
                    onFailed(PrisaviaOaid.FAILED, "sdk call error");
                }
            } catch (Exception e) {
                // An exception from the asset or local source, such as a missing file, silently
                // moves on. Only a failure of the remote source, being the last, ends this round
                // with FAILED.
                if (certProviderClazz == CERT_PROVIDERS.get(CERT_PROVIDERS.size() - 1)) {
                    // 使用最后一个，远程证书，也失败了
                    // 本轮就直接获取失败了
                    e.printStackTrace();
                    onFailed(PrisaviaOaid.FAILED, e.getMessage());
                    return;
                }
                continue;
            }
            // Any InitSdk return code other than a cert error ends the lookup here, whether or not
            // a failure was reported above. The OAID, if any, comes only through the callback.
            return;
        }
        // Every cert provider gave no usable cert, or the SDK rejected each one.
        onFailed(PrisaviaOaid.FAILED, "no usable cert");
    }

    @Override
    protected String providerName() {
        return "MsaOaidProvider";
    }
}
