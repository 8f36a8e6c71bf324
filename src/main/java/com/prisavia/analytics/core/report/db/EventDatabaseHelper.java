/*
 * Persists analytics events in a single SQLite table through one lazily created process-wide
 * helper. The writes (insert, updateSent and removeSendEvent) build SQL and hand it to
 * executeWriteSQL, which runs it under the class lock: on the shared executor when the caller is
 * on the main thread, and inline otherwise. Each row carries a send flag. insert leaves it at 0,
 * updateSent sets it to 1 by id, and removeSendEvent deletes the rows marked 1. Reads turn cursor
 * rows into beans through getEventBean, and backupUnsentEvent combines eventExists with insert to
 * store only events not already present.
 */
package com.prisavia.analytics.core.report.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.text.TextUtils;

import com.prisavia.analytics.utils.GsonHolder;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.logging.PrisaviaLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Single shared helper for the prisavia_event table. Writes, and every read except queryBySent, lock
 * EventDatabaseHelper.class so they do not overlap.
 */
public class EventDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "prisavia_analytics.db"; // 数据库名称
    /**
     * Raising this triggers onUpgrade on existing installs; each increase needs a matching step
     * there so old tables gain the columns onCreate now defines.
     */
    private static final int DATABASE_VERSION = 3; // 数据库版本
    private static final String TABLE_NAME = "prisavia_event"; // 表名
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_LAUNCH_ID = "launch_id"; // 启动id
    private static final String COLUMN_SESSION_ID = "session_id"; // 进入前台的id
    private static final String COLUMN_EVENT = "event"; // 事件名称
    private static final String COLUMN_PROPERTIES = "properties"; // 事件属性
    private static final String COLUMN_NTP_TIME = "ntp_time"; // ntp时间戳
    private static final String COLUMN_LOCAL_TIME = "local_time"; // 本地时间戳
    private static final String COLUMN_ELAPSED_TIME = "elapsed_time"; // 开机时间戳
    private static final String COLUMN_SEND = "send"; // 是否已发送
    private static final String COLUMN_IS_AD = "is_ad"; // 是否为广告相关事件
    private static final String COLUMN_EVENT_TYPE = "event_type"; // 事件类型
    /**
     * volatile so the double-checked read in getInstance sees a fully constructed helper from
     * other threads.
     */
    private static volatile EventDatabaseHelper instance;
    private final Gson gson;
    private final ExecutorService executorService;

    private EventDatabaseHelper() {
        // PrisaviaCentralParams must already hold a context and an executor before the first
        // getInstance call.
        super(PrisaviaCentralParams.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.gson = GsonHolder.getGson();
        this.executorService = PrisaviaCentralParams.getExecutorService();

    }

    public static EventDatabaseHelper getInstance() {
        if (instance == null) {
            // Uses the same class lock as database work, so first construction can wait behind a
            // write or locked read already in progress.
            synchronized (EventDatabaseHelper.class) {
                if (instance == null) {
                    instance = new EventDatabaseHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Defines the full version-3 schema directly, so fresh installs never pass through
        // onUpgrade; send, is_ad and event_type default to 0, which is what a row inserted without
        // them gets.
        String createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_LAUNCH_ID + " TEXT NOT NULL," +
                COLUMN_SESSION_ID + " TEXT NOT NULL," +
                COLUMN_EVENT + " TEXT NOT NULL," +
                COLUMN_PROPERTIES + " TEXT," +
                COLUMN_NTP_TIME + " INTEGER NOT NULL," +
                COLUMN_LOCAL_TIME + " INTEGER NOT NULL," +
                COLUMN_ELAPSED_TIME + " INTEGER NOT NULL," +
                COLUMN_SEND + " INTEGER NOT NULL DEFAULT 0," +
                COLUMN_IS_AD + " INTEGER NOT NULL DEFAULT 0," +
                COLUMN_EVENT_TYPE + " INTEGER NOT NULL DEFAULT 0" +
                ");";
        db.execSQL(createTable);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run cumulatively by old version: from version 1 both is_ad and event_type are
        // added, from version 2 only event_type; DEFAULT 0 is needed because SQLite cannot add a
        // NOT NULL column to existing rows without a default.
        if (oldVersion < 2) {
            String alterTable = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_AD + " INTEGER NOT NULL DEFAULT 0";
            db.execSQL(alterTable);
        }
        if (oldVersion < 3) {
            String alterTable = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_EVENT_TYPE + " INTEGER NOT NULL DEFAULT 0";
            db.execSQL(alterTable);
        }

    }

    /**
     * 执行下SQL,确保在子线程操作
     */
    private void executeWriteSQL(String sql) {
        // 定义SQL任务
        Runnable sqlRunnable = () -> {
            synchronized (EventDatabaseHelper.class) {
                try {
                    SQLiteDatabase db = getWritableDatabase();
                    db.execSQL(sql);
                } catch (Exception e) {
                    // Failures are logged and swallowed, so callers such as insert never learn
                    // that a write was lost.
                    PrisaviaLog.e("EventDatabaseHelper","executeSQL error: %s", e, e.getMessage());
                }

            }
        };
        // 判断主线程,如果在主线程,将其放在子线程,否则,直接执行SQL语句
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // From the main thread the write is queued, so the public method returns before the
            // row changes and a read right afterwards may not see it.
            executorService.execute(sqlRunnable);
        } else {
            // Looper.myLooper() is null on a thread without a looper, so plain worker threads take
            // this inline path and block until the write finishes.
            sqlRunnable.run();
        }
    }

    /**
     * 执行下SQL,确保在子线程操作
     */
    private void executeWriteSQL(String sql, Object[] bindingArgs) {
        // 定义SQL任务
        Runnable sqlRunnable = () -> {
            synchronized (EventDatabaseHelper.class) {
                try {
                    SQLiteDatabase db = getWritableDatabase();
                    db.execSQL(sql, bindingArgs);
                } catch (Exception e) {
                    PrisaviaLog.e("EventDatabaseHelper","executeSQL error: %s", e, e.getMessage());
                }

            }
        };
        // 判断主线程,如果在主线程,将其放在子线程,否则,直接执行SQL语句
        if (Looper.getMainLooper() == Looper.myLooper()) {
            executorService.execute(sqlRunnable);
        } else {
            sqlRunnable.run();
        }
    }

    /**
     * 插入事件表
     *
     * @param eventBean 事件
     */
    public void insert(EventBean eventBean) {
        if (eventBean == null) return;
        JsonObject properties = eventBean.getProperties();
        String propertiesJson;
        if (properties == null) {
            // Null properties are stored as an empty string, which getEventBean turns back into
            // null through TextUtils.isEmpty.
            propertiesJson = "";
        } else {
            propertiesJson = gson.toJson(properties);
        }
        // Neither _id nor send is bound: the id comes from AUTOINCREMENT and send takes its
        // default 0, so every inserted row starts unsent whatever the bean's id or sent values.
        String sql = "INSERT INTO " + TABLE_NAME + " (" +
                COLUMN_LAUNCH_ID + ", " +
                COLUMN_SESSION_ID + ", " +
                COLUMN_EVENT + ", " +
                COLUMN_PROPERTIES + ", " +
                COLUMN_NTP_TIME + ", " +
                COLUMN_LOCAL_TIME + ", " +
                COLUMN_ELAPSED_TIME + ", " +
                COLUMN_IS_AD + ", " +
                COLUMN_EVENT_TYPE + ")" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Booleans become 1 or 0 to match the INTEGER columns; a null launchId, sessionId or event
        // makes the NOT NULL insert fail, which executeWriteSQL only logs.
        Object[] bindingArgs = new Object[]{
                eventBean.getLaunchId(),
                eventBean.getSessionId(),
                eventBean.getEvent(),
                propertiesJson,
                eventBean.getNtpTime(),
                eventBean.getLocalTime(),
                eventBean.getElapsedTime(),
                eventBean.isAd() ? 1 : 0,
                eventBean.getEventType()
        };
        executeWriteSQL(sql, bindingArgs);
    }

    /**
     * 删除已发送的事件
     */
    public void removeSendEvent() {
        // Deletes only rows already marked by updateSent; unsent rows stay.
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_SEND + " = 1";
        executeWriteSQL(sql);
    }

    /**
     * 根据是否发送查询
     *
     * @param sent  是否发送
     * @param limit 查询条数
     * @return 事件列表
     */
    public List<EventBean> queryBySent(boolean sent, int limit) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Returns rows oldest first by _id, at most limit of them; the flag is passed as the
            // string "1" or "0" because selection arguments are strings.
            try (Cursor cursor = db.query(TABLE_NAME, null, COLUMN_SEND + " = ?", new String[]{sent ? "1" : "0"}, null, null, COLUMN_ID + " ASC", String.valueOf(limit))) {
                if (cursor == null || cursor.getCount() == 0) {
                    // Both empty results and the errors caught below give an immutable empty list,
                    // so callers cannot tell them apart and must not add to the result.
                    return Collections.emptyList();
                }
                List<EventBean> eventBeanList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                   EventBean eventBean = getEventBean(cursor);
                    eventBeanList.add(eventBean);
                }
               return eventBeanList;
            }
        } catch (Exception e) {
            PrisaviaLog.e("EventDatabaseHelper","queryBySent error: %s", e, e.getMessage());
            return Collections.emptyList();
        }
    }


    /**
     * 更新事件表发送状态
     *
     * @param eventBeanList 事件列表
     */
    public void updateSent(List<EventBean> eventBeanList) {
        if (eventBeanList == null || eventBeanList.isEmpty()) {
            return;
        }
        StringBuilder idListStr = new StringBuilder();
        // Joins ids with commas, e.g. beans with ids 5, 7 and 9 give "5,7,9" and the statement
        // ends in IN (5,7,9); ids are longs, so only digits and minus signs enter the SQL.
        for (int i = 0; i < eventBeanList.size(); i++) {
            EventBean eventBean = eventBeanList.get(i);
            idListStr.append(eventBean.getId());
            if (i != eventBeanList.size() - 1) {
                idListStr.append(",");
            }
        }
        String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_SEND + " = 1 WHERE " + COLUMN_ID + " IN (" + idListStr + ")";
        executeWriteSQL(sql);
    }

    /**
     * 查询指定启动事件的ntp时间,确保ntp时间不为0
     *
     * @param launchId 启动事件id
     * @return 启动事件
     */
    public EventBean queryNtpTimeByLaunchId(String launchId) {
        synchronized (EventDatabaseHelper.class) {
            try{
                SQLiteDatabase db = this.getReadableDatabase();
                // Picks the newest row (_id DESC, limit 1) of that launch whose ntp_time is
                // positive, so rows stored with 0 are skipped; null means none exists or the query
                // failed.
                try (Cursor cursor = db.query(TABLE_NAME, null, COLUMN_LAUNCH_ID + " = ? AND " + COLUMN_NTP_TIME + " > 0", new String[]{launchId}, null, null, COLUMN_ID + " DESC", "1")) {
                    if (cursor == null || cursor.getCount() == 0) {
                        return null;
                    }
                    cursor.moveToFirst();
                    return getEventBean(cursor);
                }
            }catch (Exception e){
                PrisaviaLog.e("EventDatabaseHelper","queryNtpTimeByLaunchId error: %s", e, e.getMessage());
                return null;
            }

        }
    }

    private EventBean getEventBean(Cursor cursor) {
        // Columns are looked up by name, so the read does not depend on column order in the table.
        String propertiesStr = cursor.getString(cursor.getColumnIndex(COLUMN_PROPERTIES));
        JsonObject properties = null;
        if (!TextUtils.isEmpty(propertiesStr)) {
            properties = gson.fromJson(propertiesStr, JsonObject.class);
        }
        return new EventBean.Builder().setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)))
                .setLaunchId(cursor.getString(cursor.getColumnIndex(COLUMN_LAUNCH_ID)))
                .setSessionId(cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_ID)))
                .setEvent(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT)))
                .setProperties(properties)
                .setNtpTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NTP_TIME)))
                .setLocalTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LOCAL_TIME)))
                .setElapsedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_ELAPSED_TIME)))
                .setSent(cursor.getInt(cursor.getColumnIndex(COLUMN_SEND)) == 1)
                .setIsAd(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_AD)) == 1)
                .setEventType(cursor.getInt(cursor.getColumnIndex(COLUMN_EVENT_TYPE)))
                .build();
    }


    /**
     * 备份未发送事件
     *
     * @param beans 发送失败的事件
     */
    public void backupUnsentEvent(List<EventBean> beans) {

        // A bean counts as present when any row, sent or unsent, has the same launch id, session
        // id and event name; properties and timestamps are not compared.
        for (EventBean eventBean : beans) {
            if (eventExists(eventBean)) {
                continue;
            }
            insert(eventBean);
        }
    }

    private boolean eventExists(EventBean eventBean) {
        synchronized (EventDatabaseHelper.class) {
            try{
                SQLiteDatabase db = this.getReadableDatabase();
                // Fetches all matching rows only to count them; any count above 0 means the event
                // exists.
                try (Cursor cursor = db.query(TABLE_NAME, null, COLUMN_LAUNCH_ID + " = ? AND " + COLUMN_SESSION_ID + " = ? AND " + COLUMN_EVENT + " = ?", new String[]{eventBean.getLaunchId(), eventBean.getSessionId(), eventBean.getEvent()}, null, null, null)) {
                    if (cursor == null) {
                        return false;
                    }
                    return cursor.getCount() > 0;
                }
            }catch (Exception e){
                PrisaviaLog.e("EventDatabaseHelper","eventExists error: %s", e, e.getMessage());
                // A failed query reports the event as absent, so backupUnsentEvent then inserts
                // it.
                return false;
            }

        }
    }
}
