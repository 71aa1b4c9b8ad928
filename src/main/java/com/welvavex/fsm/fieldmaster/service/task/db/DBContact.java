package com.welvavex.fsm.fieldmaster.service.task.db;

/**
 * Entity mapped to table "Contact": the to-many "contacts" of DBTask (the provider keeps them as JSON in the task row).
 */
public class DBContact {
    String name;
    long taskId;

    public DBContact() {
    }
}
