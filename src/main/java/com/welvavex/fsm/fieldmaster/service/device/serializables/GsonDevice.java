/*
 * Holds one vehicle record as read-only data: its tId and an array of app families, each wrapping
 * an attributes object with a timezone and a serial number. No object field is initialised here,
 * so any of them may be null.
 */
package com.welvavex.fsm.fieldmaster.service.device.serializables;

/**
 * One vehicle as GET /wsapi/v3/vehicles returns it.
 */
public class GsonDevice {
    private String tId;
    private AppFamily[] appFamily;

    public String gettId() {
        return tId;
    }

    public AppFamily[] getAppFamily() {
        return appFamily;
    }

    public static class AppFamily {
        private Attributes attributes;

        public Attributes getAttributes() {
            return attributes;
        }

        public static class Attributes {
            private String timezone;
            private String serialNumber;

            public String getTimezone() {
                return timezone;
            }

            public String getSerialNumber() {
                return serialNumber;
            }
        }
    }
}
