/*
 * Links a history task id to the task it belongs to, and lazily resolves that task through the
 * DaoSession attached by __setDaoSession. The cached DBTask and taskId are kept in step: changing
 * taskId drops the cache, and setting the task copies its id.
 */
package com.welvavex.fsm.fieldmaster.service.task.db;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "TaskHistory": a history task shown for a task.
 */
public class DBTaskHistory {
    private Long historyTaskId;
    private long taskId;
    private transient DaoSession daoSession;
    private DBTask dBTask;

    public DBTaskHistory() {
    }

    public DBTaskHistory(Long historyTaskId, long taskId) {
        this.historyTaskId = historyTaskId;
        this.taskId = taskId;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getHistoryTaskId() {
        return historyTaskId;
    }

    public void setHistoryTaskId(Long historyTaskId) {
        this.historyTaskId = historyTaskId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        // Only a different id drops the cache, so the next getDBTask loads the new task.
        if (this.taskId != taskId) {
            dBTask = null;
        }
        this.taskId = taskId;
    }

    /** To-one relationship, resolved on first access. */
    public DBTask getDBTask() {
        if (dBTask == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // If no row matches, load gives null, the cache stays empty and each later call
            // queries again.
            dBTask = daoSession.getDBTaskDao().load(taskId);
        }
        return dBTask;
    }

    public void setDBTask(DBTask dBTask) {
        this.dBTask = dBTask;
        // A null task throws NullPointerException here, after the cached field has already been
        // set to null.
        taskId = dBTask.getTaskId();
    }
}
