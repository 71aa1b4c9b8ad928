// Stand-in for the company's field-service server: the deferred (lone-worker) alarms of AlarmManagementJSONService.
package com.welvavex.stub;

import static com.welvavex.stub.StubServer.json;
import static com.welvavex.stub.StubServer.lng;
import static com.welvavex.stub.StubServer.m;
import static com.welvavex.stub.StubServer.map;

import com.welvavex.stub.StubServer.Reply;

import java.util.List;
import java.util.Map;

/**
 * Keeps each user's deferred alarms in the data list "deferredAlarms" (status SCHEDULED, then FIRED at
 * nextFireTime, DELETED or TRIGGERED). One scheduled alarm per user and type: a second create is refused.
 */
final class LoneWorkerRoutes {
    static final String SERVICE = "AlarmManagementJSONService/";

    private LoneWorkerRoutes() {
    }

    static Reply rpc(StubServer s, String call, Object id, Object params, Map<String, Object> user) {
        List<?> p = params instanceof List ? (List<?>) params : null;
        Object first = p == null || p.isEmpty() ? null : p.get(0);
        Map<String, Object> req = map(first);
        String type = req != null ? String.valueOf(req.get("alarmType")) : String.valueOf(first);
        Map<String, Object> alarm = scheduled(s, user.get("username"), type);
        long now = System.currentTimeMillis();
        switch (call.substring(SERVICE.length())) {
            case "createDeferredAlarm":
            case "editDeferredAlarm": {
                boolean create = call.endsWith("createDeferredAlarm");
                Long mins = lng(req, "triggerMins");
                if (req == null || req.get("alarmType") == null || mins == null || mins < 1 || mins > 120)
                    return error(id, "ERR_INVALID_ALARM");
                if (create && alarm != null) return error(id, "ERR_ALARM_ALREADY_SCHEDULED");
                if (!create && alarm == null) return error(id, "ERR_ALARM_NOT_FOUND");
                if (create) {
                    alarm = m("jobName", s.nextId("deferred-"), "jobGroup", user.get("username"), "username", user.get("username"),
                            "alarmType", type, "recurrence", req.get("recurrence"), "createdTime", now);
                    s.list("deferredAlarms").add(alarm);
                }
                alarm.put("latitude", req.get("latitude"));
                alarm.put("longitude", req.get("longitude"));
                alarm.put("triggerMins", mins);
                alarm.put("nextFireTime", now + mins * 60_000L);
                alarm.put("status", "SCHEDULED");
                Map<String, Object> result = m();
                for (String k : new String[]{"jobName", "jobGroup", "alarmType", "triggerMins", "nextFireTime"}) result.put(k, alarm.get(k));
                return json(200, m("id", id, "result", result));
            }
            case "deleteDeferredAlarm":
            case "triggerDeferredAlarm":
                if (alarm != null) {
                    alarm.put("status", call.endsWith("deleteDeferredAlarm") ? "DELETED" : "TRIGGERED");
                    alarm.put("closedTime", now);
                }
                return json(200, m("id", id, "result", alarm != null));
            default:
                return json(404, m("id", id, "error", m("code", 404, "message", "unknown method " + call)));
        }
    }

    /** The user's scheduled alarm of this type; one whose time has come is marked FIRED first. */
    private static Map<String, Object> scheduled(StubServer s, Object user, String type) {
        for (Map<String, Object> a : s.list("deferredAlarms")) {
            if (!"SCHEDULED".equals(a.get("status")) || !a.get("username").equals(user) || !a.get("alarmType").equals(type)) continue;
            if (lng(a, "nextFireTime") > System.currentTimeMillis()) return a;
            a.put("status", "FIRED");
        }
        return null;
    }

    private static Reply error(Object id, String message) {
        return json(200, m("id", id, "error", m("code", 400, "message", message)));
    }
}
