// Stand-in for Google Analytics v3's MapBuilder: the parameters of one hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {
    private final Map<String, String> params = new HashMap<>();

    private MapBuilder set(String key, Object value) {
        if (value != null) {
            params.put(key, value.toString());
        }
        return this;
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label).set("&ev", value);
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
