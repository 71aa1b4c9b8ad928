/*
 * Maps two content-provider tables, templates and template data, to TemplateInfo and
 * TemplateDataInfo objects and back. Reads go through queryTemplate or queryTemplateDataInfoList,
 * which run a resolver query and pass the cursor to a list builder. That builder converts each row
 * by column position and closes the cursor. The many finder methods only build selection strings
 * for those two. Writes turn an object into ContentValues keyed by column name, then insert,
 * update by key, or delete through the resolver held in cr. Sync bookkeeping uses SYNC_STATUS (0
 * for unsynced rows) and FORM_ID_TO_SERVER, which marks synced rows whose form id has been sent.
 */
package com.welvavex.templatelibrary;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.templatelibrary.to.TemplateDataInfo;
import com.welvavex.templatelibrary.to.TemplateInfo;

import java.util.ArrayList;
import java.util.List;

public class TemplateContentProviderHelper {

    /**
     * Resolver used by every instance method; both constructors set it and nothing in the class
     * reassigns it.
     */
    ContentResolver cr;

    /**
     * Takes the resolver from the application-wide context; the constructor declares Exception, so
     * callers must handle it.
     */
    public TemplateContentProviderHelper() throws Exception {
        this(ApplicationContextProvider.getContext().getContentResolver());
    }

    public TemplateContentProviderHelper(ContentResolver cr) {
        this.cr = cr;
    }

    /**
     * The result is never null: a null cursor or a cursor with no rows gives an empty list.
     */
    public List<TemplateInfo> queryTemplate(String[] args, String selection, String[] args2, String sortOrder) {
        return getTemplateInfoListFromCursor(this.cr.query(TemplateContentProvider.TEMPLATE_CONTENT_URI, args, selection, args2, sortOrder));
    }

    public List<TemplateDataInfo> queryTemplateDataInfoList(String[] args, String selection, String[] args2, String sortOrder) {
        return getTemplateDataListFromCursor(this.cr.query(TemplateContentProvider.TEMPLATE_DATA_CONTENT_URI, args, selection, args2, sortOrder));
    }

