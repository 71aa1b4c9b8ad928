package com.welvavex.fsm.fieldmaster.service;

import android.content.Context;

/** Holds the application context that the Application sets in attachBaseContext and onCreate. */
public class ApplicationContextProvider {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context newContext) {
        context = newContext;
    }
}
