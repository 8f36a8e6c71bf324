/*
 * Holds the user's consent flag in SharedPreferences, applies an IComplianceStrategy that may
 * waive it, and tells listeners when collection may begin. init must run first: it picks the
 * strategy, with DEFAULT for null, loads the stored flag, builds the ComplianceDevices singleton,
 * hands it the strategy and notifies queued listeners. savePolicyGrant flips and persists the
 * flag.
 */
package com.prisavia.compliance;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisavia.compliance.strategy.IComplianceStrategy;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrisaviaCompliance {

    private static final String NAME_KV_STORE = "prisavia_compliance";
    private static final String KEY_POLICY_GRANTED = "policy_granted";
    private static IComplianceStrategy strategy;
    private static ComplianceDevices complianceDevices;
    private static SharedPreferences kvStore;
    /**
     * Set in init to true when consent was stored or the strategy needs none.
     */
    private static volatile AtomicBoolean isPolicyGranted;
    private static final ConcurrentLinkedQueue<OnPolicyGrantListener> policyGrantListeners =
            new ConcurrentLinkedQueue<>();

    public static synchronized void init(Context context, String projectKey, String serverUrl,
                            IComplianceStrategy strategy, boolean isDebug) {
        PrisaviaCompliance.strategy = strategy == null ? Strategy.DEFAULT : strategy;
        PrisaviaCompliance.kvStore = context.getSharedPreferences(NAME_KV_STORE, Context.MODE_PRIVATE);
        isPolicyGranted = new AtomicBoolean(
                kvStore.getBoolean(KEY_POLICY_GRANTED, false)
                || !PrisaviaCompliance.strategy.requirePolicyPermit()
        );
        complianceDevices = ComplianceDevices.getInstance(context, projectKey, serverUrl, isDebug);
        complianceDevices.updateStrategy(PrisaviaCompliance.strategy);
        notifyPolicyGrantStatus();
    }

    public static boolean isPolicyGranted() {
        synchronized (PrisaviaCompliance.class) {
            assertComplianceStrategy();
            if (!strategy.requirePolicyPermit()) {
                return true;
            }
            return isPolicyGranted.get();
        }
    }

    public static void savePolicyGrant(boolean isGranted) {
        assertComplianceStrategy();
        boolean result = isGranted || !strategy.requirePolicyPermit();
        // The swap succeeds only when the value flips, so saving the same answer twice neither
        // writes nor notifies; example: false held, save true, swap, persist, notify.
        if (isPolicyGranted.compareAndSet(!result, result)) {
            // The raw answer is stored, not result, so a waived strategy is never saved as
            // consent.
            kvStore.edit().putBoolean(KEY_POLICY_GRANTED, isGranted).apply();
            notifyPolicyGrantStatus();
        }
    }

    private static synchronized void notifyPolicyGrantStatus() {
        // A listener told true is removed since it needs no further notice; one told false stays
        // queued for a later grant.
        boolean isAllow = isPolicyGranted.get() || !strategy.requirePolicyPermit();
        Iterator<OnPolicyGrantListener> iterator = policyGrantListeners.iterator();
        while (iterator.hasNext()) {
            OnPolicyGrantListener listener = iterator.next();
            listener.onPolicyGrant(isAllow);
            if (isAllow) {
                iterator.remove();
            }
        }
    }

    private static void assertComplianceStrategy() {
        if (strategy == null) {
            throw new IllegalStateException("compliance strategy is not initialized");
        }
    }

    /**
     * Before init the listener waits in the queue for init's notice; after it, the listener is
     * called at once if consent holds, otherwise queued.
     */
    public static synchronized void addPolicyGrantListener(OnPolicyGrantListener listener) {
        if (strategy == null) {
            policyGrantListeners.add(listener);
        } else {
            if (isPolicyGranted()) {
                listener.onPolicyGrant(true);
            } else {
                policyGrantListeners.add(listener);
            }
        }
    }

    public static synchronized void removePolicyGrantListener(OnPolicyGrantListener listener) {
        assertComplianceStrategy();
        policyGrantListeners.remove(listener);
    }

    public static ComplianceDevices getDevices() {
        assertComplianceStrategy();
        return complianceDevices;
    }

    public interface OnPolicyGrantListener {
        void onPolicyGrant(boolean isGranted);
    }

    /**
     * Only CHINA overrides requirePolicyPermit here, always demanding consent; DEFAULT and OVERSEA
     * keep the interface's behavior.
     */
    public enum Strategy implements IComplianceStrategy {

        DEFAULT,

        CHINA {
            @Override
            public boolean requirePolicyPermit() {
                return true;
            }
        },

        OVERSEA
    }
}
