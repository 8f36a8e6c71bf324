package com.prisavia.mediation.pool;

import com.prisavia.mediation.core.ad.IMediationAd;
import com.prisavia.mediation.entity.AdPosition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Loaded, unshown ads waiting for a request of their position (matched by the network's code id).
 * An ad that is no longer ready when asked for is dropped and recycled.
 */
public class RecyclePool {

    private final List<RecycleTask> tasks = new ArrayList<>();

    public synchronized void add(RecycleTask task) {
        if (task != null && task.ad != null) {
            tasks.add(task);
        }
    }

    /**
     * Takes the oldest ready ad of the position, or null.
     */
    public IMediationAd take(AdPosition adPosition) {
        List<IMediationAd> stale = new ArrayList<>();
        IMediationAd found = null;
        synchronized (this) {
            Iterator<RecycleTask> iterator = tasks.iterator();
            while (iterator.hasNext() && found == null) {
                RecycleTask task = iterator.next();
                if (task.adPosition == null || adPosition == null
                        || !Objects.equals(task.adPosition.getPositionId(), adPosition.getPositionId())) {
                    continue;
                }
                iterator.remove();
                if (task.ad.isReady()) {
                    found = task.ad;
                } else {
                    stale.add(task.ad);
                }
            }
        }
        for (IMediationAd ad : stale) {
            ad.recycle();
        }
        return found;
    }

    /**
     * Removes the ad from the pool; true when it was there.
     */
    public synchronized boolean remove(IMediationAd ad) {
        return tasks.removeIf(task -> task.ad == ad);
    }
}
