/*
 * Carries one alert from the server's alert list; EmployeeBGService copies each field into an
 * ExceptionAlert row and tags it with the user's resource id.
 */
package com.welvavex.supervisor.employee;

/**
 * One element of getAlertStatus' result.alertList; timestamp is the alert's time in epoch milliseconds.
 */
public class GsonAlert {
    private long alertId;
    private String name;
    private String type;
    private String value;
    private String location;
    private String criteria;
    /**
     * Epoch milliseconds; stored both as a Date and as the raw value.
     */
    private long timestamp;
    private String deviceLabel;

    public long getAlertId() {
        return alertId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getLocation() {
        return location;
    }

    public String getCriteria() {
        return criteria;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDeviceLabel() {
        return deviceLabel;
    }
}
