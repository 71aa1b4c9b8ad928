// Stands in for yadview's DefaultDayViewFactory: makes the DayViews of a ViewSwitcher, sharing one EventLoader.
package com.google.code.yadview.impl;

import android.app.Activity;
import android.view.View;
import android.widget.ViewSwitcher;

import com.google.code.yadview.DayView;
import com.google.code.yadview.DayViewRenderer;
import com.google.code.yadview.DayViewResources;
import com.google.code.yadview.EventLoader;
import com.google.code.yadview.EventResource;

public class DefaultDayViewFactory implements ViewSwitcher.ViewFactory {
    private final Activity activity;
    private final EventLoader eventLoader;

    /** The stand-in does not swipe between days, so the switcher is only the views' parent. */
    public DefaultDayViewFactory(ViewSwitcher switcher, EventResource eventResource, Activity activity) {
        this.activity = activity;
        eventLoader = new EventLoader(eventResource);
    }

    public EventLoader getEventLoader() {
        return eventLoader;
    }

    /** Subclasses give their own renderer here. */
    protected DayViewRenderer createRenderer(DayViewResources resources) {
        return new DefaultDayViewRenderer(resources);
    }

    @Override
    public View makeView() {
        DayViewResources resources = new DayViewResources(activity);
        return new DayView(activity, eventLoader, createRenderer(resources), resources);
    }
}
