package com.welvavex.fsm.supervisor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Does the Android host's part that Robolectric only records: runs started services, delivers broadcasts. */
public final class Host {
    private static int startId;

    private Host() {
    }

    /** Runs every recorded service start (and the starts they record in turn), then idles the main looper. */
    public static int runStartedServices() {
        int count = 0;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; count++) {
            runService(intent);
            idle();
        }
        idle();
        return count;
    }

    /** An IntentService runs onCreate, onHandleIntent (on this thread) and onDestroy; any other service onCreate and onStartCommand. */
    public static void runService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            if (controller.get() instanceof IntentService) {
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(controller.get(), intent);
                controller.destroy();
            } else {
                controller.startCommand(0, ++startId);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs everything due on the main looper, such as broadcast deliveries. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
