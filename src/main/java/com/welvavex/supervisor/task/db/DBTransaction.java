/*
 * Declares the storage operations for tasks and their related rows: initialization, reading tasks,
 * addresses, commitment times and task times, deleting tasks, and inserting each row type.
 * TaskBGService relies on the long ids returned by the date-time and contact inserts to link task,
 * address and contact-info rows.
 */
package com.welvavex.supervisor.task.db;

import android.content.Context;

import java.util.ArrayList;

public interface DBTransaction {

    boolean initialize(Context ctx);
    public boolean isDBInitialized();
    /**
     * @returns arrayList of task items stored in DB
     * */
    public ArrayList<Task> getTaskListFromDb();

    /**
     * @returns arrayList of task items stored in DB
     * */
    public ArrayList<Task> getTaskListFromDb(long userResourceId);

    /**
     * Deletes the task items stored in DB
     * */
    public boolean deleteTasksFromDb();

    public String getTaskAddress(long taskId);

    public boolean pushTaskDetailsDetToDb(Task task);

    public TaskServiceAdress getTaskServiceAddress(long taskId);

    public void pushAddressDetailsDetToDb(TaskServiceAdress taskServiceAdress);

    public long pushTaskServiceDateTimeToDb
        (TaskService_DateTime taskService_DateTime);

    public long pushTaskContactsDetToDb
        (TaskService_Contact taskService_Contact);

    public void pushTaskContactsInfoDetToDb
        (TaskService_ContactInfo taskService_ContactInfo);

    public long getTaskCommitmentTime(long taskId);

    public boolean insertTaskTime(TaskTime taskTime);

    public ArrayList<TaskTime> getTaskTimes(long taskId);
}
