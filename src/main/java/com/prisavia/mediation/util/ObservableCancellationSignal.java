/*
 * Lets any number of observers react to one Android CancellationSignal: the constructor installs
 * the signal's only cancel listener, and cancel() makes that listener call each stored observer in
 * the order added and then empty the list. Observers added after a cancel are called at once
 * instead of stored.
 */
package com.prisavia.mediation.util;

import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObservableCancellationSignal implements ICancellationSignal {
    private final List<CancelSignalObserver> observers = new ArrayList<>();
    private final CancellationSignal cancellationSignal = new CancellationSignal();

    public interface CancelSignalObserver {
        void onCanceled();
    }

    public ObservableCancellationSignal() {
        cancellationSignal.setOnCancelListener(() -> {
            Iterator<CancelSignalObserver> iterator = observers.iterator();
            // 依次通知观察者，通知后移出列表
            while (iterator.hasNext()) {
                CancelSignalObserver next = iterator.next();
                if (next != null) {
                    try {
                        // An observer that throws is logged and still removed, so the observers
                        // after it are still notified.
                        next.onCanceled();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        });
    }

    public void addCancelSignalObserver(CancelSignalObserver observer) {
        synchronized (cancellationSignal) {
            // After a cancel the listener has already run, so a stored observer would never be
            // called; it is called here instead, on the caller's thread.
            if (isCanceled()) {
                observer.onCanceled();
                return;
            }
            observers.add(observer);
        }
    }

    @Override
    public void cancel() {
        cancellationSignal.cancel();
    }

    @Override
    public boolean isCanceled() {
        return cancellationSignal.isCanceled();
    }

    @Override
    public void throwIfCanceled() {
        cancellationSignal.throwIfCanceled();
    }
}
