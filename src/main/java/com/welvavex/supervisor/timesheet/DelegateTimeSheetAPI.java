/*
 * Gives callers one helper for the timesheet. A sync request is packed into a Bundle and handed
 * through ServiceHelperBase to TimesheetBGService, whose RunTask checks the same method id and
 * reads the same parameter keys. The read and delete calls go straight to
 * TimesheetTranscationManager. Each getInstance call builds a new helper, and the result action it
 * carries is also used for the task list request made during sync.
 */
package com.welvavex.supervisor.timesheet;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.timesheet.db.DBEventAttribute;
import com.welvavex.supervisor.timesheet.db.DBTimesheet;
import com.welvavex.supervisor.timesheet.db.TimesheetTranscationManager;

import java.util.ArrayList;

/**
 * Entry point for a worker's timesheet: queues the sync on ProcessorService and reads the stored
 * events and their attributes.
 */
public class DelegateTimeSheetAPI extends ServiceHelperBase {

    /**
     * SYNC_TIMESHEET and both keys are read back by TimesheetBGService.RunTask, so a change here
     * must be matched there.
     */
    public static class BackgroundMethods {
        public static final int SYNC_TIMESHEET = 4;
        public static final String TENANT_ID_PARAM = "TENANT_ID";
        public static final String PERSON_ID_PARAM = "PERSON_ID";
    }

    private final String mResultAction;

    private DelegateTimeSheetAPI(String resultAction) {
        // The class name passed here picks TimesheetBGService as the provider that runs the queued
        // method.
        super(ApplicationContextProvider.getContext(), TimesheetBGService.class.getName(), resultAction);
        mResultAction = resultAction;
    }

    public static DelegateTimeSheetAPI getInstance() {
        return new DelegateTimeSheetAPI(null);
    }

    public static DelegateTimeSheetAPI getInstance(String resultAction) {
        return new DelegateTimeSheetAPI(resultAction);
    }

    /**
     * Hands the application context to the manager's initialize method.
     */
    public static void initializeTimesheetDb() {
        manager().initialize(ApplicationContextProvider.getContext());
    }

    /**
     * Fetches the person's tasks (METHOD_EXTRA 1) and then, on the same serial queue, the event
     * definitions and the last week's events (METHOD_EXTRA 4), each answered on the result action.
     */
    public void syncTimeSheetDefinition(int tenantId, long personId) {
        DelegateTaskAPI.getInstance(mResultAction).getTaskList(personId);
        Bundle bundle = new Bundle();
        bundle.putInt(BackgroundMethods.TENANT_ID_PARAM, tenantId);
        bundle.putLong(BackgroundMethods.PERSON_ID_PARAM, personId);
        RunMethod(BackgroundMethods.SYNC_TIMESHEET, bundle);
    }

    public ArrayList<DBTimesheet> getAllTimeSheetDetails() {
        return manager().getTimeSheetDetails();
    }

    public DBEventAttribute getAttributeByEventIdAndDefID(String eventUUID, int attributeDefinitionId) {
        // Attribute definition ids are stored as text, because TimesheetBGService writes
        // String.valueOf of the server's int. The lookup converts the same way; for example, 12
        // becomes "12".
        return manager().getAttributeByEventIdAndDefID(eventUUID, String.valueOf(attributeDefinitionId));
    }

    public void deleteEventDefinitionFromDB() {
        manager().deleteEventDefinition();
    }

    public void deleteTimeSheetFromDB() {
        manager().deleteTimeSheet();
    }

    /**
     * Fetched on each call, so every method uses whatever instance getDBTransactionManagerInstance
     * returns at that moment.
     */
    private static TimesheetTranscationManager manager() {
        return TimesheetTranscationManager.getDBTransactionManagerInstance();
    }
}