    /**
     * moveToFirst returns false on an empty cursor, so the loop is skipped. The cursor is closed
     * afterwards whether or not rows were read, so callers never have to close it.
     */
    private static List<TemplateInfo> getTemplateInfoListFromCursor(Cursor cursor) {
        List<TemplateInfo> templateInfoList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                templateInfoList.add(getTemplateInfoFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        if (!(cursor == null || cursor.isClosed())) {
            cursor.close();
        }
        return templateInfoList;
    }

    private static List<TemplateDataInfo> getTemplateDataListFromCursor(Cursor cursor) {
        List<TemplateDataInfo> TemplateDataInfoList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                TemplateDataInfoList.add(getTemplateDataFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return TemplateDataInfoList;
    }

    /**
     * Reads by position, with column 0 as the template id and column 1 as the template text, so
     * any projection passed to queryTemplate must list columns in that order. NULL columns stay
     * null.
     */
    private static TemplateInfo getTemplateInfoFromCursor(Cursor cursor) {
        TemplateInfo templateInfo = new TemplateInfo();
        templateInfo.setTemplateId(!cursor.isNull(0) ? cursor.getString(0) : null);
        templateInfo.setTemplate(!cursor.isNull(1) ? cursor.getString(1) : null);
        return templateInfo;
    }

    /**
     * Reads eight columns by position: UUID, TEMPLATE_ID, TEMPLATE_DATA, SYNC_STATUS,
     * SYNC_STATUS_FOR_FORM_ID, TASK_ID, FORM_ID_TO_SERVER, SYNC_TIME. These are the same columns
     * getTemplateDataContentValues writes. A NULL numeric column becomes -1 rather than 0.
     */
    private static TemplateDataInfo getTemplateDataFromCursor(Cursor cursor) {
        TemplateDataInfo templateDataInfo = new TemplateDataInfo();
        templateDataInfo.setUuid(!cursor.isNull(0) ? cursor.getString(0) : null);
        templateDataInfo.setTemplateId(!cursor.isNull(1) ? cursor.getString(1) : null);
        templateDataInfo.setTemplateData(!cursor.isNull(2) ? cursor.getString(2) : null);
        templateDataInfo.setSyncStatus(!cursor.isNull(3) ? cursor.getInt(3) : -1);
        templateDataInfo.setSyncStatusForFormId(!cursor.isNull(4) ? cursor.getInt(4) : -1);
        templateDataInfo.setTaskId(!cursor.isNull(5) ? cursor.getLong(5) : -1L);
        templateDataInfo.setFormIdToServer(!cursor.isNull(6) ? cursor.getInt(6) : -1);
        templateDataInfo.setSyncTime(!cursor.isNull(7) ? cursor.getLong(7) : -1L);
        return templateDataInfo;
    }

    public void updateTemplate(TemplateInfo templateInfo) {
        System.out.println("Updating template - " + templateInfo);
        // The id is bound as text, and every row whose TEMPLATE_ID matches has both columns
        // rewritten.
        String[] args = new String[]{String.valueOf(templateInfo.getTemplateId())};
        this.cr.update(TemplateContentProvider.TEMPLATE_CONTENT_URI, getTemplateContentValues(templateInfo), "TEMPLATE_ID = ?", args);
    }

    public void insertTemplate(TemplateInfo templateInfo) {
        this.cr.insert(TemplateContentProvider.TEMPLATE_CONTENT_URI, getTemplateContentValues(templateInfo));
    }

    /**
     * Both columns are always put, so a null field is written as NULL instead of leaving the
     * stored value alone.
     */
    public static ContentValues getTemplateContentValues(TemplateInfo info) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("TEMPLATE_ID", info.getTemplateId());
        initialValues.put("TEMPLATE", info.getTemplate());
        return initialValues;
    }

    public void updateTemplateData(TemplateDataInfo templateDataInfo) {
        // Rewrites all eight columns of every row with this UUID, so whatever the object holds
        // replaces the stored values.
        String[] args = new String[]{String.valueOf(templateDataInfo.getUuid())};
        this.cr.update(TemplateContentProvider.TEMPLATE_DATA_CONTENT_URI, getTemplateDataContentValues(templateDataInfo), "UUID = ?", args);
    }

    public void insertTemplateData(TemplateDataInfo templateDataInfo) {
        this.cr.insert(TemplateContentProvider.TEMPLATE_DATA_CONTENT_URI, getTemplateDataContentValues(templateDataInfo));
    }

    /**
     * All eight columns are always written, for inserts and updates alike.
     */
    public static ContentValues getTemplateDataContentValues(TemplateDataInfo info) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("UUID", info.getUuid());
        initialValues.put("TEMPLATE_ID", info.getTemplateId());
        initialValues.put("TEMPLATE_DATA", info.getTemplateData());
        initialValues.put("SYNC_STATUS", info.getSyncStatus());
        initialValues.put("SYNC_STATUS_FOR_FORM_ID", info.getSyncStatusForFormId());
        initialValues.put("TASK_ID", info.getTaskId());
        initialValues.put("FORM_ID_TO_SERVER", info.getFormIdToServer());
        initialValues.put("SYNC_TIME", info.getSyncTime());
        return initialValues;
    }

    /**
     * The numeric id is bound as text and compared with TEMPLATE_ID.
     */
    public void deleteTemplate(long templateId) {
        String[] args = new String[]{String.valueOf(templateId)};
        this.cr.delete(TemplateContentProvider.TEMPLATE_CONTENT_URI, "TEMPLATE_ID = ?", args);
    }

    /**
     * A null selection with null arguments asks the provider to delete every template row.
     */
    public void deleteAllTemplates() {
        this.cr.delete(TemplateContentProvider.TEMPLATE_CONTENT_URI, null, null);
    }

    /**
     * The argument is compared with the UUID column, not TEMPLATE_ID.
     */
    public void deleteTemplateData(String templateId) {
        String[] args = new String[]{String.valueOf(templateId)};
        this.cr.delete(TemplateContentProvider.TEMPLATE_DATA_CONTENT_URI, "UUID = ?", args);
    }

    /**
     * Removes all data rows tied to a task; the task id is bound as text.
     */
    public void deleteTemplateDataByTask_id(String task_id) {
        String[] args = new String[]{String.valueOf(task_id)};
        this.cr.delete(TemplateContentProvider.TEMPLATE_DATA_CONTENT_URI, "TASK_ID = ?", args);
    }

    public void storeOrUpdateTemplateData(TemplateDataInfo templateDataInfo) {
        // Exactly one row matching both UUID and TEMPLATE_ID leads to an update keyed on UUID
        // alone. Zero matches, or two or more, lead to an insert. For example, a stored row with
        // the same UUID but another template id gives zero matches, so a second row with that UUID
        // is inserted.
        List<TemplateDataInfo> templateDataList = queryTemplateDataInfoList(null, "UUID = ? AND TEMPLATE_ID = ?", new String[]{String.valueOf(templateDataInfo.getUuid()), String.valueOf(templateDataInfo.getTemplateId())}, null);
        if (templateDataList == null || templateDataList.size() != 1) {
            insertTemplateData(templateDataInfo);
        } else {
            updateTemplateData(templateDataInfo);
        }
    }

