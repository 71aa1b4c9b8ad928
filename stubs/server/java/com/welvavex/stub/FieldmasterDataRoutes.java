// Stand-in for the field-service server's calls of the fieldmaster data services: vehicles, work shifts, absences, customer configuration, file list, task parts, forward geocode.
package com.welvavex.stub;

import static com.welvavex.stub.FieldService.day;
import static com.welvavex.stub.FieldService.descendants;
import static com.welvavex.stub.FieldService.distance;
import static com.welvavex.stub.FieldService.find;
import static com.welvavex.stub.FieldService.fmt;
import static com.welvavex.stub.FieldService.same;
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
import java.util.List;
import java.util.Map;

final class FieldmasterDataRoutes {
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private FieldmasterDataRoutes() {
    }

    // ---------------------------------------------------------------- JSON-RPC the main routing does not answer (null: unknown)
    static Object call(StubServer s, String call, Map<String, Object> p) {
        switch (call) {
            case "VehicleService/getVehicleList":
                return vehicleList(s, p);
            case "VehicleService/getVehicleDetails": {
                List<Object> r = new ArrayList<>();
                for (Object id : (List<?>) p.getOrDefault("deviceIds", new ArrayList<>())) {
                    Map<String, Object> e = find(s.list("employees"), "deviceId", id);
                    if (e != null) r.add(pick(device(e), p));
                }
                return m("deviceList", r);
            }
            case "ResourceManagementJSONService/getWorkingHoursForADay": {
                List<Object> r = new ArrayList<>();
                String date = str(p, "effectiveDate");
                for (Map<String, Object> w : s.list("workShifts"))
                    if (asked(p, w)) r.add(m("resourceId", w.get("resourceId"), "startDateTime", date + " " + w.get("start") + ":00",
                            "endDateTime", date + " " + w.get("end") + ":00"));
                return r;
            }
            case "ResourceManagementJSONService/getAbsence": {
                List<Object> r = new ArrayList<>();
                long from = lng(p, "from"), to = lng(p, "to");
                for (Map<String, Object> a : s.list("absences")) {
                    long start = day(s, m("d", a.get("fromD"), "m", 0L), "m") / 60_000L, end = day(s, m("d", a.get("toD"), "m", 0L), "m") / 60_000L;
                    if (asked(p, a) && start < to && end > from) r.add(m("resourceId", a.get("resourceId"), "from", start, "to", end));
                }
                return r;
            }
            case "CustomerConfigurationJSONService/getExtensionValues": {
                Map<String, Object> config = map(s.data().get("customerConfig")), r = m();
                for (Object name : (List<?>) p.getOrDefault("extensionNames", new ArrayList<>()))
                    if (config != null && config.get(String.valueOf(name)) != null) r.put(String.valueOf(name), str(config, String.valueOf(name)));
                return r;
            }
            default:
                return null;
        }
    }

    private static boolean asked(Map<String, Object> p, Map<String, Object> row) {
        for (Object id : (List<?>) p.getOrDefault("resourceIds", new ArrayList<>())) if (same(id, row.get("resourceId"))) return true;
        return false;
    }

    private static Map<String, Object> pick(Map<String, Object> full, Map<String, Object> p) {
        if (!(p.get("properties") instanceof List)) return full;
        Map<String, Object> r = m();
        for (Object k : (List<?>) p.get("properties")) if (full.get(String.valueOf(k)) != null) r.put(String.valueOf(k), full.get(String.valueOf(k)));
        return r;
    }

    /** A tracked device is an employee's deviceId, seen at that employee's position. */
    private static Map<String, Object> device(Map<String, Object> e) {
        return m("deviceId", e.get("deviceId"), "deviceLabel", e.get("deviceLabel"), "latitude", e.get("lat"), "longitude", e.get("lon"),
                "location", e.get("address"), "driverInfo", FieldService.displayName(e), "employeeFirstName", e.get("firstName"),
                "employeeLastName", e.get("lastName"), "employeeId", e.get("employeeId"), "status", e.get("workingStatus"),
                "deviceTypeId", e.get("fieldDeviceType"));
    }

