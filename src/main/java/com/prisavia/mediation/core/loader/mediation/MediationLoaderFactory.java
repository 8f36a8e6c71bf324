/*
 * Turns an ad position into a mediation loader. createLoader switches on the position's network
 * id, and each network helper supplies a factory class name. createByFactoryClass then
 * instantiates that class by reflection and asks it for a loader for the position's platform id.
 * Instantiated factories are kept in a static map keyed by class name. An unknown network, a
 * missing class, or a class not implementing IMediationLoaderFactory yields null instead of a
 * loader.
 */
package com.prisavia.mediation.core.loader.mediation;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.entity.AdPosition;
import com.prisavia.mediation.util.AdLog;

import java.util.HashMap;
import java.util.Map;

public final class MediationLoaderFactory {

    private static final String logTag = StringDecoder.decode(new byte[]{},new byte[]{});
    /**
     * Holds only factories that were created successfully, so a class name that failed goes
     * through reflection again on each later call.
     */
    private static final Map<String, IMediationLoaderFactory> factoryCache = new HashMap<>();

    /**
     * Uses the no-argument constructor; exceptions from lookup or construction are logged rather
     * than rethrown, and the method then returns null.
     */
    private static IMediationLoaderFactory loadFactoryClass(String factoryClassName) {
        try {
            Class<IMediationLoaderFactory> ifClass = IMediationLoaderFactory.class;
            Class<?> factoryClass = Class.forName(factoryClassName);
            // Checked before instantiating so the cast below cannot fail; a class of the wrong
            // type falls through to null without a log entry.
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


    /**
     * The network helpers differ only in the factory class name they pass on; the platform id is
     * forwarded unchanged.
     */
    private static IMediationLoader createGromoreLoader(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{},new byte[]{}), mediationPlatformId);
    }

    private static IMediationLoader createHiSavanaLoader(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{},new byte[]{}), mediationPlatformId);
    }
    private static IMediationLoader createHuaWeiLoader(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{},new byte[]{}), mediationPlatformId);
    }

    /** Creates a loader through the named factory class, caching the factory once it has been instantiated. */
    public static IMediationLoader createByFactoryClass(String factoryClass, int mediationPlatformId){
        // Example: the first call for a name misses the cache, loads the factory and stores it; a
        // second call with that name skips reflection and goes straight to createLoader.
        final Map<String, IMediationLoaderFactory> cache = factoryCache;
        IMediationLoaderFactory factory = cache.get(factoryClass);
        if(factory == null){
            factory = loadFactoryClass(factoryClass);
            if(factory != null){
                cache.put(factoryClass, factory);
            }
        }
        // A loader is requested from the factory on every call, even when the factory came from
        // the cache.
        return factory == null ? null : factory.createLoader(mediationPlatformId);
    }

    public static IMediationLoader createLoader(AdPosition adPosition){
        final int adNetwork = adPosition.getNetworkId();
        final int platformId = adPosition.getPlatformId();
        IMediationLoader creator = null;

        // A network id with no matching case leaves creator null, and that null is returned.
        switch (adNetwork){
            case AdConstants.Taku:
            {
                creator = createTakuLoader(platformId);
            }
            break;
            case AdConstants.Max:
            {
                creator = createMaxLoader(platformId);
            }
            break;
            case AdConstants.HiSavana:
            {
                creator = createHiSavanaLoader(platformId);
            }
            break;
            case AdConstants.HuaWei:
            {
                creator = createHuaWeiLoader(platformId);
            }
            break;
            case AdConstants.TopOn:
            {
                creator = createTopOnLoader(platformId);
            }
            break;

            case AdConstants.Gromore:
            {
                creator = createGromoreLoader(platformId);
            }
            break;

            case AdConstants.ToBid:
            {
                creator = createToBidLoader(platformId);
            }
            break;
        }

        return creator;
    }

    private static IMediationLoader createMaxLoader(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{},new byte[]{}), mediationPlatformId);
    }

    private static IMediationLoader createTakuLoader(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{}, new byte[] {}), mediationPlatformId);
    }

    private static IMediationLoader createToBidLoader(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{}, new byte[]{}), mediationPlatformId);
    }

    private static IMediationLoader createTopOnLoader(int mediationPlatformId) {
        return createByFactoryClass(StringDecoder.decode(new byte[]{}, new byte[]{}), mediationPlatformId);
    }
}
