package com.welvavex.fsm.fieldmaster.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;

/**
 * Runs the IServiceProvider named by PROVIDER_EXTRA on the request bundle and broadcasts that
 * bundle, with any error under EXCEPTION_RESULT_EXTRA, on RESULT_ACTION_EXTRA inside this app.
 */
public class ProcessorService extends IntentService {

    public ProcessorService() {
        super("ProcessorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String error;
        try {
            IServiceProvider provider = (IServiceProvider) Class.forName(bundle.getString("PROVIDER_EXTRA"))
                    .getDeclaredConstructor().newInstance();
            error = provider.RunTask(bundle.getInt("METHOD_EXTRA"), bundle);
        } catch (Throwable t) {
            Throwable cause = t instanceof InvocationTargetException && t.getCause() != null ? t.getCause() : t;
            cause.printStackTrace();
            error = cause.getMessage() != null ? cause.getMessage() : "ERR_SYSTEM_RETRY";
        }
        if (error != null && bundle.get("EXCEPTION_RESULT_EXTRA") == null) {
            bundle.putString("EXCEPTION_RESULT_EXTRA", error);
        }
        String action = bundle.getString("RESULT_ACTION_EXTRA");
        if (action != null) {
            sendBroadcast(new Intent(action).putExtras(bundle).setPackage(getPackageName()));
        }
    }
}
