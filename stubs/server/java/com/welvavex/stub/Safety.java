// Stand-in for the company's field-service server: driver-safety metrics (/wsapi/v3/employees/metrics) computed from the seeded daily scores.
package com.welvavex.stub;

import static com.welvavex.stub.StubServer.dbl;
import static com.welvavex.stub.StubServer.lng;
import static com.welvavex.stub.StubServer.m;
import static com.welvavex.stub.StubServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Safety {
    private static final String[] KINDS = {"spd", "turn", "accel", "brk"};

    private Safety() {
    }

    /** ?dtRange=FROM/TO&empId=ID: the days of the range, a summary, and the place in the employee's team. */
    static Map<String, Object> metrics(StubServer s, Map<String, String> q) {
        String[] range = q.getOrDefault("dtRange", "").split("/");
        Long from = FieldService.parse(range[0]), to = range.length > 1 ? FieldService.parse(range[1]) : null;
        Map<String, Object> e = FieldService.find(s.list("employees"), "employeeId", q.get("empId"));
        List<Object> out = new ArrayList<>();
        if (e != null) {
            List<Object> detail = new ArrayList<>();
            double[] sum = score(s, e, from, to, detail);
            Map<String, Object> fields = m("totalScore", round(sum[0]), "distance", round(sum[1]));
            for (int k = 0; k < KINDS.length; k++) {
                fields.put(KINDS[k] + "HarCount", (long) sum[2 + k * 3]);
                fields.put(KINDS[k] + "ModCount", (long) sum[3 + k * 3]);
                fields.put(KINDS[k] + "AcptCount", (long) sum[4 + k * 3]);
            }
            Map<String, Object> org = FieldService.find(s.list("orgs"), "id", e.get("orgUnitId"));
            long size = 0, place = 1;
            double team = 0;
            for (Map<String, Object> x : s.list("employees")) {
                if (!FieldService.same(x.get("orgUnitId"), e.get("orgUnitId"))) continue;
                size++;
                double t = score(s, x, from, to, null)[0];
                team += t;
                if (t > sum[0]) place++;
            }
            fields.put("teamName", org == null ? null : org.get("name"));
            fields.put("teamPsn", place);
            fields.put("teamSize", size);
            fields.put("teamScore", round(size == 0 ? 0 : team / size));
            out.add(m("tId", e.get("tId"), "name", e.get("lastName") + ", " + e.get("firstName"), "surname", e.get("lastName"),
                    "givenName", e.get("firstName"), "empId", e.get("employeeId"), "uid", m("emailAdrs", e.get("email")),
                    "metrics", m("driverSafety", m("detail", detail, "summary", m("fields", fields)))));
        }
        return m("employees", out);
    }

    /** [distance-weighted total score, distance, then per kind: harsh (<60), moderate (<80), acceptable day counts]. */
    private static double[] score(StubServer s, Map<String, Object> e, Long from, Long to, List<Object> detail) {
        double[] r = new double[2 + KINDS.length * 3];
        Object days = map(s.data().get("safety")) == null ? null : map(s.data().get("safety")).get(String.valueOf(e.get("employeeId")));
        double weighted = 0;
        if (days != null) for (Object o : (List<?>) days) {
            Map<String, Object> d = map(o);
            long day = FieldService.day(s, m("d", d.get("d"), "m", 0L), "m");
            if (from != null && day < from || to != null && day > to) continue;
            double total = 0;
            Map<String, Object> f = m();
            for (int k = 0; k < KINDS.length; k++) {
                double v = dbl(d, KINDS[k]);
                total += v / KINDS.length;
                f.put(KINDS[k] + "Score", lng(d, KINDS[k]));
                r[v < 60 ? 2 + k * 3 : v < 80 ? 3 + k * 3 : 4 + k * 3]++;
            }
            f.put("totalScore", round(total));
            f.put("distance", dbl(d, "dist"));
            weighted += total * dbl(d, "dist");
            r[1] += dbl(d, "dist");
            if (detail != null) detail.add(m("uptdDt", FieldService.fmt("yyyy-MM-dd'T'HH:mm:ss'Z'", day, true), "fields", f));
        }
        r[0] = r[1] == 0 ? 0 : weighted / r[1];
        return r;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
