package com.welvavex.fsm.fieldmaster.service;

import android.content.Context;

/** Holds the application context that the Application sets in attachBaseContext and onCreate. */
public class ApplicationContextProvider {
    private static volatile Context context;

    /** Before any setContext (an Application other than the app's, as in tests), the process's current Application. */
    public static Context getContext() {
        if (context != null) return context;
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void setContext(Context newContext) {
        context = newContext;
    }
}
