package com.welvavex.supervisor.common;

/**
 * One entry of a task contact (type such as "phone" or "email", the number, and free details).
 */
public class Info {
    private String details;
    private String number;
    private String type;

    public Info() {
    }

    public Info(String details, String number, String type) {
        this.details = details;
        this.number = number;
        this.type = type;
    }

    public String getDetails() {
        return details;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}
