/*
 * Collects string constants for the mediation loaders, each produced by StringDecoder from a pair
 * of byte arrays when the class is first initialised. Because the fields are static and final,
 * each value is decoded once per class loader and then shared by every reader.
 */
package com.prisavia.mediation.core.loader.mediation;

import com.prisavia.mediation.codec.StringDecoder;

/**
 * Declared final so it cannot be subclassed; it holds only static fields.
 */
public final class MediationLoaderConstants {
    /**
     * The INTERNAL_PARAM fields have package-private access, so only classes in this mediation
     * package can refer to them.
     */
    static final String INTERNAL_PARAM_ALPHA = StringDecoder.decode(new byte[]{},new byte[]{});
    static final String INTERNAL_PARAM_BETA = StringDecoder.decode(new byte[]{},new byte[]{});
    static final String INTERNAL_PARAM_GAMMA = StringDecoder.decode(new byte[]{},new byte[]{});
    static final String INTERNAL_PARAM_DELTA = StringDecoder.decode(new byte[]{},new byte[]{});
    static final String INTERNAL_PARAM_EPSILON = StringDecoder.decode(new byte[]{},new byte[]{});
    static final String INTERNAL_PARAM_ZETA = StringDecoder.decode(new byte[]{},new byte[]{});
    static final String INTERNAL_PARAM_ETA = StringDecoder.decode(new byte[]{},new byte[]{});
    /**
     * From here on the fields are public, so code in any package can read them.
     */
    public static final String PARAM_AdPosition_AD_POSITION = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_B_IS_PRELOAD = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_I_WIDTH_PX = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_I_HEIGHT_PX = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_I_ORIENTATION = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_B_MUTED = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_F_VOLUME = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_I_GROMORE_DEFAULT_SPLASH_PLATFORM = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_S_GROMORE_DEFAULT_SPLASH_APP_ID = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_S_GROMORE_DEFAULT_SPLASH_APP_KEY = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_S_GROMORE_DEFAULT_SPLASH_POSITION_ID = StringDecoder.decode(new byte[]{},new byte[]{});
    public static final String PARAM_S_TOPON_DEFAULT_SPLASH_CONFIG = StringDecoder.decode(new byte[]{},new byte[]{});
}
