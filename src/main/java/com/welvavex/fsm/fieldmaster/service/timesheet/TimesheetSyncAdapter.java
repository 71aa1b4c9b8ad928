/*
 * Pushes locally unsynced timesheet rows to the server as an Android sync adapter. onPerformSync
 * reads the pending rows through the content provider helper, and syncToServer sends each one. The
 * local archive is cleared only when the whole pass finishes without an exception. A failed pass
 * is counted in SyncResult as an I/O error.
 */
package com.welvavex.fsm.fieldmaster.service.timesheet;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.timesheet.to.TimeSheet;

import java.util.List;

public class TimesheetSyncAdapter extends AbstractThreadedSyncAdapter {

    ContentResolver mContentResolver;
    TimeSheetContentProviderHelper timesheetContentProviderHelper;

    /**
     * Exceptions from building the helper propagate, so the adapter cannot be created without it.
     */
    public TimesheetSyncAdapter(Context context, boolean autoInitialize) throws Exception {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();

        timesheetContentProviderHelper = new TimeSheetContentProviderHelper(
                mContentResolver);

    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult) {

        List<TimeSheet> timeSheetList = timesheetContentProviderHelper.getUnSyncedDataAsList(null);
        Log.d("library", "onPerformSync -  timeSheetList -  " + timeSheetList);
        // With nothing pending, no server call is made and the archive is left alone.
        if (timeSheetList == null || timeSheetList.size() == 0) {
            return;
        }

        boolean success = syncToServer(timeSheetList);
        // Counts one I/O error and returns without clearing the archive.
        if (!success) {
            syncResult.stats.numIoExceptions++;
            return;
        }

        clearArchive();

    }

    private void clearArchive() {
        timesheetContentProviderHelper.deleteArchive();
    }

    private boolean syncToServer(List<TimeSheet> timeSheetList) {
        Log.d("library", "syncToServer:" + timeSheetList);
        ServerTimeSheetAPI serverTimeSheetAPI = new ServerTimeSheetAPI();
        try {
            for (TimeSheet timeSheet : timeSheetList) {
                // Rows flagged for deletion are deleted on the server and removed locally,
                // skipping the address lookup and the update below.
                if (timeSheet.getDeleteStatus() == 1) {
                    timeSheet.setSyncStatus(1);
                    serverTimeSheetAPI.deleteTimeSheetDetail(timeSheet);
                    timesheetContentProviderHelper.delete(timeSheet);
                    continue;
                }

                if (timeSheet.getStartLatitude() == -1 || timeSheet.getStartLongitude() == -1
                        || (timeSheet.getStartLatitude() == 0 || timeSheet.getStartLongitude() == 0)) {
                    timeSheet.setStartAddress("");
                } else {
                    // A failed address lookup is only printed, and the row is still sent with
                    // whatever address it already had.
                    try {
                        timeSheet.setStartAddress(serverTimeSheetAPI.getLocationUpdate(
                                timeSheet.getStartLatitude(), timeSheet.getStartLongitude(), false));
                    } catch (Exception e) {
                        System.out.println("TimesheetSyncAdapter getLocationUpdate is failed "+e.getMessage());
                    }
                }

                // A non-null UUID from the server replaces the local one. If the server returns
                // null but the row already had a UUID, the row is still marked synced; a row with
                // neither stays pending for the next run.
                String uuid = serverTimeSheetAPI.updateTimeSheetDetail(timeSheet);
                if (uuid != null) {
                    timeSheet.setEventUUID(uuid);
                }
                if (timeSheet.getEventUUID() != null) {
                    timeSheet.setSyncStatus(1);
                    timesheetContentProviderHelper.updateTimeSheetDetail(timeSheet);
                }
            }
        } catch (Exception e) {
            Log.e("library", "syncToServer failed", e);
            return false;
        }
        return true;
    }
}
