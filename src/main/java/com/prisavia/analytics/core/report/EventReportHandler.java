/*
 * Sends analytics events to the central server in groups by type, choosing an endpoint for each
 * group, and records each result in the local event database. Events arrive either through
 * reportEvent or from a periodic task set up by start. Every 10 seconds that task reads up to 100
 * unsent rows, reports them and then asks the database to remove sent rows. A group whose post
 * returns normally is marked sent; a group whose send throws is passed to the database's
 * backupUnsentEvent. Each event's time is converted to NTP-based time, anchored on an event of the
 * same launch that has an NTP time, through a per-launch cache guarded by the instance lock.
 */
package com.prisavia.analytics.core.report;

import android.os.Looper;
import android.util.SparseArray;

import com.prisavia.analytics.core.PrisaviaAnalyticsImpl;
import com.prisavia.analytics.core.report.db.EventBean;
import com.prisavia.analytics.core.report.db.EventDatabaseHelper;
import com.prisavia.analytics.dto.PrisaviaEvent;
import com.prisavia.analytics.dto.PrisaviaEventRequest;
import com.prisavia.auth.PrisaviaAuth;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.network.PrisaviaNetworkClient;
import com.prisavia.network.converter.TypeHolder;
import com.prisavia.ntp.PrisaviaNtp;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventReportHandler {
    private static final String TAG = "EventReportHandler";
    private static final String URL_REPORT_EVENT = "/central/open/v1/event/push";
    private static final String URL_REPORT_EVENT_AD = "/central/open/v1/event/ad/push";
    private static final String URL_REPORT_EVENT_AD_ERROR = "/central/open/v1/event/ad/sdk/error/push";
    /**
     * In seconds. It is both the initial delay and the gap between the end of one run and the
     * start of the next, because the task uses fixed delay.
     */
    private static final int REPORT_INTERVAL = 10;

    private volatile static EventReportHandler instance;

    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * A single thread means periodic runs never overlap each other.
     */
    private final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);

    private final PrisaviaNetworkClient networkClient;
    private final EventDatabaseHelper databaseHelper;

    private final ExecutorService executorService = PrisaviaCentralParams.getExecutorService();

    /**
     * Maps a launchId to the latest event of that launch known to carry an NTP time. It is read
     * and written only inside synchronized getNtpEventTime.
     */
    private final Map<String, EventBean> launchIdEventMap;

    /**
     * Only the first call's arguments are used; later callers get the same instance, whatever they
     * pass.
     */
    public static EventReportHandler getInstance(PrisaviaNetworkClient networkClient, EventDatabaseHelper databaseHelper) {
        if (instance == null) {
            synchronized (EventReportHandler.class) {
                if (instance == null) {
                    instance = new EventReportHandler(networkClient, databaseHelper);
                }
            }
        }
        return instance;
    }

    private EventReportHandler(PrisaviaNetworkClient networkClient, EventDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
        this.launchIdEventMap = new HashMap<>(10);
        this.networkClient = networkClient;
    }

    public void start() {
        synchronized (isRunning) {
            // Only the first call schedules the task; later calls find the flag already set and do
            // nothing.
            if (this.isRunning.compareAndSet(false, true)) {
                PrisaviaLog.d(TAG, "start report with interval %d seconds", REPORT_INTERVAL);
                this.scheduledThreadPoolExecutor.scheduleWithFixedDelay(() -> {
                    // A task run by scheduleWithFixedDelay that throws stops all later runs, so
                    // the catch keeps the schedule alive. If doReport throws, removeSentEvent is
                    // skipped for that cycle.
                    try {
                        this.doReport();
                        this.removeSentEvent();
                    } catch (Exception e) {
                        PrisaviaLog.e(TAG, "doReport error: %s", e, e.getMessage());
                    }
                }, REPORT_INTERVAL, REPORT_INTERVAL, TimeUnit.SECONDS);
            }
        }
    }

    public void reportEvent(EventBean event) {
        if (event == null) {
            return;
        }
        reportEvent(Collections.singletonList(event));
    }

    public void reportEvent(List<EventBean> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            return;
        }
        Runnable reportTask = () -> this.reportEventInternal(eventList);
        // On the main thread, the blocking network send is moved to the shared executor. On any
        // other thread it runs in the caller and blocks it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.executorService.execute(reportTask);
        } else {
            reportTask.run();
        }
    }

    private void doReport() {
        // Reads at most 100 unsent rows; any remaining rows are taken in later cycles.
        List<EventBean> eventBeans = this.databaseHelper.queryBySent(false, 100);
        if (eventBeans == null || eventBeans.isEmpty()) {
            return;
        }
        this.reportEventInternal(eventBeans);
    }

    private void reportEventInternal(List<EventBean> eventList) {
        // Each type group is sent and recorded separately, so one failing group does not stop the
        // others.
        SparseArray<List<EventBean>> eventTypeMap = splitEvent(eventList);
        for (int i = 0; i < eventTypeMap.size(); i++) {
            int eventType = eventTypeMap.keyAt(i);
            List<EventBean> events = eventTypeMap.get(eventType);
            if (events != null && !events.isEmpty()) {
                try {
                    this.doSendEvents(events, eventType);
                    // Reached only if doSendEvents returned without throwing.
                    this.markSent(events);
                } catch (Exception e) {
                    PrisaviaLog.e(TAG, "reportEventInternal error: %s", e, e.getMessage());
                    this.backupUnsentEvent(events);
                }
            }
        }
    }

    private void backupUnsentEvent(List<EventBean> events) {
        this.databaseHelper.backupUnsentEvent(events);
        PrisaviaLog.d(TAG, "backupUnsentEvent success, event count = %d", events.size());
    }

    private SparseArray<List<EventBean>> splitEvent(List<EventBean> eventList) {
        SparseArray<List<EventBean>> eventTypeMap = new SparseArray<>();
        for (EventBean eventBean : eventList) {
            if (eventBean == null) continue;
            int eventType;
            // The ad flag takes priority over the stored type, so every ad event goes to the
            // TYPE_AD group.
            if (eventBean.isAd()) {
                eventType = PrisaviaAnalyticsImpl.TYPE_AD;
            } else {
                eventType = eventBean.getEventType();
            }
            List<EventBean> prisaviaEvents = eventTypeMap.get(eventType);
            if (prisaviaEvents == null) {
                prisaviaEvents = new ArrayList<>();
                eventTypeMap.put(eventType, prisaviaEvents);
            }
            prisaviaEvents.add(eventBean);
        }
        return eventTypeMap;
    }

    private void removeSentEvent() {
        this.databaseHelper.removeSendEvent();
    }

    private static PrisaviaEvent createPrisaviaEvent(EventBean eventBean, long ntpEventTime) {
        JsonObject properties = eventBean.getProperties();
        if (properties == null) {
            properties = new JsonObject();
        }
        // Each sent event carries its session id as $snid inside its properties.
        properties.addProperty("$snid", eventBean.getSessionId());
        return new PrisaviaEvent(eventBean.getEvent(), properties, ntpEventTime);
    }

    private void markSent(List<EventBean> eventBeans) {
        this.databaseHelper.updateSent(eventBeans);
        PrisaviaLog.d(TAG, "markSent success, event count = %d", eventBeans.size());
    }

    private void doSendEvents(List<EventBean> events, int eventType) throws Exception {
        if (events == null || events.isEmpty()) {
            return;
        }
        ArrayList<PrisaviaEvent> prisaviaEvents = transformEvent(events);
        long now;
        // The request-level timestamp prefers the NTP clock once it is ready and falls back to the
        // device clock otherwise.
        if (PrisaviaNtp.isReady()) {
            now = PrisaviaNtp.now();
            PrisaviaLog.d(TAG, "sendEvents with ntp time: now = %d, event count = %d, eventType = %d", now, events.size(), eventType);
        } else {
            now = System.currentTimeMillis();
            PrisaviaLog.d(TAG, "sendEvents with local time: now = %d, event count = %d, eventType = %d", now, events.size(), eventType);
        }
        PrisaviaEventRequest prisaviaEventRequest = PrisaviaEventRequest.create(prisaviaEvents, now);
        // Any exception thrown by execute propagates to reportEventInternal, which then backs up
        // this group instead of marking it sent.
        this.networkClient.newTask()
                .url(PrisaviaCentralParams.getCentralServer() + getEventUrl(eventType))
                .post(prisaviaEventRequest)
                .header("AuthToken", PrisaviaAuth.getToken())
                .header("AppKey", PrisaviaCentralParams.getAppKey())
                .execute(new TypeHolder<Object>() {
                });

        PrisaviaLog.d(TAG, "sendEvents success, eventType = %d", eventType);
    }

    private String getEventUrl(int eventType) {
        // TYPE_AD and TYPE_AD_ERROR have their own endpoints; every other type uses the general
        // push endpoint.
        switch (eventType) {
            case PrisaviaAnalyticsImpl.TYPE_AD:
                return URL_REPORT_EVENT_AD;
            case PrisaviaAnalyticsImpl.TYPE_AD_ERROR:
                return URL_REPORT_EVENT_AD_ERROR;
            default:
                return URL_REPORT_EVENT;
        }
    }

    private ArrayList<PrisaviaEvent> transformEvent(List<EventBean> events) {
        ArrayList<PrisaviaEvent> prisaviaEvents = new ArrayList<>();
        for (EventBean eventBean : events) {
            long ntpEventTime = getNtpEventTime(eventBean);
            prisaviaEvents.add(createPrisaviaEvent(eventBean, ntpEventTime));
        }
        return prisaviaEvents;
    }

    /**
     * Synchronized because the executor threads and the periodic thread can call it at the same
     * time, and they share launchIdEventMap.
     */
    private synchronized long getNtpEventTime(EventBean eventBean) {
        String launchId = eventBean.getLaunchId();
        // An event with its own NTP time is used as is and becomes the anchor for later events of
        // its launch.
        if (eventBean.getNtpTime() > 0) {
            long time = eventBean.getNtpTime();
            this.launchIdEventMap.put(launchId, eventBean);
            return time;
        } else {
            EventBean targetEvent = null;
            if (this.launchIdEventMap.containsKey(launchId)) {
                targetEvent = this.launchIdEventMap.get(launchId);
            }
            // Falls back to the database when there is no cached anchor or the cached one has no
            // positive NTP time.
            if (targetEvent == null || targetEvent.getNtpTime() <= 0) {
                targetEvent = this.databaseHelper.queryNtpTimeByLaunchId(launchId);
            }

            if (targetEvent == null) {
                // With no anchor for the launch, the local time is used unchanged.
                return eventBean.getLocalTime();
            } else {
                // Example: an anchor with NTP time 1000000 and elapsed time 50000, and an event
                // with elapsed time 53500, give 1000000 + 3500 = 1003500.
                long time = targetEvent.getNtpTime() + (eventBean.getElapsedTime() - targetEvent.getElapsedTime());
                this.launchIdEventMap.put(launchId, targetEvent);
                return time;
            }
        }
    }
}
