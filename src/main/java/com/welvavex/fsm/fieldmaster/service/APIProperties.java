package com.welvavex.fsm.fieldmaster.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Process-wide configuration values, such as SERVICE_CONFIG loaded from res/raw/services. */
public class APIProperties {
    private static final APIProperties INSTANCE = new APIProperties();
    private final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());

    public static APIProperties getInstance() {
        return INSTANCE;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
