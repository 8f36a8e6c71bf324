/*
 * Runs a stored action when cancel is first called; later cancel calls do nothing. An action set
 * after cancellation runs immediately instead of being stored, and both methods share one lock.
 */
package com.prisavia.mediation.util;

import java.util.concurrent.atomic.AtomicBoolean;

public class Cancelable {
    private volatile Runnable action;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public Cancelable() {
    }

    public Cancelable(Runnable action) {
        this.action = action;
    }

    public synchronized void cancel() {
        // compareAndSet lets only the first cancel proceed; with a null action it only marks the
        // instance cancelled.
        if (cancelled.compareAndSet(false, true) && action != null) {
            action.run();
        }
    }

    public synchronized void setAction(Runnable action) {
        // already cancelled: run the new action right away
        if (cancelled.get()) {
            action.run();;
        } else {
            this.action = action;
        }
    }


}
