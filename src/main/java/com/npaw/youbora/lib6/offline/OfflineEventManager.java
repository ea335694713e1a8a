/*
 * Runs offline event storage off the calling thread. initDatabase binds the shared DatabaseHelper;
 * then saveEvent, loadEvents and countEvents each start a new thread that calls EventDao and
 * passes the result to the callback. Until initDatabase has found a helper, these three methods
 * return without doing anything or calling the callback.
 */
package com.npaw.youbora.lib6.offline;

import android.content.Context;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.offline.dao.EventDao;
import com.npaw.youbora.lib6.offline.database.DatabaseHelper;
import com.npaw.youbora.lib6.offline.model.OfflineEvent;

import java.util.ArrayList;
import java.util.List;

public class OfflineEventManager {

    private List<ResultCallback> callbacks = new ArrayList<>(1);
    private List<Object> pending = new ArrayList<>(1);

    private Context context;

    private DatabaseHelper databaseHelper;

    /**
     * Uses an already initialized singleton if there is one; otherwise initializes it from this
     * object's context, if that is set.
     */
    public void initDatabase() {
        if (AppDatabaseSingleton.getInstance() != null) {
            databaseHelper = AppDatabaseSingleton.getInstance();
        } else {
            if (context != null && databaseHelper == null) {
                AppDatabaseSingleton.init(context);
                databaseHelper = AppDatabaseSingleton.getInstance();
            } else if (context == null && databaseHelper == null)
                YouboraLog.error("Null context or AppDatabaseSingleton not initiated");
        }
    }

    public void saveEvent(final OfflineEvent event, final ResultCallback callback) {
        if (databaseHelper != null) {
            Thread saveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The result is the new row id, or 0 when no database is available.
                    long result = EventDao.getInstance().insert(event);
                    if (callback != null) {
                        // Callbacks run on the worker thread, not the caller's, so UI work has to
                        // be posted back to the main thread.
                        callback.onResult(result);
                    }
                }
            });
            saveThread.start();

        }
    }

    public void loadEvents(final ResultCallback callback) {
        if (databaseHelper != null) {
            Thread loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<OfflineEvent> result = EventDao.getInstance().getAll();
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
            loadThread.start();
        }
    }

    public void countEvents(final ResultCallback callback) {
        if (databaseHelper != null) {
            Thread loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Despite the method name, this reports the highest stored offline_id, or 0
                    // for an empty table.
                    int result = EventDao.getInstance().getLastOfflineId();
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
            loadThread.start();
        }
    }

    /**
     * Receives a Long, a List of OfflineEvent or an Integer, depending on which method called it.
     */
    public interface ResultCallback {
        void onResult(Object result);
    }

}
