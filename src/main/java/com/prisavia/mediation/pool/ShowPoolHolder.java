package com.prisavia.mediation.pool;

/**
 * The pool of the ads loaded for a request but not shown (recycled unshown, or refilled after a
 * show).
 */
public final class ShowPoolHolder {

    private static final RecyclePool INSTANCE = new RecyclePool();

    public static RecyclePool getInstance() {
        return INSTANCE;
    }
}
