package com.prisavia.mediation.core.loader.mediation;

import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.entity.AdPosition;
import com.prisavia.mediation.util.AdLog;

import java.util.HashMap;
import java.util.Map;

public final class MediationLoaderFactory {

    private static final String logTag = StringDecoder.decode(new byte[]{},new byte[]{});
    private static final Map<String, IMediationLoaderFactory> factoryCache = new HashMap<>();

    private static IMediationLoaderFactory loadFactoryClass(String factoryClassName) {
        try {
            Class<IMediationLoaderFactory> ifClass = IMediationLoaderFactory.class;
            Class<?> factoryClass = Class.forName(factoryClassName);
            if (ifClass.isAssignableFrom(factoryClass)) {
                return (IMediationLoaderFactory) factoryClass.newInstance();
            }
        } catch (Exception e) {
            AdLog.e(
                logTag ,StringDecoder.decode(new byte[]{},new byte[]{}),
                e);
        }
        return null;
    }


    private static IMediationLoader createLoaderForCode11(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{},new byte[]{}), mediationPlatformId);
    }

    private static IMediationLoader createLoaderForCode24(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{},new byte[]{}), mediationPlatformId);
    }
    private static IMediationLoader createLoaderForCode25(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{},new byte[]{}), mediationPlatformId);
    }

    /** Creates a loader through the named factory class, caching the factory once it has been instantiated. */
    public static IMediationLoader createByFactoryClass(String factoryClass, int mediationPlatformId){
        final Map<String, IMediationLoaderFactory> cache = factoryCache;
        IMediationLoaderFactory ins = cache.get(factoryClass);
        if(ins == null){
            ins = loadFactoryClass(factoryClass);
            if(ins != null){
                cache.put(factoryClass, ins);
            }
        }
        return ins == null ? null : ins.createLoader(mediationPlatformId);
    }

    public static IMediationLoader createLoader(AdPosition adPosition){
        final int adNetwork = adPosition.getNetworkId();
        final int platformId = adPosition.getPlatformId();
        IMediationLoader creator = null;

        switch (adNetwork){
            case 9:
            {
                creator = createLoaderForCode9(platformId);
            }
            break;
            case 16:
            {
                creator = createLoaderForCode16(platformId);
            }
            break;
            case 24:
            {
                creator = createLoaderForCode24(platformId);
            }
            break;
            case 25:
            {
                creator = createLoaderForCode25(platformId);
            }
            break;
            case 26:
            {
                creator = createLoaderForCode26(platformId);
            }
            break;

            case 11:
            {
                creator = createLoaderForCode11(platformId);
            }
            break;

            case 28:
            {
                creator = createLoaderForCode28(platformId);
            }
            break;
        }

        return creator;
    }

    private static IMediationLoader createLoaderForCode16(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{},new byte[]{}), mediationPlatformId);
    }

    private static IMediationLoader createLoaderForCode9(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{}, new byte[] {}), mediationPlatformId);
    }

    private static IMediationLoader createLoaderForCode28(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{}, new byte[]{}), mediationPlatformId);
    }

    private static IMediationLoader createLoaderForCode26(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{}, new byte[]{}), mediationPlatformId);
    }
}
