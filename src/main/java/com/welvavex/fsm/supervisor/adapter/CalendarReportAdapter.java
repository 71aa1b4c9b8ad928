/*
 * Feeds a view pager one page per inner list of report events, built by
 * CalendarReportFragment.init from the page index and that page's events.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welvavex.fsm.supervisor.activity.ReportEvent;
import com.welvavex.fsm.supervisor.fragment.CalendarReportFragment;

import java.util.ArrayList;

/**
 * 
 * Custom adapter for Calendar report
 *
 */
public class CalendarReportAdapter extends FragmentStatePagerAdapter {
	FragmentManager mFragmentManager;
	private ArrayList<ArrayList<ReportEvent>> reportEvents = null;

	public CalendarReportAdapter(FragmentManager fragmentManager,
			ArrayList<ArrayList<ReportEvent>> events) {
		super(fragmentManager);
		this.mFragmentManager = fragmentManager;
		reportEvents = events;
	}

	@Override
	public int getCount() {
		return reportEvents.size();
	}

	@Override
	public Fragment getItem(int position) {
		return CalendarReportFragment.init(position,
				reportEvents.get(position));
	}

}
