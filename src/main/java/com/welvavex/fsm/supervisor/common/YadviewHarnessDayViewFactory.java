/*
 * Day view factory that keeps the library's default behaviour but supplies
 * AlternateDayViewRenderer as the renderer of its day views.
 */
package com.welvavex.fsm.supervisor.common;

import android.app.Activity;
import android.widget.ViewSwitcher;

import com.google.code.yadview.DayViewRenderer;
import com.google.code.yadview.DayViewResources;
import com.google.code.yadview.EventResource;
import com.google.code.yadview.impl.DefaultDayViewFactory;

/** Day views of the performance report, drawn by AlternateDayViewRenderer. */
public class YadviewHarnessDayViewFactory extends DefaultDayViewFactory {

    public YadviewHarnessDayViewFactory(ViewSwitcher switcher, EventResource eventResource, Activity activity) {
        super(switcher, eventResource, activity);
    }

    @Override
    protected DayViewRenderer createRenderer(DayViewResources res) {
        // The resources the base factory passes in go unchanged to the alternate renderer.
        return new AlternateDayViewRenderer(res);
    }
}
