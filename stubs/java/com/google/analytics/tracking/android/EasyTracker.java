// Stand-in for Google Analytics v3's EasyTracker (analytics service): hits go nowhere.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

public final class EasyTracker implements Tracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public void send(Map<String, String> params) {
    }
}
