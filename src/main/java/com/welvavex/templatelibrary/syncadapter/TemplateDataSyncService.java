package com.welvavex.templatelibrary.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the single sync adapter and hands its binder to the sync framework.
 */
public class TemplateDataSyncService extends Service {
    // lock used to synchronize creation of SyncAdapter instance
    private static final Object sSyncAdapterLock = new Object();

    // reference to the SyncAdapter instance
    private static TemplateDataSyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {
        // The adapter is static and shared, so the lock makes sure only one is built even if
        // onCreate runs more than once.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                try {
                    sSyncAdapter =
                            new TemplateDataSyncAdapter(getApplicationContext(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Return an object that allows the system to invoke
     * the sync adapter.
     *
     */
    @Override
    public IBinder onBind(Intent intent) {

        return sSyncAdapter.getSyncAdapterBinder();
    }
}
