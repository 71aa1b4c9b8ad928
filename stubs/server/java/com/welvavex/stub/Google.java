// Stand-in for Google's geocode and places web services (maps.google.com / maps.googleapis.com), answered from the gazetteer in data.json.
package com.welvavex.stub;

import static com.welvavex.stub.StubServer.dbl;
import static com.welvavex.stub.StubServer.json;
import static com.welvavex.stub.StubServer.m;
import static com.welvavex.stub.StubServer.str;

import com.welvavex.stub.StubServer.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Google {
    private Google() {
    }

    /**
     * No key parameter is read or checked here, whereas Google's web services refuse a request
     * that lacks a valid API key with status REQUEST_DENIED.
     */
    static Reply handle(StubServer s, String path, Map<String, String> q) {
        List<Object> out = new ArrayList<>();
        // Reverse geocoding by latlng answers with at most one result, the nearest gazetteer entry
        // within 5 km. Google's geocoder usually returns several results for one point, ranging
        // from the street address up to the country.
        if (path.equals("/maps/api/geocode/json")) {
            if (q.get("latlng") != null) {
                String[] ll = q.get("latlng").split(",");
                Map<String, Object> g = nearest(s, Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
                if (g != null) out.add(result(g));
            } else {
                for (Map<String, Object> g : matches(s, q.get("address"), true)) out.add(result(g));
            }
            return json(200, m("results", out, "status", out.isEmpty() ? "ZERO_RESULTS" : "OK"));
        }
        if (path.equals("/maps/api/place/autocomplete/json")) {
            for (Map<String, Object> g : matches(s, q.get("input"), false))
                out.add(m("description", g.get("name") + ", " + g.get("route") + ", " + g.get("city") + ", " + g.get("stateCode") + ", " + g.get("country"),
                        "id", Integer.toHexString(str(g, "placeId").hashCode()), "place_id", g.get("placeId"), "reference", "ref-" + g.get("placeId"),
                        "types", List.of("geocode")));
            return json(200, m("predictions", out, "status", out.isEmpty() ? "ZERO_RESULTS" : "OK"));
        }
        if (path.equals("/maps/api/place/details/json")) {
            String id = q.get("placeid") != null ? q.get("placeid") : q.get("reference") == null ? "" : q.get("reference").replaceFirst("^ref-", "");
            Map<String, Object> g = FieldService.find(s.list("gazetteer"), "placeId", id);
            if (g == null) return json(200, m("status", "NOT_FOUND"));
            Map<String, Object> r = result(g);
            r.put("name", g.get("name"));
            r.put("reference", "ref-" + g.get("placeId"));
            return json(200, m("result", r, "status", "OK"));
        }
        return json(404, m("status", "INVALID_REQUEST"));
    }

    /** The gazetteer entry nearest the point within 5 km, or null: a geocoder has no street address far from every known place. */
    static Map<String, Object> nearest(StubServer s, double lat, double lon) {
        Map<String, Object> best = null;
        double bestD = 5;
        for (Map<String, Object> g : s.list("gazetteer")) {
            double d = FieldService.distance(lat, lon, dbl(g, "lat"), dbl(g, "lon"), 1);
            if (d < bestD) {
                bestD = d;
                best = g;
            }
        }
        return best;
    }

    /** Entries holding every word of the text; with loose, else the best entry holding at least half of them. */
    private static List<Map<String, Object>> matches(StubServer s, String text, boolean loose) {
        List<Map<String, Object>> r = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) return r;
        String[] words = text.toLowerCase().trim().split("[\\s,]+");
        Map<String, Object> best = null;
        int bestScore = 0;
        for (Map<String, Object> g : s.list("gazetteer")) {
            String all = (g.get("name") + " " + g.get("street") + " " + g.get("route") + " " + g.get("neighborhood") + " " + g.get("city")
                    + " " + g.get("stateCode") + " " + g.get("postalCode")).toLowerCase();
            int score = 0;
            for (String w : words) if (all.contains(w)) score++;
            if (score == words.length) r.add(g);
            if (score > bestScore) {
                bestScore = score;
                best = g;
            }
        }
        if (r.isEmpty() && loose && bestScore * 2 >= words.length) r.add(best);
        return r;
    }

    private static Map<String, Object> result(Map<String, Object> g) {
        List<Object> parts = new ArrayList<>();
        parts.add(part(g.get("number"), g.get("number"), "street_number"));
        parts.add(part(g.get("route"), g.get("route"), "route"));
        parts.add(part(g.get("city"), g.get("city"), "locality"));
        parts.add(part(g.get("county"), g.get("county"), "administrative_area_level_2"));
        parts.add(part(g.get("state"), g.get("stateCode"), "administrative_area_level_1"));
        parts.add(part(g.get("country"), g.get("countryCode"), "country"));
        parts.add(part(g.get("postalCode"), g.get("postalCode"), "postal_code"));
        // Every result reports location_type ROOFTOP and the single type street_address. Google
        // sets these per result, for example APPROXIMATE and locality for a city.
        return m("address_components", parts,
                "formatted_address", g.get("street") + ", " + g.get("city") + ", " + g.get("stateCode") + " " + g.get("postalCode") + ", " + g.get("country"),
                "geometry", m("location", m("lat", dbl(g, "lat"), "lng", dbl(g, "lon")), "location_type", "ROOFTOP"),
                "place_id", g.get("placeId"), "types", List.of("street_address"));
    }

    private static Map<String, Object> part(Object longName, Object shortName, String type) {
        return m("long_name", longName, "short_name", shortName, "types", List.of(type, "political"));
    }
}