    private static Object vehicleList(StubServer s, Map<String, Object> p) {
        Map<String, Object> sf = map(p.get("searchFields")) == null ? m() : map(p.get("searchFields"));
        List<?> centre = sf.get("latlonValue") instanceof List ? (List<?>) sf.get("latlonValue") : null;
        List<?> groups = sf.get("deviceGroupIds") instanceof List ? (List<?>) sf.get("deviceGroupIds") : null;
        String text = str(p, "searchString") == null ? "" : str(p, "searchString").toLowerCase();
        List<Object[]> hits = new ArrayList<>();
        for (Map<String, Object> e : s.list("employees")) {
            if (e.get("deviceId") == null || !str(e, "deviceLabel").toLowerCase().contains(text)) continue;
            if (groups != null && !inGroups(s, e, groups)) continue;
            double d = centre == null ? 0 : distance(((Number) centre.get(0)).doubleValue(), ((Number) centre.get(1)).doubleValue(), dbl(e, "lat"), dbl(e, "lon"), 0);
            if (centre != null && d > ((Number) centre.get(2)).doubleValue()) continue;
            hits.add(new Object[]{centre == null ? str(e, "deviceLabel") : d, m("deviceId", str(e, "deviceId"))});
        }
        hits.sort((a, b) -> a[0] instanceof Double ? Double.compare((Double) a[0], (Double) b[0]) : String.valueOf(a[0]).compareTo(String.valueOf(b[0])));
        int max = lng(p, "maxRows") == null ? hits.size() : (int) Math.min(lng(p, "maxRows"), hits.size());
        List<Object> r = new ArrayList<>();
        for (Object[] h : hits.subList(0, max)) r.add(h[1]);
        return m("deviceList", r, "moreRows", (long) (hits.size() - max));
    }

    /** The employee's org, or an org above it, has one of the vehicle groups. */
    private static boolean inGroups(StubServer s, Map<String, Object> e, List<?> groups) {
        for (Map<String, Object> o : s.list("orgs"))
            for (Object g : groups) if (same(o.get("deviceGroupId"), g) && descendants(s, o.get("id")).contains(lng(e, "orgUnitId"))) return true;
        return false;
    }

