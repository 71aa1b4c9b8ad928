package com.welvavex.supervisor.audit;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.IServiceProvider;
import com.welvavex.supervisor.audit.DelegateAuditAPI.BackgroundMethods;
import com.welvavex.supervisor.audit.db.Audit;
import com.welvavex.supervisor.audit.db.DaoSession;
import com.welvavex.supervisor.audit.db.FeedbackFile;
import com.welvavex.supervisor.audit.db.FeedbackFileDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the audit methods that DelegateAuditAPI queues. A non-null return is the error message.
 */
public class AuditBGService implements IServiceProvider {
    private final ServerAuditAPI serverAPI = new ServerAuditAPI();

    @Override
    public String RunTask(int methodId, Bundle params) {
        try {
            switch (methodId) {
            case BackgroundMethods.GET_AUDIT_LIST:
                String employeeId = params.getString(BackgroundMethods.EMPLOYEE_ID_PARAM);
                JSONArray comments = serverAPI.getAuditList(employeeId);
                DelegateAuditAPI.getInstance(null).deleteAuditsFromDb(employeeId);
                storeAudits(comments);
                return null;
            case BackgroundMethods.GET_FILE:
                for (String fileId : params.getStringArrayList(BackgroundMethods.FILE_IDS_PARAM)) {
                    downloadFile(fileId);
                }
                return null;
            case BackgroundMethods.SEND_FEEDBACK:
                serverAPI.sendFeedback(new Gson().fromJson(params.getString(BackgroundMethods.FEEDBACK_PARAM), GsonFeedback.class));
                return null;
            default:
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage() != null ? e.getMessage() : "ERR_SYSTEM_RETRY";
        }
    }

    /** The app keys an audit's files by a numeric feedback id: the audit's own row id. */
    private void storeAudits(JSONArray comments) throws Exception {
        DaoSession session = DelegateAuditAPI.session();
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.getJSONObject(i);
            Audit audit = new Audit(null, c.getString("empId"), c.optLong("createdDate"), null, c.optString("description"));
            long feedbackId = session.getAuditDao().insert(audit);
            audit.setFeedbackId(feedbackId);
            session.getAuditDao().update(audit);
            JSONArray fileIds = c.optJSONArray("fileIds");
            for (int j = 0; fileIds != null && j < fileIds.length(); j++) {
                session.getFeedbackFileDao().insert(new FeedbackFile(null, fileIds.getString(j), null, feedbackId));
            }
        }
    }

    /** Saves the file under the app's audit folder and records its path on every row naming it. */
    private void downloadFile(String fileId) throws Exception {
        Context context = ApplicationContextProvider.getContext();
        File dir = context.getExternalFilesDir("audit");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "audit");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new Exception("ERR_SYSTEM_RETRY");
        }
        File target = new File(dir, fileId.replaceAll("[^A-Za-z0-9._-]", "_"));
        serverAPI.downloadFile(fileId, target);
        FeedbackFileDao dao = DelegateAuditAPI.session().getFeedbackFileDao();
        QueryBuilder<FeedbackFile> qb = dao.queryBuilder();
        qb.where(FeedbackFileDao.Properties.FileId.eq(fileId));
        for (FeedbackFile file : qb.list()) {
            file.setFilePath(target.getAbsolutePath());
            dao.update(file);
        }
    }
}
