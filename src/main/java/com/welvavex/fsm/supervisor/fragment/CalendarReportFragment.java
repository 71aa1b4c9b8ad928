/*
 * Builds seven calendar day views and shows one of them, or a no-data layout, for a list of report
 * entries. The views cover the six days before today and today. Each view reads its events back
 * from this fragment, whose get method turns every report entry into a timed event on the
 * requested day and sorts the events by start time. The init arguments choose which day is shown
 * and supply the entries. onResume and onPause start and stop the background event loader of only
 * the factory held in mViewFactory.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.code.yadview.DayView;
import com.google.code.yadview.Event;
import com.google.code.yadview.EventResource;
import com.google.code.yadview.Predicate;
import com.google.code.yadview.impl.DefaultDayViewFactory;
import com.google.common.collect.Lists;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.ReportEvent;
import com.welvavex.fsm.supervisor.common.YadviewHarnessDayViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarReportFragment extends Fragment implements EventResource {

    /**
     * Defines the TAG for logging.
     */
    private static final String TAG = CalendarReportFragment.class
	    .getSimpleName();

    DefaultDayViewFactory mViewFactory;
    /**
     * Parallel lists: index k holds the view and factory built for (6 - k) days before now, so
     * index 0 is six days ago and index 6 is today.
     */
    ArrayList<DayView> dayViewArrList;
    ArrayList<DefaultDayViewFactory> dayViewFactoryList;
    Context context;
    ArrayList<ReportEvent> reportEvents = null;

    private static final String POSITION = "position";
    private static final String REPORT_EVENTS = "report_events";

    /**
     * Index into dayViewArrList and dayViewFactoryList; with no arguments it stays 1, the day five
     * days ago.
     */
    int position = 1;

    /**
     * Puts the index and entries into the arguments Bundle rather than into fields, so the
     * framework restores them when it re-creates the fragment.
     */
    public static CalendarReportFragment init(int val,
	    ArrayList<ReportEvent> reportEvents) {
	CalendarReportFragment calFragment = new CalendarReportFragment();

	// Supply pos input as an argument.
	Bundle args = new Bundle();
	args.putInt(POSITION, val);
	args.putParcelableArrayList(REPORT_EVENTS, reportEvents);
	calFragment.setArguments(args);

	return calFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	initializeYardViewComponents();
	position = getArguments() != null ? getArguments().getInt(POSITION) : 1;
	reportEvents = (getArguments() != null ? getArguments()
		.getParcelableArrayList(REPORT_EVENTS)
		: new ArrayList<ReportEvent>());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
	    final ViewGroup container, final Bundle savedInstanceState) {

	this.context = getActivity();
	View view = null;
	// Only the first entry is checked: if its task name equals the TS_1014 string, the whole page
	// shows the leave message, whatever the other entries are.
	if (reportEvents.size() != 0) {
	    // a leave entry shows the leave message instead of the day view
	    if (reportEvents.get(0).getTaskName()
		    .equals(this.context.getString(R.string.TS_1014))) {
		view = inflater.inflate(R.layout.nodata, null);
		TextView header = (TextView) view
			.findViewById(R.id.nodatamainText);
		header.setText((this.context.getString(R.string.leave_mainText)));
	    } else {
		view = dayViewArrList.get(position);
		// onResume starts and onPause stops the loader of the shown day.
		mViewFactory = dayViewFactoryList.get(position);
	    }
	} else {
	    view = inflater.inflate(R.layout.nodata, null);
	}
	// to handle back press while focus on YadView
	view.setFocusableInTouchMode(true);
	view.setOnKeyListener(new View.OnKeyListener() {
	    @Override
	    public boolean onKey(final View v, final int keyCode,
		    final KeyEvent event) {
		// Back is consumed and forwarded to the activity; any other key returns false so normal
		// handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    getActivity().onBackPressed();
		    return true;
		}
		return false;
	    }
	});
	return view;
    }

    private void initializeYardViewComponents() {
	final int CALENDAR_CIRCLE_COLOR_RADIUS = 10;
	final int EVENET_ITEM_MARGIN = 5;
	final int EVENET_ITEM_RADIUS = 5;
	ViewSwitcher mSwitcher;
	Time curTime;

	final int VISIBLE_DAY_VIEW = 6;

	dayViewArrList = new ArrayList<DayView>();
	dayViewFactoryList = new ArrayList<DefaultDayViewFactory>();

	// Runs with i = 6, 5, …, 0, so the oldest day is added first. For example, i = 6 selects the
	// day 518,400,000 ms (six days) before now, and i = 0 selects today.
	for (int i = VISIBLE_DAY_VIEW; i >= 0; i--) {
	    // ViewSwitcher will contain the current and next view. Each
	    // view is represented by a DayView, and is rendered into the
	    // ViewSwitcher.
	    mSwitcher = new ViewSwitcher(getActivity());

	    // After the loop, mViewFactory is the factory of the last view built (today). onCreateView
	    // may switch it to the shown day; onResume and onPause start and stop only that one's loader.
	    mViewFactory = new YadviewHarnessDayViewFactory(
		    (ViewSwitcher) mSwitcher, this, getActivity());

	    curTime = new Time();

	    mSwitcher.setFactory(mViewFactory);
	    ((DayView) mSwitcher.getCurrentView()).switchViews(true,
		    CALENDAR_CIRCLE_COLOR_RADIUS, EVENET_ITEM_MARGIN,
		    EVENET_ITEM_RADIUS);

	    DayView tempView = (DayView) mSwitcher.getCurrentView();

	    curTime.set(System.currentTimeMillis() - (i * 24 * 60 * 60
		    * 1000));
	    tempView.setSelected(curTime, false, false);

	    // Drops any cached events and reloads them, so the new view asks this fragment's get for
	    // its day.
	    tempView.clearCachedEvents();
	    tempView.reloadEvents();

	    dayViewArrList.add(tempView);
	    dayViewFactoryList.add((DefaultDayViewFactory) mViewFactory);

	    // Detaches the DayView from its switcher. A view can have only one parent, and
	    // onCreateView returns this view as the fragment's root.
	    mSwitcher.removeAllViews();
	}

    }

    @Override
    public void onResume() {
	super.onResume();
	mViewFactory.getEventLoader().startBackgroundThread();
    }

    @Override
    public void onPause() {
	super.onPause();

	mViewFactory.getEventLoader().stopBackgroundThread();
    }

    @Override
    public List<Event> get(final int startDay, final int numDays,
	    final Predicate predicate) {
	// Every entry is placed on startDay, whatever its own date, and numDays and predicate are not
	// used. Start and end are kept as minutes since midnight and also as epoch millis.
	final List<Event> events = Lists.newArrayList();
	try {
	    ArrayList<ReportEvent> eventArr = reportEvents;

	    Event event;

	    if (eventArr.size() != 0) {
		for (int i = 0; i < eventArr.size(); i++) {
		    event = new Event();
		    event.setAllDay(false);
		    event.setEndDay(startDay);
		    event.setId(1);

		    Date endTime = eventArr.get(i).getEndTime();

		    if (endTime != null) {
			// Minutes since midnight, e.g. 14:45 gives 14 * 60 + 45 = 885.
			event.setEndTime(endTime.getHours() * 60
				+ endTime.getMinutes());
		    }
		    event.setStartDay(startDay);
		    event.setStartTime(eventArr.get(i).getStartTime().getHours()
			    * 60 + eventArr.get(i).getStartTime().getMinutes());
		    event.setColor(eventArr.get(i).getColor());

		    Time tmpTime = new Time();
		    tmpTime.setJulianDay(startDay);
		    tmpTime.hour = eventArr.get(i).getStartTime().getHours();
		    // The remainder recovers the minutes, e.g. 885 % 60 = 45.
		    tmpTime.minute = event.getStartTime() % 60;
		    event.setStartMillis(tmpTime.toMillis(false));

		    // With no end time, tmpTime keeps the start hour, and the minute comes from whatever
		    // end time the Event already holds.
		    if (endTime != null) {
			tmpTime.hour = endTime.getHours();
		    }
		    tmpTime.minute = event.getEndTime() % 60;
		    event.setEndMillis(tmpTime.toMillis(false));
		    event.setTitle(eventArr.get(i).getTaskName());

		    events.add(event);
		}
	    } else {
		// With no entries, a single dark placeholder titled "No Event" spans midnight to midnight
		// of the day.
		event = new Event();
		event.setAllDay(false);
		event.setEndDay(startDay);
		event.setId(1);
		event.setEndTime(0);
		event.setStartDay(startDay);
		event.setStartTime(0);
		event.setColor(Color.parseColor("#292929"));

		Time tmpTime = new Time();
		tmpTime.setJulianDay(startDay);
		tmpTime.hour = 0;
		tmpTime.minute = event.getStartTime() % 60;
		event.setStartMillis(tmpTime.toMillis(false));
		tmpTime.hour = 0;
		tmpTime.minute = event.getEndTime() % 60;
		event.setEndMillis(tmpTime.toMillis(false));
		event.setTitle("No Event");

		events.add(event);
	    }

	    // The comparator only tests the sign of the long difference, so it avoids the overflow
	    // that casting that difference to int could cause.
	    Collections.sort(events, new Comparator<Event>() {
		@Override
		public int compare(final Event lhs, final Event rhs) {
		    long millis = (lhs.getStartMillis() - rhs.getStartMillis());
		    if (millis < 0) {
			return -1;
		    } else if (millis > 0) {
			return 1;
		    }
		    return 0;
		}
	    });

	} catch (Exception e) {
	    // The exception is only printed. The caller gets the events added before the failure,
	    // which are unsorted if the failure came before the sort.
	    e.printStackTrace();
	}

	return events;
    }

    @Override
    public int getEventAccessLevel(final Event arg0) {
	// Every event gets access level 0.
	return 0;
    }

}