    // ---------------------------------------------------------------- REST under /wsapi/v3, asked first; null hands on
    static Reply rest(StubServer s, String verb, String[] seg, Map<String, String> q, byte[] in) {
        if (seg[0].equals("files") && seg.length > 1 && seg[1].equals("list")) {
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> f : s.list("fieldmasterFiles"))
                if (q.get("type") == null || q.get("type").equals(f.get("type")))
                    r.add(m("tId", f.get("tId"), "filename", f.get("filename"), "name", f.get("name"), "description", f.get("description"),
                            "type", f.get("type"), "createdDt", fmt(ISO, FieldService.at(s, f, "createdMin"), false)));
            return r.isEmpty() ? null : json(200, m("files", r));
        }
        if (seg[0].equals("files") && seg.length > 1 && verb.equals("GET")) {
            Map<String, Object> f = find(s.list("fieldmasterFiles"), "tId", seg[1]);
            if (f == null) return null;
            Object c = f.get("content");
            return new Reply(200, "application/octet-stream", (c instanceof String ? (String) c : GSON.toJson(c)).getBytes(StandardCharsets.UTF_8));
        }
        if (seg[0].equals("vehicles")) {
            Map<String, Object> attrs = map(s.data().get("vehicleAttributes"));
            if (verb.equals("PUT") && seg.length > 1) {
                Map<String, Object> v = find(s.list("vehicles"), "tId", seg[1]);
                Map<String, Object> body = map(GSON.fromJson(new String(in, StandardCharsets.UTF_8), Object.class));
                List<?> family = body == null ? null : (List<?>) body.get("appFamily");
                if (v == null || family == null || family.isEmpty()) return json(404, m("error", "ERR_VEHICLE_NOT_FOUND"));
                Map<String, Object> a = map(attrs.get(seg[1])) == null ? m() : map(attrs.get(seg[1]));
                a.putAll(map(map(family.get(0)).get("attributes")));
                attrs.put(seg[1], a);
                s.posted("vehicles").add(m("tId", seg[1], "attributes", a));
                return json(200, m("vehicleId", seg[1]));
            }
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> v : s.list("vehicles"))
                if (q.get("name") == null || str(v, "name").equalsIgnoreCase(q.get("name")))
                    r.add(m("tId", v.get("tId"), "name", v.get("name"), "appFamily", List.of(m("attributes", attrs.get(str(v, "tId"))))));
            return json(200, m("vehicles", r));
        }
        if (seg[0].equals("fieldmaster") && seg.length > 1 && seg[1].equals("vehicleFromIdentifier")) {
            Map<String, Object> attrs = map(s.data().get("vehicleAttributes"));
            for (Map<String, Object> v : s.list("vehicles")) {
                Map<String, Object> a = map(attrs.get(str(v, "tId")));
                if (q.get("identifierCode") != null && (q.get("identifierCode").equalsIgnoreCase(str(v, "name"))
                        || a != null && q.get("identifierCode").equals(a.get(q.get("identifierType")))))
                    return json(200, m("tId", v.get("tId"), "name", v.get("name"), "employeeTId", v.get("employeeTId")));
            }
            return json(404, m("error", "ERR_VEHICLE_NOT_FOUND"));
        }
        if (seg[0].equals("fieldmaster") && seg.length > 1 && seg[1].equals("empvehassociate") && verb.equals("POST")) {
            Map<String, Object> body = map(GSON.fromJson(new String(in, StandardCharsets.UTF_8), Object.class));
            Map<String, Object> v = find(s.list("vehicles"), "name", body.get("vehName"));
            Map<String, Object> e = find(s.list("employees"), "employeeId", body.get("empId"));
            if (e == null) e = find(s.list("employees"), "resourceId", body.get("empId"));
            if (v == null || e == null) return json(200, m("urls", List.of(m("statusCode", 404L))));
            if (Boolean.TRUE.equals(body.get("asctd"))) v.put("employeeTId", e.get("tId"));
            else if (same(v.get("employeeTId"), e.get("tId"))) v.remove("employeeTId");
            s.posted("vehicleAssociations").add(body);
            return json(200, m("urls", List.of(m("statusCode", 200L))));
        }
        return null;
    }

    // ---------------------------------------------------------------- task parts under /wm-rest/v1/jobmanagement
    static Reply wmRest(StubServer s, String verb, String path, String rawQuery, byte[] in) {
        List<Map<String, Object>> all = s.list("taskParts");
        if (path.equals("/wm-rest/v1/jobmanagement/parts/multi") && verb.equals("GET")) {
            List<Object> r = new ArrayList<>();
            if (rawQuery != null) for (String kv : rawQuery.split("&")) {
                if (!kv.startsWith("taskId=")) continue;
                Map<String, Object> t = find(all, "taskId", kv.substring(7));
                List<Object> parts = new ArrayList<>();
                if (t != null) for (Map<String, Object> part : lst(t, "parts")) parts.add(m("partInfo", m("map", part)));
                r.add(m("taskId", m("taskId", kv.substring(7)), "parts", parts));
            }
            return json(200, r);
        }
        if (path.equals("/wm-rest/v1/jobmanagement/parts") && verb.equals("POST")) {
            Map<String, Object> body = map(GSON.fromJson(new String(in, StandardCharsets.UTF_8), Object.class));
            Object taskId = map(body.get("taskId")).get("taskId");
            Map<String, Object> t = find(all, "taskId", taskId);
            if (t == null) all.add(t = m("taskId", lng(m("v", taskId), "v")));
            List<Object> parts = new ArrayList<>();
            for (Map<String, Object> part : lst(body, "parts")) parts.add(map(map(part.get("partInfo")).get("map")));
            t.put("parts", parts);
            s.posted("taskParts").add(body);
            return json(200, m("taskId", str(t, "taskId")));
        }
        return json(404, m("error", "not found"));
    }

    // ---------------------------------------------------------------- GIS SOAP forwardGeocode
    /** The gazetteer entry holding the most words of the address, as the address and its position. */
    static Object forwardGeocode(StubServer s, Map<String, Object> target) {
        Map<String, Object> best = null;
        int bestScore = 0;
        for (Map<String, Object> g : s.list("gazetteer")) {
            String all = (g.get("street") + " " + g.get("city") + " " + g.get("postalCode") + " " + g.get("stateCode")).toLowerCase();
            int score = 0;
            for (String k : new String[]{"street", "city", "postalCode", "region1"})
                for (String w : String.valueOf(target.get(k)).toLowerCase().split("[\\s,]+")) if (!w.isEmpty() && all.contains(w)) score++;
            if (score > bestScore) {
                bestScore = score;
                best = g;
            }
        }
        if (best == null) return m();
        return m("latitude", best.get("lat"), "longitude", best.get("lon"), "address", m("street", best.get("street"), "city", best.get("city"),
                "region1", best.get("state"), "region2", best.get("county"), "postalCode", best.get("postalCode"), "countryCode", best.get("countryCode")));
    }
}
