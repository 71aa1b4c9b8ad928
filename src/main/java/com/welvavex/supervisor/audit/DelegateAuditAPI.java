package com.welvavex.supervisor.audit;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.fsm.fieldmaster.service.common.Util;
import com.welvavex.supervisor.audit.db.Audit;
import com.welvavex.supervisor.audit.db.AuditDao;
import com.welvavex.supervisor.audit.db.DaoMaster;
import com.welvavex.supervisor.audit.db.DaoSession;
import com.welvavex.supervisor.audit.db.FeedbackFile;
import com.welvavex.supervisor.audit.db.FeedbackFileDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Entry point for audits: queues the history, file download and feedback calls on ProcessorService
 * and reads the audit DB (audit_Supervisor_db).
 */
public class DelegateAuditAPI extends ServiceHelperBase {

    public static class BackgroundMethods {
        public static final int GET_AUDIT_LIST = 2;
        public static final int GET_FILE = 3;
        public static final int SEND_FEEDBACK = 5;
        public static final String EMPLOYEE_ID_PARAM = "EMPLOYEE_ID";
        public static final String FILE_IDS_PARAM = "FILE_IDS";
        public static final String FEEDBACK_PARAM = "FEEDBACK";
    }

    private static final String DB_NAME = "audit_Supervisor_db";
    private static DaoSession sDaoSession;

    private DelegateAuditAPI(String resultAction) {
        super(ApplicationContextProvider.getContext(), AuditBGService.class.getName(), resultAction);
    }

    public static DelegateAuditAPI getInstance(String resultAction) {
        return new DelegateAuditAPI(resultAction);
    }

    public static synchronized void initializeAuditDb() {
        if (sDaoSession == null) {
            try {
                SQLiteDatabase.loadLibs(ApplicationContextProvider.getContext());
                SQLiteDatabase db = new DaoMaster.DevOpenHelper(ApplicationContextProvider.getContext(), DB_NAME, null)
                        .getWritableDatabase(Util.generatePassPhrase());
                sDaoSession = new DaoMaster(db).newSession();
            } catch (RuntimeException e) {
                Log.e(DB_NAME, "Exception when opening the database " + e.getMessage());
            }
        }
    }

    static DaoSession session() {
        return sDaoSession;
    }

    /** Fetches the employee's audit history; answered with METHOD_EXTRA 2 and EMPLOYEE_ID. */
    public void getAuditList(String employeeId) {
        Bundle bundle = new Bundle();
        bundle.putString(BackgroundMethods.EMPLOYEE_ID_PARAM, employeeId);
        RunMethod(BackgroundMethods.GET_AUDIT_LIST, bundle);
    }

    /** Downloads the files and stores their local paths; answered with METHOD_EXTRA 3. */
    public void getFile(ArrayList<String> fileIds) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BackgroundMethods.FILE_IDS_PARAM, fileIds);
        RunMethod(BackgroundMethods.GET_FILE, bundle);
    }

    /** Sends the report; answered with METHOD_EXTRA 5. */
    public void sendFeedback(GsonFeedback feedback) {
        Bundle bundle = new Bundle();
        bundle.putString(BackgroundMethods.FEEDBACK_PARAM, new Gson().toJson(feedback));
        RunMethod(BackgroundMethods.SEND_FEEDBACK, bundle);
    }

    public ArrayList<Audit> getAuditsFromDb(String employeeId) {
        if (sDaoSession == null) {
            return null;
        }
        QueryBuilder<Audit> qb = sDaoSession.getAuditDao().queryBuilder();
        qb.where(AuditDao.Properties.EmployeeId.eq(employeeId));
        return (ArrayList<Audit>) qb.list();
    }

    public void deleteAuditsFromDb(String employeeId) {
        ArrayList<Audit> audits = getAuditsFromDb(employeeId);
        if (audits == null) {
            return;
        }
        for (Audit audit : audits) {
            sDaoSession.getFeedbackFileDao().deleteInTx(getFeedbackFilesFromDB(audit.getFeedbackId()));
        }
        sDaoSession.getAuditDao().deleteInTx(audits);
    }

    public String getFeedbackDescriptionFromDB(long feedbackId) {
        if (sDaoSession == null) {
            return null;
        }
        QueryBuilder<Audit> qb = sDaoSession.getAuditDao().queryBuilder();
        qb.where(AuditDao.Properties.FeedbackId.eq(feedbackId));
        List<Audit> audits = qb.list();
        return audits.isEmpty() ? null : audits.get(0).getDescription();
    }

    public ArrayList<FeedbackFile> getFeedbackFilesFromDB(long feedbackId) {
        if (sDaoSession == null) {
            return null;
        }
        QueryBuilder<FeedbackFile> qb = sDaoSession.getFeedbackFileDao().queryBuilder();
        qb.where(FeedbackFileDao.Properties.FeedbackId.eq(feedbackId));
        return (ArrayList<FeedbackFile>) qb.list();
    }
}
