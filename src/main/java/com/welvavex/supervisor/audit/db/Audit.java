/*
 * A row of the AUDIT table, read and written by AuditDao through its constructor and setters.
 * Every field is boxed, so a NULL column stays null. The comparator orders audits by creation
 * time.
 */
package com.welvavex.supervisor.audit.db;

import java.util.Comparator;

/**
 * Entity mapped to table "AUDIT".
 */
public class Audit {

    private Long id;
    private String employeeId;
    private Long createdDate;
    /**
     * FeedbackFile has a Long field with the same name.
     */
    private Long feedbackId;
    private String description;

    public Audit() {
    }

    public Audit(Long id, String employeeId, Long createdDate, Long feedbackId, String description) {
        this.id = id;
        this.employeeId = employeeId;
        this.createdDate = createdDate;
        this.feedbackId = feedbackId;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public Long getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(Long feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static Comparator<Audit> getCreatedDateComparator() {
        return new Comparator<Audit>() {
            public int compare(Audit a1, Audit a2) {
                // Sorts ascending, and a null createdDate counts as 0, so it sorts before any
                // positive time; for example, times of null, 5 and 3 sort as null, 3, 5.
                return Long.compare(a1.getCreatedDate() == null ? 0 : a1.getCreatedDate(), a2.getCreatedDate() == null ? 0 : a2.getCreatedDate());
            }
        };
    }

}
