/*
 * Holds string constants, each computed by StringDecoder once during class initialization; the
 * abstract modifier only blocks direct instantiation. Any exception thrown by StringDecoder.decode
 * here surfaces as an ExceptionInInitializerError when the class is first used.
 */
package com.prisavia.mediation.core.init;

import com.prisavia.mediation.codec.StringDecoder;

public abstract class MediationInitConstants {

    /**
     * Package-private, so only code in this package can read these seven keys.
     */
    static final String constantKeyA = StringDecoder.decode(new byte[]{}, new byte[]{});
    static final String constantKeyB = StringDecoder.decode(new byte[]{}, new byte[]{});
    static final String constantKeyC = StringDecoder.decode(new byte[]{}, new byte[]{});
    static final String constantKeyD = StringDecoder.decode(new byte[]{}, new byte[]{});
    static final String constantKeyE = StringDecoder.decode(new byte[]{}, new byte[]{});
    static final String constantKeyF = StringDecoder.decode(new byte[]{}, new byte[]{});
    static final String constantKeyG = StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * Because each value comes from a method call, it is not a compile-time constant: other
     * classes read it at run time instead of inlining it, and it cannot serve as a switch case
     * label.
     */
    public static final String PARAM_S_APP_ID = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_S_APP_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_S_CHANNEL_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_B_DEBUG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_B_IS_WECHAT_INSTALLED = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_S_WECHAT_APP_ID = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_S_WECHAT_SDK_VERSION = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_I_GROMORE_DEFAULT_SPLASH_PLATFORM = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_S_GROMORE_DEFAULT_SPLASH_APP_ID = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_S_GROMORE_DEFAULT_SPLASH_APP_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_S_GROMORE_DEFAULT_SPLASH_POSITION_ID = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_B_GROMORE_PACKAGE_CHANGE_LISTENER_ENABLE = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_S_TAKU_DEFAULT_SPLASH_CONFIG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_B_HI_SAVANA_TEST_MODE = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PARAM_B_HUAWEI_TEST_MODE = StringDecoder.decode(new byte[]{}, new byte[]{});
}
