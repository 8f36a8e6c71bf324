package com.qq.e.ads.cfg;

/**
 * STAND-IN for a network's download-confirm option, handed on unread through the mediation slot.
 */
public enum DownAPPConfirmPolicy {
    NOConfirm
}
