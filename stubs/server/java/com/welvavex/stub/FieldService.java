// Stand-in for the company's field-service server: the JSON-RPC services, the GIS SOAP service and the REST calls, answered from the data.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Answers a field-service client from the in-memory data held by StubServer, through three entry
 * points: rpc for JSON-RPC paths under /apps/uiservice, soap for a SOAP body whose specification
 * element carries escaped JSON, and rest for paths under /wsapi/v3. rpc and rest first offer each
 * request to other route classes and only then answer from the lists themselves. Seed times are
 * minute offsets from s.base(), which at and day turn into epoch milliseconds and fmt turns into
 * text. materialize must run before events are served, since events reads only the eventData
 * entries it builds. The writes here also record each change in s.posted.
 */
final class FieldService {
    private static final String GMT = "yyyy-MM-dd HH:mm:ss", ISO = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private FieldService() {
    }

    static String fmt(String pattern, long ms, boolean gmt) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(gmt ? TimeZone.getTimeZone("GMT") : TimeZone.getDefault());
        return f.format(new Date(ms));
    }

    static Long parse(String s) {
        if (s == null) return null;
        for (String p : new String[]{ISO, GMT, "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setTimeZone(TimeZone.getTimeZone("GMT"));
                return f.parse(s.trim()).getTime();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Offset in minutes from the seed time, e.g. "commitMin": 90. */
    static Long at(StubServer s, Map<String, Object> o, String key) {
        Long min = lng(o, key);
        return min == null ? null : s.base() + min * 60_000L;
    }

    /** Local midnight of the seed day plus d days, plus m minutes. */
    static long day(StubServer s, Map<String, Object> o, String minuteKey) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(s.base());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, lng(o, "d").intValue());
        return c.getTimeInMillis() + lng(o, minuteKey) * 60_000L;
    }

    /** Seed events become the REST shape once, so seeded and posted events are kept alike. */
    static void materialize(StubServer s) {
        for (Map<String, Object> e : s.list("events")) {
            List<Object> data = new ArrayList<>();
            data.add(eventData(1, day(s, e, "startM"), e));
            if (e.get("endM") != null) data.add(eventData(2, day(s, e, "endM"), e));
            e.put("eventData", data);
            for (String k : new String[]{"d", "startM", "endM", "lat", "lon", "attrs"}) e.remove(k);
        }
    }

    private static Map<String, Object> eventData(int state, long ms, Map<String, Object> e) {
        List<Object> attrs = new ArrayList<>();
        Map<String, Object> a = map(e.get("attrs"));
        if (a != null && state == 1) for (Map.Entry<String, Object> x : a.entrySet())
            attrs.add(m("attrDefinitionId", Long.valueOf(x.getKey()), "attrValue", x.getValue()));
        String t = fmt(ISO, ms, true);
        return m("eventState", (long) state, "eventObservedDtGMT", t, "eventOccuredDtGMT", t, "latitude", e.get("lat"),
                "longitude", e.get("lon"), "eventAttributes", attrs);
    }

    // ---------------------------------------------------------------- JSON-RPC under /apps/uiservice
    static Reply rpc(StubServer s, String path, String body, Map<String, Object> user) {
        Map<String, Object> req = map(GSON.fromJson(body, Object.class));
        Object id = req == null ? null : req.get("id");
        Object p = req == null ? null : req.get("params");
        Map<String, Object> params = map(p) != null ? map(p) : m();
        String call = path.substring("/apps/uiservice/".length());
        Reply fieldmaster = FieldmasterTaskRoutes.rpc(s, call, p, id);
        if (fieldmaster != null) return fieldmaster;
        if (call.startsWith(LoneWorkerRoutes.SERVICE)) return LoneWorkerRoutes.rpc(s, call, id, p, user);
        Object result;
        try {
            result = call(s, call, params, user);
            result = FieldmasterTaskRoutes.after(s, call, params, result);
        } catch (IllegalArgumentException e) {
            return json(200, m("id", id, "error", m("code", 400, "message", e.getMessage())));
        }
        if (result == null) return json(404, m("id", id, "error", m("code", 404, "message", "unknown method " + call)));
        return json(200, m("id", id, "result", result));
    }

    private static Object call(StubServer s, String call, Map<String, Object> p, Map<String, Object> user) {
        switch (call) {
            case "UserInfoService/getUserInfo":
                return m("resourceId", user.get("resourceId"), "firstName", user.get("firstName"), "lastName", user.get("lastName"),
                        "email", user.get("email"), "username", user.get("username"), "pvtInterval", s.data().get("pvtInterval"));
            case "accessService/hasBulkAuthorisation": {
                Map<String, Object> r = m();
                List<?> perms = (List<?>) user.get("permissions");
                for (Object a : (List<?>) p.getOrDefault("authArray", new ArrayList<>())) r.put(String.valueOf(a), perms.contains(a));
                return r;
            }
            case "log/log":
                s.posted("logs").add(m("level", p.get("level"), "message", p.get("message"), "user", user.get("username")));
                return Boolean.TRUE;
            case "JobManagementJSONService/getTaskIdentities":
                return taskIdentities(s, p);
            case "JobManagementJSONService/getTaskDetails": {
                List<Object> r = new ArrayList<>();
                for (Object id : (List<?>) p.getOrDefault("taskIds", new ArrayList<>())) {
                    Map<String, Object> t = find(s.list("tasks"), "taskId", id);
                    if (t != null) r.add(pick(task(s, t), p));
                }
                return r;
            }
            case "FieldResourceManagementInboundService/getMyTasks": {
                List<Object> r = new ArrayList<>();
                for (Map<String, Object> t : s.list("tasks"))
                    if (same(t.get("resourceId"), p.get("resourceId"))) r.add(task(s, t));
                return r;
            }
            case "JobManagementJSONService/getTaskIncompleteReasons":
                return s.list("incompleteReasons");
            case "JobManagementJSONService/closeTaskComplete":
            case "JobManagementJSONService/closeTaskIncomplete": {
                Map<String, Object> t = find(s.list("tasks"), "taskId", p.get("taskId"));
                if (t == null) throw new IllegalArgumentException("ERR_TASK_NOT_FOUND");
                boolean done = call.endsWith("Complete");
                t.put("status", done ? "COM" : "INC");
                t.put("closureNotes", p.get("notes"));
                lst(t, "times").add(m("type", "CLO", "min", (System.currentTimeMillis() - s.base()) / 60_000L));
                s.posted("tasks").add(m("method", call.substring(call.indexOf('/') + 1), "params", p));
                return m("status", true);
            }
            case "ResourceManagementJSONService/getResourceIdentities":
                return resourceIdentities(s, p);
            case "ResourceManagementJSONService/getResourceDetails": {
                List<Object> r = new ArrayList<>();
                for (Object id : (List<?>) p.getOrDefault("resourceIds", new ArrayList<>())) {
                    Map<String, Object> e = find(s.list("employees"), "resourceId", id);
                    if (e != null) r.add(pick(employee(s, e), p));
                }
                return r;
            }
            case "NodeHierarchyService/getClientOrgHierarchy": {
                Map<String, Object> r = m();
                for (Map<String, Object> o : s.list("orgs")) {
                    Set<Object> kids = new HashSet<>();
                    for (Map<String, Object> c : s.list("orgs")) if (same(c.get("parentId"), o.get("id"))) kids.add(c.get("id"));
                    StringBuilder nodes = new StringBuilder();
                    for (Object d : descendants(s, o.get("id"))) nodes.append(nodes.length() > 0 ? "," : "").append(str(m("v", d), "v"));
                    r.put(str(o, "id"), m("name", o.get("name"), "id", o.get("id"), "leaf", kids.isEmpty(), "level", (long) level(s, o),
                            "orgUnitNode", m("parentId", o.get("parentId"), "nodeIds", nodes.toString(),
                                    "orgUnitInfo", m("deviceGroupId", o.get("deviceGroupId")))));
                }
                return r;
            }
            case "AlertService/getAlertStatus": {
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> a : s.list("alerts")) {
                    long ts = at(s, a, "min");
                    all.add(m("alertId", a.get("alertId"), "name", a.get("name"), "type", a.get("type"), "value", a.get("value"),
                            "location", a.get("location"), "criteria", a.get("criteria"), "deviceLabel", a.get("deviceLabel"),
                            "timestamp", ts, "datetime", ts));
                }
                all.sort(Comparator.comparing((Map<String, Object> a) -> (Long) a.get("timestamp")).reversed());
                Long max = lng(p, "maxRows");
                return m("alertList", max == null ? all : all.subList(0, (int) Math.min(max, all.size())));
            }
            case "AlertService/getAlertLastTimestamp": {
                Long last = null;
                for (Map<String, Object> a : s.list("alerts")) last = Math.max(last == null ? 0 : last, at(s, a, "min"));
                return last == null ? m() : m("timestamp", String.valueOf(last));
            }
            case "LandmarkService/getLandmarkType":
                return s.list("landmarkTypes");
            case "LandmarkService/getLandmarkIdentities":
                return landmarkIdentities(s, p);
            case "LandmarkService/getLandmarksDetail": {
                List<Object> r = new ArrayList<>();
                for (Object id : (List<?>) p.getOrDefault("landmarkIds", new ArrayList<>())) {
                    Map<String, Object> l = find(s.list("landmarks"), "id", id);
                    if (l != null) r.add(pick(landmark(s, l), p));
                }
                return r;
            }
            case "LandmarkService/addLandmark":
                return addLandmark(s, p, user);
            default:
                return FieldmasterDataRoutes.call(s, call, p);
        }
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && str(m("v", a), "v").equals(str(m("v", b), "v"));
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> o : list) if (same(o.get(key), value)) return o;
        return null;
    }

    /** Keeps only the asked "properties", when the call names them. */
    private static Map<String, Object> pick(Map<String, Object> full, Map<String, Object> p) {
        Object props = p.get("properties");
        if (!(props instanceof List)) return full;
        Map<String, Object> r = m();
        for (Map.Entry<String, Object> e : full.entrySet()) if (((List<?>) props).contains(e.getKey())) r.put(e.getKey(), e.getValue());
        return r;
    }

    private static <T> List<T> page(List<T> all, Map<String, Object> p, Map<String, Object> result, String key) {
        int start = (int) Math.max(1, lng(p, "startRange") == null ? 1 : lng(p, "startRange"));
        int max = lng(p, "maxRows") == null ? all.size() : lng(p, "maxRows").intValue();
        List<T> r = new ArrayList<>(all.subList(Math.min(start - 1, all.size()), Math.min(start - 1 + max, all.size())));
        result.put(key, r);
        result.put("moreRows", (long) Math.max(0, all.size() - (start - 1) - r.size()));
        return r;
    }

    /** Great-circle distance in miles (units 0) or kilometres (units 1). */
    static double distance(double lat1, double lon1, double lat2, double lon2, Object units) {
        double r = "1".equals(String.valueOf(units)) ? 6371.0 : 3958.8;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    // ---------------------------------------------------------------- org tree and employees
    private static Map<String, Object> org(StubServer s, Object id) {
        return find(s.list("orgs"), "id", id);
    }

    private static int level(StubServer s, Map<String, Object> o) {
        int level = 1;
        for (Map<String, Object> x = org(s, o.get("parentId")); x != null; x = org(s, x.get("parentId"))) level++;
        return level;
    }

    static Set<Object> descendants(StubServer s, Object id) {
        Set<Object> r = new LinkedHashSet<>();
        r.add(lng(m("v", id), "v"));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Map<String, Object> o : s.list("orgs"))
                if (r.contains(lng(o, "parentId")) && r.add(lng(o, "id"))) grew = true;
        }
        return r;
    }

    static String displayName(Map<String, Object> e) {
        return e.get("firstName") + " " + e.get("lastName");
    }

    private static Map<String, Object> employee(StubServer s, Map<String, Object> e) {
        Map<String, Object> o = org(s, e.get("orgUnitId"));
        return m("resourceId", e.get("resourceId"), "latitude", e.get("lat"), "longitude", e.get("lon"), "locationAddress", e.get("address"),
                "employeeId", e.get("employeeId"), "clientId", e.get("clientId"), "homePhoneNumber", e.get("homePhone"),
                "workPhoneNumber", e.get("workPhone"), "mobilePhoneNumber", e.get("mobilePhone"), "faxNumber", e.get("fax"),
                "firstName", e.get("firstName"), "lastName", e.get("lastName"), "email", e.get("email"), "description", e.get("description"),
                "deviceId", e.get("deviceId"), "deviceLabel", e.get("deviceLabel"), "fieldDeviceType", e.get("fieldDeviceType"),
                "displayName", displayName(e), "orgUnitId", e.get("orgUnitId"), "orgUnitName", o == null ? null : o.get("name"),
                "workingStatus", e.get("workingStatus"));
    }

    private static Object resourceIdentities(StubServer s, Map<String, Object> p) {
        Map<String, Object> sf = map(p.get("searchFields"));
        Map<String, Object> c = sf == null ? null : map(sf.get("latLonCentroid"));
        Set<Object> orgs = null;
        if (sf != null && sf.get("orgIds") instanceof List) {
            orgs = new HashSet<>();
            for (Object id : (List<?>) sf.get("orgIds")) orgs.addAll(descendants(s, id));
        }
        String name = sf == null ? null : str(sf, "displayName");
        List<Object[]> hits = new ArrayList<>();
        for (Map<String, Object> e : s.list("employees")) {
            if (orgs != null && !orgs.contains(lng(e, "orgUnitId"))) continue;
            if (name != null && !displayName(e).toLowerCase().contains(name.toLowerCase())) continue;
            double d = 0;
            if (c != null) {
                if (e.get("lat") == null) continue;
                d = distance(dbl(c, "latitude"), dbl(c, "longitude"), dbl(e, "lat"), dbl(e, "lon"), c.get("units"));
                if (c.get("maxdistance") != null && d > dbl(c, "maxdistance")) continue;
            }
            hits.add(new Object[]{e, d});
        }
        List<?> sort = p.get("sortFields") instanceof List ? (List<?>) p.get("sortFields") : new ArrayList<>();
        Comparator<Object[]> cmp = c != null && sort.contains("distance") ? Comparator.comparing(h -> (Double) h[1])
                : Comparator.comparing(h -> displayName(map(h[0])).toLowerCase());
        hits.sort("desc".equalsIgnoreCase(str(p, "sortType")) ? cmp.reversed() : cmp);
        Map<String, Object> r = m();
        List<Object[]> shown = page(hits, p, r, "resourceList");
        List<Object> ids = new ArrayList<>(), road = new ArrayList<>();
        for (Object[] h : shown) {
            ids.add(map(h[0]).get("resourceId"));
            road.add(round((Double) h[1] * 1.3, 2));  // road distance: straight line times a detour factor
        }
        r.put("resourceList", ids);
        if (Boolean.TRUE.equals(p.get("roadDistance")) && c != null) r.put("roadDistance", road);
        return r;
    }

    // ---------------------------------------------------------------- tasks
    private static Map<String, Object> dt(long ms) {
        return m("tzId", TimeZone.getDefault().getID(), "utc", ms / 1000, "local", fmt(GMT, ms, false));
    }

    private static long taskTime(StubServer s, Map<String, Object> t) {
        Long c = at(s, t, "commitMin");
        return c != null ? c : at(s, t, "earliestMin");
    }

    private static Object taskIdentities(StubServer s, Map<String, Object> p) {
        Map<String, Object> sf = map(p.get("searchFields"));
        Map<String, Object> w = sf == null ? null : map(sf.get("commitmentWindow"));
        Long from = w == null ? null : parse(str(w, "startDateTime")), to = w == null ? null : parse(str(w, "endDateTime"));
        List<?> statuses = sf != null && sf.get("taskStatusValues") instanceof List ? (List<?>) sf.get("taskStatusValues") : null;
        Object res = sf == null ? null : sf.get("resourceId");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> t : s.list("tasks")) {
            long when = taskTime(s, t);
            if (from != null && when < from || to != null && when > to) continue;
            if (statuses != null && !statuses.contains(t.get("status"))) continue;
            if (res != null && !same(res, t.get("resourceId"))) continue;
            hits.add(t);
        }
        Comparator<Map<String, Object>> cmp = Comparator.comparing(t -> taskTime(s, t));
        hits.sort("desc".equalsIgnoreCase(str(p, "sortType")) ? cmp.reversed() : cmp);
        Map<String, Object> r = m();
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> t : page(hits, p, r, "taskList")) ids.add(t.get("taskId"));
        r.put("taskList", ids);
        return r;
    }

    private static Map<String, Object> task(StubServer s, Map<String, Object> t) {
        Map<String, Object> e = find(s.list("employees"), "resourceId", t.get("resourceId"));
        Object orgId = t.get("orgUnitId") != null ? t.get("orgUnitId") : e == null ? null : e.get("orgUnitId");
        Map<String, Object> o = org(s, orgId);
        Map<String, Object> a = map(t.get("address"));
        long now = System.currentTimeMillis(), commit = taskTime(s, t);
        Long started = at(s, t, "startedMin"), earliest = at(s, t, "earliestMin"), latest = at(s, t, "latestMin");
        String status = str(t, "status");
        long duration = lng(t, "duration");
        Long left = "INP".equals(status) && started != null ? Math.max(0, (started + duration * 60_000L - now) / 60_000L) : duration;
        List<Object> addresses = new ArrayList<>();
        if (a != null) addresses.add(m("addressType", "SERVICE", "houseNoOrName", a.get("houseNoOrName"), "addressNumber", a.get("houseNoOrName"),
                "streetAddress", a.get("streetAddress"), "crossStreetName", a.get("crossStreetName"), "city", a.get("city"),
                "county", a.get("county"), "state", a.get("state"), "postArea", a.get("postArea"), "code", a.get("code"),
                "country", a.get("country"), "countryCode", a.get("countryCode"), "locationLat", a.get("lat"), "locationLong", a.get("lon"),
                "travelDistance", e == null || e.get("lat") == null ? null
                        : round(distance(dbl(e, "lat"), dbl(e, "lon"), dbl(a, "lat"), dbl(a, "lon"), 0) * 1.3, 2),
                "expectedArrivalDt", earliest == null ? null : dt(earliest)));
        List<Object> contacts = new ArrayList<>();
        for (Map<String, Object> c : lst(t, "contacts")) contacts.add(m("name", c.get("name"), "info", lst(c, "info")));
        List<Object> times = new ArrayList<>();
        for (Map<String, Object> x : lst(t, "times")) {
            long ms = at(s, x, "min");
            times.add(m("timeType", x.get("type"), "startDateTime", dt(ms), "progressionDateTime", dt(ms), "duration", 0L, "totalDuration", 0L));
        }
        boolean closed = "COM".equals(status) || "INC".equals(status) || "CAN".equals(status);
        return m("taskId", t.get("taskId"), "title", t.get("title"), "taskType", t.get("taskType"), "externalTaskReference", t.get("ref"),
                "extTaskRef", t.get("ref"), "customerReference", t.get("customerRef"), "clientId", e == null ? null : e.get("clientId"),
                "duration", duration, "importance", t.get("importance"), "orgUnitId", orgId, "orgUnitName", o == null ? null : o.get("name"),
                "earliestArrivalDateTime", earliest == null ? null : dt(earliest), "latestArrivalDateTime", latest == null ? null : dt(latest),
                "commitmentDateTime", at(s, t, "commitMin") == null ? null : dt(commit), "commitmentType", t.get("commitmentType"),
                "timezoneId", 0L, "timezoneName", TimeZone.getDefault().getID(),
                "timezoneOffset", (long) TimeZone.getDefault().getOffset(now) / 60_000L, "addresses", addresses, "contacts", contacts,
                "notes", t.get("notes"), "closureNotes", t.get("closureNotes"), "taskStatus", status,
                "taskStatusId", map(s.data().get("taskStatuses")).get(status), "resourceId", e == null ? 0L : e.get("resourceId"),
                "resourceDisplayName", e == null ? null : displayName(e), "employeeId", e == null ? null : e.get("employeeId"),
                "estimatedTimeRemaining", left, "lastUpdatedDateTime", fmt(GMT, s.base(), true),
                "creationTimeGMT", fmt(GMT, s.base() - 86_400_000L, true),
                "recordedStartDateTime", started == null ? null : dt(started), "taskTimeTypes", times,
                "outstandingTask", !closed && commit < now);
    }

    // ---------------------------------------------------------------- landmarks
    private static String date(StubServer s, Map<String, Object> l, String abs, String days) {
        if (l.get(abs) != null) return str(l, abs);
        Long d = lng(l, days);
        return d == null ? null : fmt("yyyy-MM-dd", s.base() + d * 86_400_000L, false);
    }

    private static String addressText(Map<String, Object> a) {
        if (a == null) return "";
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"street", "city", "state"}) if (a.get(k) != null && !str(a, k).isEmpty()) b.append(b.length() > 0 ? ", " : "").append(a.get(k));
        if (a.get("postalCode") != null) b.append(" ").append(a.get("postalCode"));
        return b.toString().trim();
    }

    private static Map<String, Object> landmark(StubServer s, Map<String, Object> l) {
        Map<String, Object> anchor = m("latitude", l.get("lat"), "longitude", l.get("lon"));
        Map<String, Object> o = org(s, l.get("orgId"));
        List<Object> points = l.get("points") instanceof List ? new ArrayList<>((List<?>) l.get("points")) : new ArrayList<>();
        if (points.isEmpty()) points.add(anchor);
        return m("id", l.get("id"), "name", l.get("name"), "localizedAddressStr", addressText(map(l.get("address"))), "anchor", anchor,
                "type_id", l.get("typeId"), "begin_time", date(s, l, "begin", "beginDays"), "end_time", date(s, l, "end", "endDays"),
                "orgName", o == null ? null : o.get("name"), "shape_type", l.get("shapeType"), "radius", dbl(l, "radius"), "points", points);
    }

    private static Object landmarkIdentities(StubServer s, Map<String, Object> p) {
        Map<String, Object> sf = map(p.get("searchFields"));
        Map<String, Object> c = sf == null ? null : map(sf.get("latLonCentroid"));
        List<?> types = sf != null && sf.get("typeIds") instanceof List ? (List<?>) sf.get("typeIds") : null;
        String notAfter = sf == null || str(sf, "notAfter") == null ? null : fmt("yyyy-MM-dd", parse(str(sf, "notAfter")), false);
        String today = fmt("yyyy-MM-dd", System.currentTimeMillis(), false);
        List<Object[]> hits = new ArrayList<>();
        for (Map<String, Object> l : s.list("landmarks")) {
            if (types != null && types.stream().noneMatch(t -> same(t, l.get("typeId")))) continue;
            String begin = date(s, l, "begin", "beginDays"), end = date(s, l, "end", "endDays");
            if (notAfter != null && begin != null && begin.compareTo(notAfter) > 0) continue;
            if (end != null && end.compareTo(today) < 0) continue;
            double d = c == null ? 0 : distance(dbl(c, "latitude"), dbl(c, "longitude"), dbl(l, "lat"), dbl(l, "lon"), c.get("units"));
            if (c != null && c.get("maxdistance") != null && d > dbl(c, "maxdistance")) continue;
            hits.add(new Object[]{l, d});
        }
        hits.sort(Comparator.comparing(h -> (Double) h[1]));
        Map<String, Object> r = m();
        List<Object> ids = new ArrayList<>();
        for (Object[] h : page(hits, p, r, "landmarkList")) ids.add(m("id", map(h[0]).get("id")));
        r.put("landmarkList", ids);
        return r;
    }

    private static Object addLandmark(StubServer s, Map<String, Object> p, Map<String, Object> user) {
        Map<String, Object> anchor = map(p.get("anchor"));
        Map<String, Object> type = find(s.list("landmarkTypes"), "typeId", p.get("type_id"));
        String name = str(p, "name");
        if (name == null || name.trim().isEmpty() || anchor == null || dbl(anchor, "latitude") == null)
            throw new IllegalArgumentException("ERR_INVALID_LANDMARK");
        if (type == null || !Boolean.TRUE.equals(type.get("canCreate"))) throw new IllegalArgumentException("ERR_INVALID_LANDMARK_TYPE");
        long id = 0;
        for (Map<String, Object> l : s.list("landmarks")) id = Math.max(id, lng(l, "id"));
        id++;
        Map<String, Object> a = map(p.get("address"));
        s.list("landmarks").add(m("id", id, "name", name, "typeId", type.get("typeId"), "lat", dbl(anchor, "latitude"), "lon", dbl(anchor, "longitude"),
                "orgId", p.get("orgId"), "shapeType", p.get("shape_type") == null ? 1L : lng(p, "shape_type"), "radius", dbl(p, "radius"),
                "points", p.get("points"), "begin", p.get("begin_time") == null ? fmt("yyyy-MM-dd", System.currentTimeMillis(), false) : p.get("begin_time"),
                "end", p.get("end_time"), "addedBy", user.get("username"),
                "address", a == null ? null : m("street", a.get("streetAddress"), "city", a.get("city"), "state", a.get("state"),
                        "postalCode", a.get("code"), "country", a.get("country"), "countryCode", a.get("countryCode"))));
        Map<String, Object> kept = m("id", id);
        kept.putAll(p);
        s.posted("landmarks").add(kept);
        return id;
    }

    // ---------------------------------------------------------------- GIS SOAP service
    static Reply soap(StubServer s, String body) {
        int a = body.indexOf("<specification>"), b = body.indexOf("</specification>");
        Map<String, Object> spec = a < 0 || b < a ? null : map(GSON.fromJson(body.substring(a + 15, b).replace("&quot;", "\"")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"), Object.class));
        String op;
        Object result;
        if (body.contains("<getMobilePath") && spec != null) {
            op = "getMobilePath";
            List<?> ids = (List<?>) spec.get("ids");
            Object device = ids == null || ids.isEmpty() ? null : ids.get(0);
            result = m("mobilePaths", List.of(m("id", device, "pathPoints", path(s, device, parse(str(spec, "beginTime")), parse(str(spec, "endTime"))))));
        } else if (body.contains("<reverseGeocode") && spec != null && map(spec.get("target")) != null) {
            op = "reverseGeocode";
            Map<String, Object> t = map(spec.get("target"));
            Map<String, Object> g = Google.nearest(s, dbl(t, "latitude"), dbl(t, "longitude"));
            result = g == null ? m() : m("address", m("street", g.get("street"), "city", g.get("city"), "region1", g.get("state"), "region2", g.get("county"),
                    "postalCode", g.get("postalCode"), "countryCode", g.get("countryCode")));
        } else if (body.contains("<forwardGeocode") && spec != null && map(spec.get("target")) != null) {
            op = "forwardGeocode";
            result = FieldmasterDataRoutes.forwardGeocode(s, map(spec.get("target")));
        } else {
            return new Reply(500, "text/xml; charset=utf-8", "<soapenv:Fault>unknown operation</soapenv:Fault>".getBytes(StandardCharsets.UTF_8));
        }
        // Gson escapes < > & ' =, so only the quotes need XML escaping.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
                + "<ns1:" + op + "Response xmlns:ns1=\"http://gis.example/apps/gismap/jws/GisWebService.jws\">"
                + "<" + op + "Return xsi:type=\"xsd:string\">" + GSON.toJson(result).replace("\"", "&quot;") + "</" + op + "Return>"
                + "</ns1:" + op + "Response></soapenv:Body></soapenv:Envelope>";
        return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static List<Object> path(StubServer s, Object device, Long from, Long to) {
        List<Map<String, Object>> pts = new ArrayList<>();
        Map<String, Object> paths = map(s.data().get("paths"));
        Object raw = device == null || paths == null ? null : paths.get(str(m("v", device), "v"));
        if (raw != null) for (Object o : (List<?>) raw) pts.add(map(o));
        pts.sort(Comparator.comparing(pt -> day(s, pt, "m")));
        List<Object> r = new ArrayList<>();
        long seq = 0;
        for (Map<String, Object> pt : pts) {
            long ms = day(s, pt, "m");
            seq++;
            if (from != null && ms < from || to != null && ms > to) continue;
            r.add(m("latitude", pt.get("lat"), "longitude", pt.get("lon"), "gmTime", fmt(GMT, ms, true), "timestamp", ms,
                    "speed", pt.get("spd"), "street", pt.get("street"), "city", pt.get("city"), "description", pt.get("desc"), "sequence", seq));
        }
        return r;
    }

    // ---------------------------------------------------------------- REST under /wsapi/v3
    static Reply rest(StubServer s, String verb, String path, Map<String, String> q, byte[] in, String contentType, Map<String, Object> user) {
        String[] seg = path.split("/");
        if (seg[0].equals("forms")) return TemplateRoutes.handle(s, verb, seg, q, in);
        Reply fieldmaster = FieldmasterTaskRoutes.rest(s, verb, seg, q, in);
        if (fieldmaster != null) return fieldmaster;
        switch (seg[0]) {
            case "vehicles": {
                List<Object> r = new ArrayList<>();
                for (Map<String, Object> v : s.list("vehicles"))
                    if (q.get("name") == null || str(v, "name").equalsIgnoreCase(q.get("name"))) r.add(m("tId", v.get("tId"), "name", v.get("name")));
                return json(200, m("vehicles", r));
            }
            case "associations": {
                List<Object> r = new ArrayList<>();
                for (Map<String, Object> v : s.list("vehicles")) {
                    if (v.get("employeeTId") == null) continue;
                    boolean fromVehicle = !"employee".equals(q.get("ctgy"));
                    if (!(fromVehicle ? v.get("tId") : v.get("employeeTId")).equals(q.get("tId"))) continue;
                    Map<String, Object> veh = m("tId", v.get("tId"), "ctgy", "vehicle"), emp = m("tId", v.get("employeeTId"), "ctgy", "employee");
                    r.add(fromVehicle ? m("prmyId", veh, "scdyId", emp) : m("prmyId", emp, "scdyId", veh));
                }
                return json(200, m("associations", r));
            }
            case "employees": {
                if (seg.length > 1 && seg[1].equals("metrics")) return json(200, FuelEconomy.add(s, Safety.metrics(s, q)));
                Map<String, Object> e = seg.length > 1 ? find(s.list("employees"), "tId", seg[1]) : null;
                if (e == null && seg.length > 1) e = find(s.list("employees"), "employeeId", seg[1]);
                if (e == null) return json(404, m("error", "ERR_EMPLOYEE_NOT_FOUND"));
                List<Object> phones = new ArrayList<>();
                for (String[] k : new String[][]{{"workPhone", "business"}, {"homePhone", "home"}, {"mobilePhone", "mobile"}})
                    if (e.get(k[0]) != null) phones.add(m("type", k[1], "value", e.get(k[0])));
                List<Object> emails = new ArrayList<>();
                if (e.get("email") != null) emails.add(m("type", "business", "value", e.get("email")));
                return json(200, m("tId", e.get("tId"), "empId", e.get("employeeId"), "name", e.get("lastName") + ", " + e.get("firstName"),
                        "givenNames", e.get("firstName"), "surname", e.get("lastName"),
                        "appFamily", List.of(m("attributes", m("clientId", e.get("clientId"), "resourceId", e.get("resourceId")))),
                        "contacts", m("phones", phones, "emails", emails)));
            }
            case "poiGeofences": {
                List<Object> r = new ArrayList<>();
                String name = q.get("name") == null ? "" : q.get("name").toLowerCase();
                for (Map<String, Object> l : s.list("landmarks")) {
                    if (!str(l, "name").toLowerCase().contains(name)) continue;
                    Map<String, Object> a = map(l.get("address")) == null ? m() : map(l.get("address"));
                    Map<String, Object> fence;
                    List<?> pts = l.get("points") instanceof List ? (List<?>) l.get("points") : null;
                    if (lng(l, "shapeType") == 2 && pts != null && pts.size() > 1) {
                        Map<String, Object> p1 = map(pts.get(0)), p2 = map(pts.get(1));
                        double w = distance(dbl(p1, "latitude"), dbl(p1, "longitude"), dbl(p1, "latitude"), dbl(p2, "longitude"), 0) * 5280;
                        double h = distance(dbl(p1, "latitude"), dbl(p1, "longitude"), dbl(p2, "latitude"), dbl(p1, "longitude"), 0) * 5280;
                        fence = m("rectangle", m("width", round(w, 1), "height", round(h, 1)));
                    } else {
                        fence = m("circle", m("radius", dbl(l, "radius")));
                    }
                    r.add(m("tId", "poi-" + str(l, "id"), "name", l.get("name"), "loc", m("lat", l.get("lat"), "lon", l.get("lon")), "fence", fence,
                            "adrs", m("adrsLine", a.get("street"), "city", a.get("city"), "state", a.get("state"),
                                    "postalCode", a.get("postalCode"), "country", a.get("countryCode"))));
                }
                return json(200, m("poiGeofences", r));
            }
            case "events":
                return events(s, verb, seg, q, in);
            case "comments":
                return comments(s, verb, q, in, user);
            case "files":
                return files(s, verb, seg, in, contentType);
            default:
                return json(404, m("error", "not found"));
        }
    }

    private static Reply events(StubServer s, String verb, String[] seg, Map<String, String> q, byte[] in) {
        if (seg.length > 1 && seg[1].equals("definition")) return json(200, m("eventDefinitions", s.list("eventDefinitions")));
        List<Map<String, Object>> all = s.list("events");
        if (verb.equals("GET")) {
            Long from = parse(q.get("eventStartTimeGMT")), to = parse(q.get("eventEndTimeGMT"));
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> e : all) {
                if (q.get("personId") != null && !same(e.get("personId"), q.get("personId"))) continue;
                if (q.get("eventDefinitionId") != null && !same(e.get("eventDefinitionId"), q.get("eventDefinitionId"))) continue;
                Long start = null, end = null;
                for (Map<String, Object> d : lst(e, "eventData")) {
                    Long t = parse(str(d, "eventOccuredDtGMT"));
                    if (lng(d, "eventState") == 2) end = t;
                    else start = t;
                }
                if (start == null || to != null && start > to || from != null && end != null && end < from) continue;
                r.add(e);
            }
            return json(200, m("events", r));
        }
        Map<String, Object> body = in.length == 0 ? null : map(GSON.fromJson(new String(in, StandardCharsets.UTF_8), Object.class));
        Map<String, Object> old = seg.length > 1 ? find(all, "eventId", seg[1]) : null;
        if (verb.equals("POST") && seg.length == 1 && body != null) {
            body.put("eventId", s.nextId("ev-"));
            all.add(body);
            s.posted("events").add(body);
            return json(201, m("eventId", body.get("eventId")));
        }
        if (old == null) return json(404, m("error", "ERR_EVENT_NOT_FOUND"));
        if (verb.equals("DELETE")) {
            all.remove(old);
            s.posted("events").add(m("eventId", old.get("eventId"), "deleted", true));
            return json(200, m("eventId", old.get("eventId")));
        }
        if (verb.equals("PUT") && body != null) {
            old.putAll(body);
            old.put("eventId", seg[1]);
            s.posted("events").add(old);
            return json(200, m("eventId", seg[1]));
        }
        return json(405, m("error", "method not allowed"));
    }

    private static Reply comments(StubServer s, String verb, Map<String, String> q, byte[] in, Map<String, Object> user) {
        List<Map<String, Object>> all = s.list("comments");
        if (verb.equals("POST")) {
            Map<String, Object> body = map(GSON.fromJson(new String(in, StandardCharsets.UTF_8), Object.class));
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> c : lst(body, "comments")) {
                Map<String, Object> on = map(c.get("commentedOn")), fb = map(c.get("feedback")) == null ? m() : map(c.get("feedback"));
                Object emp = c.get("empId");
                if (emp == null && on != null) emp = on.get("empId") != null ? on.get("empId")
                        : !"application".equals(on.get("about")) ? on.get("tId") : null;
                Object files = fb.get("fileId") != null ? fb.get("fileId") : fb.get("fileIds");
                Map<String, Object> kept = m("id", s.nextId("cm-"), "empId", emp, "createdDate", System.currentTimeMillis(),
                        "description", fb.get("description"), "fileIds", files instanceof List ? files : new ArrayList<>(),
                        "metadata", fb.get("metadata"), "by", user.get("username"), "raw", c);
                all.add(kept);
                s.posted("comments").add(kept);
                ids.add(m("id", kept.get("id")));
            }
            return json(201, m("comments", ids));
        }
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> c : all) {
            if (q.get("empId") != null && !q.get("empId").equals(str(c, "empId"))) continue;
            Object created = c.get("createdDate") != null ? c.get("createdDate") : at(s, c, "min");
            r.add(m("id", c.get("id"), "empId", c.get("empId"), "createdDate", created, "description", c.get("description"),
                    "fileIds", c.get("fileIds") == null ? new ArrayList<>() : c.get("fileIds"), "metadata", c.get("metadata")));
        }
        r.sort(Comparator.comparing((Map<String, Object> c) -> lng(c, "createdDate")).reversed());
        return json(200, m("comments", r));
    }

    private static Reply files(StubServer s, String verb, String[] seg, byte[] in, String contentType) {
        Map<String, Object> files = map(s.data().get("files"));
        if (files == null) s.data().put("files", files = m());
        if (verb.equals("POST") && seg.length == 1) {
            byte[] bytes = in;
            if (contentType != null && contentType.startsWith("multipart/") && contentType.contains("boundary=")) bytes = firstPart(in, contentType);
            String id = s.nextId("file-");
            files.put(id, Base64.getEncoder().encodeToString(bytes));
            s.posted("files").add(m("fileId", id, "size", (long) bytes.length));
            return json(201, m("fileId", id));
        }
        Object b64 = seg.length > 1 ? files.get(seg[1]) : null;
        if (b64 == null) return json(404, m("error", "ERR_FILE_NOT_FOUND"));
        byte[] bytes = Base64.getDecoder().decode(b64.toString());
        String type = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "image/png"
                : bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, bytes);
    }

    /** The body of the first part of a multipart post. */
    private static byte[] firstPart(byte[] in, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(in, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("--" + boundary));
        int end = text.indexOf("\r\n--" + boundary, start + 4);
        if (start < 0 || end < 0) return in;
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
