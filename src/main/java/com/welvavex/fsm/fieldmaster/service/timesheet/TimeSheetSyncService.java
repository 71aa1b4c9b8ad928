/*
 * Hosts the timesheet sync adapter as a bound service: the first onCreate builds one adapter
 * shared by all instances, and onBind hands out its binder.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TimeSheetSyncService extends Service {

    private static final Object sSyncAdapterLock = new Object();
    private static TimesheetSyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {

        // The lock lets concurrent creations build at most one adapter. A constructor exception is
        // only printed, leaving the field null so that a later onCreate tries again.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                try {
                    sSyncAdapter = new TimesheetSyncAdapter(getApplicationContext(), true);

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
