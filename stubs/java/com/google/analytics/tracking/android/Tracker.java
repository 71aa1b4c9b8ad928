// Stand-in for Google Analytics v3's Tracker.
package com.google.analytics.tracking.android;

import java.util.Map;

public interface Tracker {
    void send(Map<String, String> params);
}
