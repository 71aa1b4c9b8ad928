/*
 * Pages through groups of report events, one page per inner list of ReportEvent; the pager asks
 * getItem for a page's fragment, and ReportListFragment.init builds it from that group. The outer
 * list is held by reference, so its size sets the page count.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welvavex.fsm.supervisor.activity.ReportEvent;
import com.welvavex.fsm.supervisor.fragment.ReportListFragment;

import java.util.ArrayList;

public class PerformanceReportAdapter extends FragmentStatePagerAdapter {
	FragmentManager  mFragmentManager = null;
	private ArrayList<ArrayList<ReportEvent>> reportEvents =null;
	
	public PerformanceReportAdapter(FragmentManager fm,ArrayList<ArrayList<ReportEvent>> events) {
		super(fm);
		mFragmentManager =fm;
		reportEvents = events;
	}
	@Override
	public int getCount() {
		 return reportEvents.size();
	}
	@Override
	public Fragment getItem(int position) {
		return ReportListFragment.init(reportEvents.get(position));
	}
}
