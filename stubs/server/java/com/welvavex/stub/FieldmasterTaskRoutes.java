// Stand-in for the field-service server's calls of the fieldmaster task service: progressions, task creation, work orders, configuration lists, hours, ETAs, forms and master forms, answered from the "fmtask" seed data.
package com.welvavex.stub;

import static com.welvavex.stub.StubServer.GSON;
import static com.welvavex.stub.StubServer.dbl;
import static com.welvavex.stub.StubServer.json;
import static com.welvavex.stub.StubServer.lng;
import static com.welvavex.stub.StubServer.lst;
import static com.welvavex.stub.StubServer.m;
import static com.welvavex.stub.StubServer.map;
import static com.welvavex.stub.StubServer.str;

import com.welvavex.stub.StubServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class FieldmasterTaskRoutes {
    private static final List<String> CLOSED = Arrays.asList("COM", "INC", "CAN", "RET");

    private FieldmasterTaskRoutes() {
    }

    private static Map<String, Object> fm(StubServer s) {
        return map(s.data().get("fmtask"));
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static Reply ok(Object id, Object result) {
        return json(200, m("id", id, "result", result));
    }

    /** A refusal as the job-management service gives it: an error whose code starts with TRMB_JOBMGT. */
    private static Reply refuse(Object id, String code, String message) {
        return json(200, m("id", id, "error", m("code", code, "message", message)));
    }

    /** Answers the calls this service owns; null lets the server's other routes answer. */
    static Reply rpc(StubServer s, String call, Object raw, Object id) {
        Map<String, Object> p = map(raw) != null ? map(raw) : m();
        String method = call.substring(call.lastIndexOf('/') + 1);
        switch (call) {
            case "JobManagementJSONService/acceptTask":
            case "JobManagementJSONService/rejectTask":
            case "JobManagementJSONService/onRoute":
            case "JobManagementJSONService/onSite":
            case "JobManagementJSONService/onRouteAborted":
            case "JobManagementJSONService/closeTaskComplete":
            case "JobManagementJSONService/closeTaskIncomplete": {
                Map<String, Object> t = FieldService.find(s.list("tasks"), "taskId", p.get("taskId"));
                if (t == null) return refuse(id, "TRMB_JOBMGT_TASK_NOT_FOUND", "No task " + str(p, "taskId"));
                String status = str(t, "status"), next = next(method, status);
                if (next == null) return refuse(id, "TRMB_JOBMGT_INVALID_STATUS_TRANSITION", method + " not allowed in status " + status);
                t.put("progressedAt", now());
                if (p.get("taskHours") != null) t.put("fmHours", p.get("taskHours"));
                if (method.startsWith("close")) return null;
                t.put("status", next);
                s.posted("tasks").add(m("method", method, "params", p));
                return ok(id, Boolean.TRUE);
            }
            case "JobManagementJSONService/getTaskIdentities": {
                Map<String, Object> sf = map(p.get("searchFields"));
                if (sf != null && sf.get("workOrderReference") != null) {
                    Object ids = map(fm(s).get("workOrders")).get(str(sf, "workOrderReference"));
                    return ok(id, m("taskList", ids == null ? new ArrayList<>() : ids, "moreRows", 0L));
                }
                return "siteHistory".equals(str(p, "searchType")) ? ok(id, siteHistory(s, p, sf)) : null;
            }
            case "JobManagementJSONService/getWOTimesheetApproval": {
                List<Object> r = new ArrayList<>();
                for (Object ref : (List<?>) p.get("woReferences")) {
                    Object list = map(fm(s).get("woApprovals")).get(String.valueOf(ref));
                    r.add(m("woReference", ref, "woTimesheetApproval", list == null ? new ArrayList<>() : list));
                }
                return ok(id, r);
            }
            case "JobManagementJSONService/saveWOTimesheetApproval": {
                Map<String, Object> all = map(fm(s).get("woApprovals"));
                List<Map<String, Object>> list = lst(all, str(p, "woReference"));
                for (Object o : (List<?>) p.get("woTimesheetApproval")) {
                    Map<String, Object> a = map(o);
                    a.put("woApprovalId", Long.valueOf(s.nextId("")));
                    a.put("approvalTimeInSecsSinceEpoch", now() / 1000);
                    list.add(a);
                }
                s.posted("woApprovals").add(p);
                return ok(id, Boolean.TRUE);
            }
            case "JobManagementJSONService/createTask":
            case "JobManagementJSONService/createTaskAndMarkForDispatch":
                return createTask(s, p, id, method.endsWith("Dispatch"));
            case "JobManagementJSONService/getMissedSLAReasons":
                return ok(id, fm(s).get("slaReasons"));
            case "JobManagementJSONService/getTaskTypes":
                return ok(id, fm(s).get("taskTypes"));
            case "CustomerConfigurationJSONService/getTimeZoneInformation":
                return ok(id, fm(s).get("timeZones"));
            case "CustomerConfigurationJSONService/getTaskTimeSubTypes":
                return ok(id, m("taskTimeSubTypeArray", fm(s).get("timeSubTypes")));
            case "CustomerConfigurationJSONServiceV2/getTaskRejectionReasons":
                return ok(id, m("taskRejectionReasons", fm(s).get("rejectionReasons")));
            case "CustomerConfigurationJSONServiceV2/getCurrentTime":
                return ok(id, m("utc", now() / 1000.0 + 0.001));
            case "ScheduleManagementService/updateTaskETA":
            case "ScheduleManagementService/updateExecutingTaskECTAndPropagate": {
                Map<String, Object> t = FieldService.find(s.list("tasks"), "taskId", p.get("taskId"));
                if (t == null) return refuse(id, "TRMB_SCHEDULE_TASK_NOT_FOUND", "No task " + str(p, "taskId"));
                boolean eta = method.equals("updateTaskETA");
                t.put(eta ? "eta" : "ect", p.get(eta ? "estimatedArrivalTime" : "expectedCompletionTime"));
                s.posted("taskExtensions").add(m("method", method, "params", p));
                return ok(id, eta ? Boolean.TRUE : m("success", true));
            }
            case "JobManagementJSONService/updateTaskMinimumDetails": {
                for (Object o : raw instanceof List ? (List<?>) raw : Arrays.asList(raw)) {
                    Map<String, Object> u = map(o);
                    Map<String, Object> t = FieldService.find(s.list("tasks"), "taskId", u.get("taskId"));
                    if (t == null) return refuse(id, "TRMB_JOBMGT_TASK_NOT_FOUND", "No task " + str(u, "taskId"));
                    if (Boolean.TRUE.equals(u.get("deleteTaskHours"))) t.remove("fmHours");
                    if (u.get("taskHours") != null) t.put("fmHours", u.get("taskHours"));
                    if (u.get("formDataDetails") != null) t.put("fmForms", u.get("formDataDetails"));
                    s.posted("taskUpdates").add(u);
                }
                return ok(id, m("status", true));
            }
            default:
                return null;
        }
    }

    /** The status a progression leads to, or null when the task's status does not allow it. */
    private static String next(String method, String status) {
        if (CLOSED.contains(status)) return null;
        switch (method) {
            case "acceptTask":
                return Arrays.asList("NAS", "ASS", "FDS").contains(status) ? "DIS" : null;
            case "rejectTask":
                return "RET";
            case "onRoute":
                return "ONR";
            case "onSite":
                return "INP";
            case "onRouteAborted":
                return "ONR".equals(status) ? "DIS" : null;
            default:
                return method.endsWith("Complete") ? "COM" : "INC";
        }
    }

    /** Closed tasks of the same customer within maxdistance (units as given) of the point, newest first. */
    private static Map<String, Object> siteHistory(StubServer s, Map<String, Object> p, Map<String, Object> sf) {
        Map<String, Object> c = map(sf.get("latLonCentroid"));
        List<?> statuses = (List<?>) sf.get("taskStatusValues");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> t : s.list("tasks")) {
            Map<String, Object> a = map(t.get("address"));
            if (a == null || !statuses.contains(t.get("status")) || !FieldService.same(t.get("customerRef"), sf.get("customerReference"))) continue;
            if (FieldService.distance(dbl(c, "latitude"), dbl(c, "longitude"), dbl(a, "lat"), dbl(a, "lon"), c.get("units")) > dbl(c, "maxdistance")) continue;
            hits.add(t);
        }
        hits.sort((x, y) -> Long.compare(lng(y, "commitMin") == null ? 0 : lng(y, "commitMin"), lng(x, "commitMin") == null ? 0 : lng(x, "commitMin")));
        int start = (int) Math.max(1, lng(p, "startRange") == null ? 1 : lng(p, "startRange"));
        int max = lng(p, "maxRows") == null ? hits.size() : lng(p, "maxRows").intValue();
        List<Object> ids = new ArrayList<>();
        for (int i = start - 1; i < Math.min(hits.size(), start - 1 + max); i++) ids.add(hits.get(i).get("taskId"));
        return m("taskList", ids, "moreRows", (long) Math.max(0, hits.size() - (start - 1) - ids.size()));
    }

    private static Reply createTask(StubServer s, Map<String, Object> p, Object id, boolean dispatch) {
        Map<String, Object> t = map(p.get("task"));
        if (t == null || str(t, "title") == null || str(t, "title").trim().isEmpty())
            return refuse(id, "TRMB_JOBMGT_TITLE_REQUIRED", "A task needs a title");
        Long commit = FieldService.parse(str(t, "commitmentDateTime"));
        Long earliest = FieldService.parse(str(t, "earliestArrivalDateTime")), latest = FieldService.parse(str(t, "latestArrivalDateTime"));
        if (commit == null && earliest == null) return refuse(id, "TRMB_JOBMGT_COMMITMENT_REQUIRED", "A task needs a commitment time");
        long taskId = Long.parseLong(s.nextId("")) + 9000;
        Map<String, Object> a = null;
        if (t.get("address") instanceof List && !((List<?>) t.get("address")).isEmpty()) {
            Map<String, Object> in = map(((List<?>) t.get("address")).get(0));
            a = m("streetAddress", in.get("streetAddress"), "city", in.get("city"), "county", in.get("county"), "state", in.get("state"),
                    "code", in.get("code"), "country", in.get("country"), "countryCode", in.get("countryCode"),
                    "lat", in.get("locationLat"), "lon", in.get("locationLong"));
        }
        Map<String, Object> task = m("taskId", taskId, "title", t.get("title"), "taskType", t.get("taskType"), "ref", "FM-" + taskId,
                "customerRef", t.get("customerReference"), "resourceId", t.get("resourceId"), "status", dispatch ? "FDS" : "ASS",
                "duration", lng(t, "duration") == null ? 60L : lng(t, "duration"), "importance", t.get("importance"),
                "commitmentType", t.get("commitmentType"), "notes", t.get("notes"), "address", a, "contacts", t.get("contact"),
                "commitMin", commit == null ? null : (commit - s.base()) / 60_000L,
                "earliestMin", earliest == null ? null : (earliest - s.base()) / 60_000L, "latestMin", latest == null ? null : (latest - s.base()) / 60_000L);
        s.list("tasks").add(task);
        s.posted("createdTasks").add(p);
        return ok(id, String.valueOf(taskId));
    }

    /**
     * Adds what this service reads and the shared answers lack: a task's progression time, schedule
     * and live hours; whether a day's working hours run over midnight.
     */
    @SuppressWarnings("unchecked")
    static Object after(StubServer s, String call, Map<String, Object> p, Object result) {
        if (result instanceof List && call.endsWith("/getWorkingHoursForADay"))
            for (Object o : (List<Object>) result) map(o).put("workingOverMidnight", str(map(o), "endDateTime").compareTo(str(map(o), "startDateTime")) < 0);
        if (!(result instanceof List) || !call.endsWith("/getMyTasks") && !call.endsWith("/getTaskDetails")) return result;
        Object props = p.get("properties");
        for (Object o : (List<Object>) result) {
            Map<String, Object> r = map(o), t = FieldService.find(s.list("tasks"), "taskId", r.get("taskId"));
            if (t == null) continue;
            Long at = lng(t, "progressedAt");
            Map<String, Object> extra = m("latestProgressionDateTime", dt(at != null ? at : s.base()),
                    "scheduledDateTime", r.get("commitmentDateTime") != null ? r.get("commitmentDateTime") : r.get("earliestArrivalDateTime"),
                    "liveTaskHours", liveHours(t));
            for (Map.Entry<String, Object> e : extra.entrySet())
                if (!(props instanceof List) || ((List<?>) props).contains(e.getKey())) r.put(e.getKey(), e.getValue());
        }
        return result;
    }

    private static Map<String, Object> dt(long ms) {
        return m("tzId", "UTC", "utc", ms / 1000, "local", FieldService.fmt("yyyy-MM-dd HH:mm:ss", ms, true));
    }

    /** Null (the key left out) for a task without hours, as the service answers. */
    private static List<Object> liveHours(Map<String, Object> t) {
        if (!(t.get("fmHours") instanceof List)) return null;
        List<Object> r = new ArrayList<>();
        for (Object o : (List<?>) t.get("fmHours")) {
            Map<String, Object> h = map(o);
            long start = lng(h, "startInMins"), end = lng(h, "endInMins");
            r.add(m("timeType", "HRS", "startDateTime", dt(start * 60_000L), "duration", end - start, "typeName", h.get("typeName"),
                    "localStartDateTime", h.get("localStartDateTime")));
        }
        return r;
    }

    /** REST calls: the master forms list (files/list?type=FORM). */
    static Reply rest(StubServer s, String verb, String[] seg, Map<String, String> q, byte[] in) {
        if (seg[0].equals("files") && seg.length == 2 && seg[1].equals("list") && verb.equals("GET")) {
            Map<String, Object> files = map(s.data().get("files"));
            if (files == null) s.data().put("files", files = m());
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> f : lst(fm(s), "masterFiles")) {
                if (!String.valueOf(f.get("type")).equalsIgnoreCase(q.get("type"))) continue;
                files.putIfAbsent(str(f, "tId"), f.get("content"));
                Map<String, Object> row = m();
                row.putAll(f);
                row.remove("content");
                r.add(row);
            }
            return r.isEmpty() ? null : json(200, m("files", r));
        }
        return null;
    }
}
