/*
 * Builds a loader for a platform id; implementations are instantiated reflectively.
 */
package com.prisavia.mediation.core.loader.mediation;

public interface IMediationLoaderFactory {
    IMediationLoader createLoader(int platformId);
}