    public void updateFormIdsToServerSyncStatus(List<String> uuidListToSync) {
        // A null list gives an empty selection. Otherwise the UUIDs are inlined: ["u1","u2"] gives
        // UUID in ( "u1","u2").
        List<TemplateDataInfo> templateDataList = queryTemplateDataInfoList(null, uuidListToSync != null ? "UUID in " + getArrInClauseString(uuidListToSync.toArray(new String[uuidListToSync.size()])) : "", null, null);
        if (templateDataList != null && templateDataList.size() > 0) {
            for (TemplateDataInfo templateData : templateDataList) {
                // Each matching row is flagged and written back whole, keyed on its UUID, with one
                // update per row.
                templateData.setFormIdToServer(1);
                this.cr.update(TemplateContentProvider.TEMPLATE_DATA_CONTENT_URI, getTemplateDataContentValues(templateData), "UUID = ?", new String[]{templateData.getUuid()});
            }
        }
    }

    /**
     * Uses the same inlined UUID list but only reads; nothing matching gives an empty list, not
     * null.
     */
    public List<TemplateDataInfo> getFormDataListByFormIds(List<String> formIds) {
        return queryTemplateDataInfoList(null, formIds != null ? "UUID in " + getArrInClauseString(formIds.toArray(new String[formIds.size()])) : "", null, null);
    }

    /**
     * With several rows for one UUID, the one returned depends on provider order, since no sort is
     * given. Returns null when there is none.
     */
    public TemplateDataInfo getTemplateDataInfo(String uuid) {
        List<TemplateDataInfo> templateDataInfo = queryTemplateDataInfoList(null, "UUID = ? ", new String[]{String.valueOf(uuid)}, null);
        if (templateDataInfo == null || templateDataInfo.size() <= 0) {
            return null;
        }
        return templateDataInfo.get(0);
    }

    public List<TemplateDataInfo> getTemplateDataInfoList(String uuid) {
        // Unlike queryTemplateDataInfoList, an empty result is reported as null.
        List<TemplateDataInfo> templateDataInfo = queryTemplateDataInfoList(null, "UUID = ? ", new String[]{String.valueOf(uuid)}, null);
        if (templateDataInfo == null || templateDataInfo.size() <= 0) {
            return null;
        }
        return templateDataInfo;
    }

    public List<TemplateDataInfo> queryForUnsynchedFormData() {
        // Status 0 marks unsynced rows; it is bound as the text "0".
        return queryTemplateDataInfoList(null, "SYNC_STATUS = ? ", new String[]{String.valueOf(0)}, null);
    }

    public List<TemplateDataInfo> queryForUnsynchedFormDataForTask(String formId) {
        // Adds a UUID filter, compared with the argument, to the unsynced query.
        return queryTemplateDataInfoList(null, "SYNC_STATUS = ? AND UUID = ?", new String[]{String.valueOf(0), String.valueOf(formId)}, null);
    }

    public List<TemplateInfo> getTemplateInfoList() {
        // Null projection, selection and order fetch every template row in provider order.
        return queryTemplate(null, null, null, null);
    }

    public TemplateInfo getTemplateInfo(String templateId) {
        // Returns the first match, or null when the id has no row.
        List<TemplateInfo> TemplateInfoList = queryTemplate(null, "TEMPLATE_ID = ?", new String[]{String.valueOf(templateId)}, null);
        if (TemplateInfoList == null || TemplateInfoList.size() <= 0) {
            return null;
        }
        return TemplateInfoList.get(0);
    }

