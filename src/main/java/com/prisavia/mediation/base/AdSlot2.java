package com.prisavia.mediation.base;

/**
 * The slot of the native, reward and splash ads: the same parameter bag as BaseAdSlot.
 */
public class AdSlot2 extends BaseAdSlot {
}
