package com.welvavex.supervisor.common;

/**
 * A task time sent when a task is closed: its type (e.g. "STA") and start time text.
 */
public class CompletionTimeDetails {
    private String timeType;
    private String startDt;

    public String getTimeType() {
        return timeType;
    }

    public String getStartDt() {
        return startDt;
    }
}
