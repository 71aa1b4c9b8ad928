package com.welvavex.fsm.fieldmaster.service.task.db;

/**
 * Entity mapped to table "Address": the to-many "addresss" of DBTask (the provider keeps them as JSON in the task row).
 */
public class DBAddress {
    String streetAddress;
    long taskId;

    public DBAddress() {
    }
}
