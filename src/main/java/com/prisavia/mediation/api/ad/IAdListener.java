/*
 * Empty marker interface that the banner and interstitial listeners extend.
 */
package com.prisavia.mediation.api.ad;

public interface IAdListener {

}
