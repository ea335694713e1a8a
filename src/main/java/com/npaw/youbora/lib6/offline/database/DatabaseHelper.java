/*
 * Opens the youbora-offline.db SQLite file at schema version 1 and creates its single Event table
 * on first open.
 */
package com.npaw.youbora.lib6.offline.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "youbora-offline.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid autoincrements, so inserts that leave it out get new ids; offline_id must be
        // supplied.
        SQLiteInstrumentation.execSQL(db, "CREATE TABLE `Event` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json_events` TEXT, `date_update` INTEGER, `offline_id` INTEGER NOT NULL)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Sending downgrades to the empty upgrade method avoids SQLiteOpenHelper's default downgrade
     * exception.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.onUpgrade(db, oldVersion, newVersion);
    }
}