    public TemplateDataInfo getTemplateDataByTemplateIdAndTaskId(String templateId, long taskId) {
        // Both values are bound as text; the first matching row or null is returned.
        List<TemplateDataInfo> list = queryTemplateDataInfoList(null, "TEMPLATE_ID = ? AND TASK_ID = ?", new String[]{String.valueOf(templateId), String.valueOf(taskId)}, null);
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    public List<TemplateDataInfo> getTemplateDataByTemplateIdArrayAndTaskId(String[] templateIdArray, long taskId) {
        // A null templateIdArray drops the TEMPLATE_ID filter. For ["t1"] and task 5 the selection
        // is TEMPLATE_ID in ( "t1") AND  SYNC_STATUS = 1  AND TASK_ID = ?, with "5" bound. Empty
        // results come back as null.
        List<TemplateDataInfo> list = queryTemplateDataInfoList(null, (templateIdArray != null ? "TEMPLATE_ID in " + getArrInClauseString(templateIdArray) + " AND " : "") + " SYNC_STATUS = 1  AND TASK_ID = ?", new String[]{String.valueOf(taskId)}, null);
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list;
    }

    public List<TemplateDataInfo> getTemplatesDatasForTask(String[] templateIdArray, long taskId) {
        // Same shape of selection, with no status filter.
        List<TemplateDataInfo> list = queryTemplateDataInfoList(null, (templateIdArray != null ? "TEMPLATE_ID in " + getArrInClauseString(templateIdArray) + " AND " : "") + " TASK_ID = ?", new String[]{String.valueOf(taskId)}, null);
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list;
    }

    public List<TemplateDataInfo> getUnSnchedTemplateDataByTemplateIdArrayAndTaskId(String[] templateIdArray, long taskId) {
        // Same shape of selection, restricted to unsynced rows (status 0).
        List<TemplateDataInfo> list = queryTemplateDataInfoList(null, (templateIdArray != null ? "TEMPLATE_ID in " + getArrInClauseString(templateIdArray) + " AND " : "") + " SYNC_STATUS = 0  AND TASK_ID = ?", new String[]{String.valueOf(taskId)}, null);
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list;
    }

    public List<TemplateDataInfo> getUnSnchedTemplateData() {
        // Unlike queryForUnsynchedFormData, the status is inlined rather than bound, and an empty
        // result gives null.
        List<TemplateDataInfo> list = queryTemplateDataInfoList(null, " SYNC_STATUS = 0", null, null);
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list;
    }

    public List<TemplateDataInfo> getTemplateDataListByTemplateIdArrayAndTaskId(String[] templateIdArray, long taskId) {
        // A null array drops the template filter, so every row for the task is returned.
        List<TemplateDataInfo> list = queryTemplateDataInfoList(null, (templateIdArray != null ? "TEMPLATE_ID in " + getArrInClauseString(templateIdArray) + " AND " : "") + " TASK_ID = ?", new String[]{String.valueOf(taskId)}, null);
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list;
    }

    public List<TemplateDataInfo> getTemplateDataListByTaskId(long taskId) {
        // Filters on the task only; no rows gives null.
        List<TemplateDataInfo> list = queryTemplateDataInfoList(null, "" + " TASK_ID = ?", new String[]{String.valueOf(taskId)}, null);
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list;
    }

    public List<String> getUnSnchedUpdateTaskMinimumForFormIds(String[] templateIdArray, long taskId) {
        List<String> uuidList = new ArrayList<>();
        // Selects rows already synced (status 1) for the task whose form id has not been sent
        // (FORM_ID_TO_SERVER = 0). These are the rows updateFormIdsToServerSyncStatus later flags
        // with 1.
        List<TemplateDataInfo> list = queryTemplateDataInfoList(null, (templateIdArray != null ? "TEMPLATE_ID in " + getArrInClauseString(templateIdArray) + " AND " : "") + " SYNC_STATUS = 1  AND TASK_ID = ? AND FORM_ID_TO_SERVER = 0", new String[]{String.valueOf(taskId)}, null);
        if (list == null || list.size() <= 0) {
            return null;
        }
        // Only the UUIDs are kept; no match returns null instead of an empty list.
        for (TemplateDataInfo templateDataInfo : list) {
            uuidList.add(templateDataInfo.getUuid());
        }
        return uuidList;
    }

    // Builds a parenthesized, double-quoted value list for an SQL "in" clause.
    private String getArrInClauseString(String[] idArrOfArray) {
        // For ["a", "b\"c"] the result is ( "a","b""c"). Pass one appends "a" and a comma; pass
        // two appends the escaped value and the closing parenthesis.
        String strIn = "( ";
        for (int i = 0; i < idArrOfArray.length; i++) {
            // Embedded double quotes are doubled so each value stays one quoted token. A null
            // element becomes the text null, which is then quoted.
            strIn = strIn + "\"" + String.valueOf(idArrOfArray[i]).replace("\"", "\"\"") + "\"";
            // A comma follows every value except the last, which gets the closing parenthesis
            // instead.
            if (i != idArrOfArray.length - 1) {
                strIn = strIn + ",";
            } else {
                strIn = strIn + ")";
            }
        }
        // With no elements the loop never runs, so the parenthesis is closed here, giving "( )".
        return idArrOfArray.length == 0 ? strIn + ")" : strIn;
    }
}
