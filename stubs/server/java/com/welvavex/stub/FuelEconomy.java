// Stand-in for the company's field-service server: the fuel economy (mpg) of the driver-safety metrics, from the seeded days' "mpg".
package com.welvavex.stub;

import static com.welvavex.stub.StubServer.dbl;
import static com.welvavex.stub.StubServer.lst;
import static com.welvavex.stub.StubServer.m;
import static com.welvavex.stub.StubServer.map;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FuelEconomy {
    private FuelEconomy() {
    }

    /** Each day gets its seeded mpg (0 when none), the summary the miles driven over the gallons used. */
    static Map<String, Object> add(StubServer s, Map<String, Object> reply) {
        Map<String, Object> seed = map(s.data().get("safety"));
        for (Map<String, Object> e : lst(reply, "employees")) {
            Map<String, Double> mpg = new HashMap<>();
            Object days = seed == null ? null : seed.get(String.valueOf(e.get("empId")));
            if (days != null) for (Object o : (List<?>) days) {
                Map<String, Object> d = map(o);
                long day = FieldService.day(s, m("d", d.get("d"), "m", 0L), "m");
                mpg.put(FieldService.fmt("yyyy-MM-dd'T'HH:mm:ss'Z'", day, true), dbl(d, "mpg"));
            }
            Map<String, Object> safety = map(map(e.get("metrics")).get("driverSafety"));
            double miles = 0, gallons = 0;
            for (Map<String, Object> d : lst(safety, "detail")) {
                Double v = mpg.get(String.valueOf(d.get("uptdDt")));
                Map<String, Object> f = map(d.get("fields"));
                f.put("fuelEconomy", v == null ? 0.0 : v);
                if (v != null && v > 0) {
                    miles += dbl(f, "distance");
                    gallons += dbl(f, "distance") / v;
                }
            }
            map(map(safety.get("summary")).get("fields")).put("fuelEconomy", gallons == 0 ? 0.0 : Math.round(miles / gallons * 10) / 10.0);
        }
        return reply;
    }
}
