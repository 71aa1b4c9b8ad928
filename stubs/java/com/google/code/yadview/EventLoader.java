// Stands in for yadview's EventLoader: asks the EventResource for a day's events; loads asked for while stopped wait for start.
package com.google.code.yadview;

import java.util.ArrayList;
import java.util.List;

/** The stand-in loads on the calling thread, so a started loader hands the events over at once. */
public class EventLoader {
    public interface Callback {
        void onLoaded(List<Event> events);
    }

    private final EventResource resource;
    private final List<Runnable> pending = new ArrayList<Runnable>();
    private boolean started;

    public EventLoader(EventResource resource) {
        this.resource = resource;
    }

    public void loadEventsInBackground(final int startJulianDay, final int numDays, final Callback callback) {
        Runnable load = () -> callback.onLoaded(resource.get(startJulianDay, numDays, null));
        if (started) load.run();
        else pending.add(load);
    }

    public void startBackgroundThread() {
        started = true;
        List<Runnable> loads = new ArrayList<Runnable>(pending);
        pending.clear();
        for (Runnable r : loads) r.run();
    }

    public void stopBackgroundThread() {
        started = false;
    }
}
