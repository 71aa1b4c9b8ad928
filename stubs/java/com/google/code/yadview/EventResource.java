// Stands in for yadview's EventResource: where a day view gets its events.
package com.google.code.yadview;

import java.util.List;

public interface EventResource {
    List<Event> get(int startJulianDay, int numDays, Predicate predicate);

    int getEventAccessLevel(Event event);
}
