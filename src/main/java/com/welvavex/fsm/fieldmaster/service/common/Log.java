package com.welvavex.fsm.fieldmaster.service.common;

/** The service layer's logging entry point; hands on to com.welvavex.fsm.fieldmaster.common.Log. */
public class Log {

    public static void printLog(boolean enabled, int logType, String tag, String msg) {
        if (enabled) {
            com.welvavex.fsm.fieldmaster.common.Log.printLog(logType, tag, msg);
        }
    }
}
