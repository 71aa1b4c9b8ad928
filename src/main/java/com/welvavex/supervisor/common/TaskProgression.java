/*
 * Holds one progression of a task (the method applied, the resource and task, notes, completion
 * time details, a reason id and the progression time) and exposes it read-only through getters.
 * The class has no setters or constructor arguments, so whatever builds it fills the fields.
 */
package com.welvavex.supervisor.common;

import java.util.List;

/**
 * One task progression (method such as complete or incomplete) as ServerTaskAPI sends it.
 */
public class TaskProgression {
    private String method;
    private long resourceId;
    private long taskId;
    private String notes;
    private List<CompletionTimeDetails> completionTimeDetailsList;
    private int reasonId;
    private long progressionTime;

    public String getMethod() {
        return method;
    }

    public long getResourceId() {
        return resourceId;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getNotes() {
        return notes;
    }

    public List<CompletionTimeDetails> getCompletionTimeDetailsList() {
        return completionTimeDetailsList;
    }

    public int getReasonId() {
        return reasonId;
    }

    public long getProgressionTime() {
        return progressionTime;
    }
}
