package com.prisavia.mediation.pool;

/**
 * The pool of the ads loaded by PrisaviaAdSdk.preload*.
 */
public final class PreloadPoolHolder {

    private static final RecyclePool INSTANCE = new RecyclePool();

    public static RecyclePool getInstance() {
        return INSTANCE;
    }
}
