/*
 * Keeps one TaskSyncAdapter for the whole process in a static field, created under a lock on the
 * first onCreate, and hands its sync binder to whoever binds.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the system the binder of the one shared TaskSyncAdapter.
 */
public class TaskSyncService extends Service {
    private static TaskSyncAdapter sSyncAdapter;
    private static final Object sSyncAdapterLock = new Object();

    @Override
    public void onCreate() {
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                // If construction throws, the trace is printed and the field stays null, so a
                // later onCreate tries again.
                try {
                    sSyncAdapter = new TaskSyncAdapter(getApplicationContext(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
