/*
 * Holds one analytics event row as an immutable value. EventBean exposes only getters, and its
 * nested Builder is the only way to set fields: build copies each of the eleven builder fields
 * into a new instance. EventDatabaseHelper uses the Builder to rebuild beans from cursor rows, and
 * its insert ignores the bean's id and sent values in favour of the table's autoincrement and
 * default.
 */
package com.prisavia.analytics.core.report.db;

import com.google.gson.JsonObject;

/**
 * event表结构格式如下：
 * <table>
 *     <tr><td>_id</td><td>本地id</td></tr>
 *     <tr><td>launchId</td><td>启动id</td></tr>
 *     <tr><td>event </td><td>事件名称</td></tr>
 *     <tr><td>properties</td><td>事件属性JSON格式</td></tr>
 *     <tr><td>ntp_time</td><td>事件时间ntp网络事件</td></tr>
 *     <tr><td>local_time</td><td>本地事件</td></tr>
 *     <tr><td>elapsed_time</td><td>事件开机时间</td></tr>
 *     <tr><td>send</td><td>是否已发送: 1为已发送,0为未发送</td></tr>
 *     <tr><td>is_ad</td><td>是否为广告相关事件</td></tr>
 *     <tr><td>event_type</td><td>事件类型</td></tr>
 * </table>
 */
public class EventBean {
    // 本地自增id
    private long id;
    // 启动id
    private String launchId;
    // 进入前台id
    private String sessionId;
    // 事件名称
    private String event;
    // 事件属性
    private JsonObject properties;
    // ntp时间戳
    private long ntpTime;
    // 本地时间戳
    private long localTime;
    // 开机时间戳
    private long elapsedTime;
    // 是否已发送
    private boolean sent;
    // 是否为广告相关事件
    private boolean isAd;
    // 事件类型
    private int eventType;

    /**
     * Holds the table's _id only for beans read back from the database; a freshly built bean keeps
     * 0 unless setId was called.
     */
    public long getId() {
        return id;
    }

    public String getLaunchId() {
        return launchId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEvent() {
        return event;
    }

    public JsonObject getProperties() {
        return properties;
    }

    public long getNtpTime() {
        return ntpTime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public boolean isSent() {
        return sent;
    }

    public boolean isAd() {
        return isAd;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * Fields start at Java defaults (null, 0, false), so any setter left out yields those values;
     * build may be called repeatedly, each time producing a separate bean from the current builder
     * state.
     */
    public static class Builder {
        private long id;
        private String launchId;
        private String sessionId;
        private String event;
        private JsonObject properties;
        private long ntpTime;
        private long localTime;
        private long elapsedTime;
        private boolean sent;
        private boolean isAd;
        private int eventType;

        public Builder() {
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setLaunchId(String launchId) {
            this.launchId = launchId;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        /**
         * The JsonObject is kept by reference and build passes that same reference on, so later
         * changes to it by the caller also show in every bean built from this builder.
         */
        public Builder setProperties(JsonObject properties) {
            this.properties = properties;
            return this;
        }

        public Builder setNtpTime(long ntpTime) {
            this.ntpTime = ntpTime;
            return this;
        }

        public Builder setLocalTime(long localTime) {
            this.localTime = localTime;
            return this;
        }

        public Builder setElapsedTime(long elapsedTime) {
            this.elapsedTime = elapsedTime;
            return this;
        }

        public Builder setSent(boolean sent) {
            this.sent = sent;
            return this;
        }

        public Builder setIsAd(boolean isAd) {
            this.isAd = isAd;
            return this;
        }

        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * Assigns fields directly on a new instance, which works because the nested class can
         * reach EventBean's private fields; no value is checked, so a null launchId, sessionId or
         * event passes through here and only fails later against the table's NOT NULL columns.
         */
        public EventBean build() {
            EventBean eventBean = new EventBean();
            eventBean.id = this.id;
            eventBean.launchId = this.launchId;
            eventBean.sessionId = this.sessionId;
            eventBean.event = this.event;
            eventBean.properties = this.properties;
            eventBean.ntpTime = this.ntpTime;
            eventBean.localTime = this.localTime;
            eventBean.elapsedTime = this.elapsedTime;
            eventBean.sent = this.sent;
            eventBean.isAd = this.isAd;
            eventBean.eventType = this.eventType;
            return eventBean;
        }
    }
}
