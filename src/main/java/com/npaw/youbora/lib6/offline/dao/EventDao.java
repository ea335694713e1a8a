package com.npaw.youbora.lib6.offline.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.offline.AppDatabaseSingleton;
import com.npaw.youbora.lib6.offline.model.OfflineEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * All access goes through AppDatabaseSingleton, so every method yields 0 or an empty list until it
 * has been initialized.
 */
public class EventDao {

    private static EventDao instance;

    public static EventDao getInstance() {
        if (instance == null) {
            instance = new EventDao();
        }
        return instance;
    }

    /**
     * @param event to insert/save
     * @return zero if db not created/initiated or the row id saved
     */
    public long insert(OfflineEvent event) {
        // Returns 0 when no helper exists; the underlying SQLite insert reports -1 on a failed
        // insert, so callers can see two different failure values.
        SQLiteDatabase db = getWritableDb();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("json_events", event.getJsonEvents());
        // date_update is stamped with the insert time, not taken from the event.
        values.put("date_update", System.currentTimeMillis());
        values.put("offline_id", event.getOfflineId());
        // Insert the new row, returning the primary key of the new row
        return SQLiteInstrumentation.insert(db, "Event", null, values);
    }

    public List<OfflineEvent> getAll() {
        List<OfflineEvent> events = new ArrayList<>();
        SQLiteDatabase db = getReadableDb();
        if (db == null) {
            return events;
        }

        String[] projection = getColumns();
        Cursor cursor = SQLiteInstrumentation.query(
                db,
                "Event",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null                    // no sort order
        );
        // No sort order is requested, so rows come back in no guaranteed order.
        while (cursor.moveToNext()) {
            events.add(toEvent(cursor));
        }
        cursor.close();
        return events;
    }

    public int getLastOfflineId() {
        SQLiteDatabase db = getReadableDb();
        if (db == null) {
            return 0;
        }
        String[] projection = {"offline_id"};
        // Descending order with limit 1 returns the maximum offline_id. An empty table also yields
        // 0, so callers cannot tell an empty table from a stored 0.
        String sortOrder = "offline_id DESC";
        String limit = "1";

        Cursor cursor = SQLiteInstrumentation.query(
                db,
                "Event",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder,              // The sort order
                limit);
        if (cursor.moveToNext()) {
            // The projection holds only offline_id, so the column is always present in this
            // cursor.
            int columnIndex = cursor.getColumnIndex("offline_id");
            int lastOfflineId = cursor.getInt(columnIndex);
            cursor.close();
            return lastOfflineId;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * Gives null rather than throwing when the singleton was never initialized; callers treat null
     * as "no data".
     */
    public SQLiteDatabase getReadableDb() {
        return AppDatabaseSingleton.getInstance() == null ? null : AppDatabaseSingleton.getInstance().getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return AppDatabaseSingleton.getInstance() == null ? null : AppDatabaseSingleton.getInstance().getWritableDatabase();
    }

    // HELPER: common fields

    private String[] getColumns() {
        return new String[]{"uid", "json_events", "date_update", "offline_id"};
    }

    /**
     * If a read fails, fields read before the failure keep their values, the rest keep the
     * defaults (0, empty string), and the event is still returned.
     */
    private OfflineEvent toEvent(Cursor cursor) {
        int uid = 0;
        String jsonEvents = "";
        long dateUpdate = 0;
        int offlineId = 0;
        try {
            uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
            jsonEvents = cursor.getString(cursor.getColumnIndex("json_events"));
            dateUpdate = cursor.getLong(cursor.getColumnIndex("date_update"));
            offlineId = cursor.getInt(cursor.getColumnIndex("offline_id"));
        } catch (Exception e) {
            YouboraLog.error(e);
        }
        return new OfflineEvent(uid, jsonEvents, dateUpdate, offlineId);
    }
}
