/*
 * Shows a list of ReportEvent items taken from the fragment arguments, or a no-data screen. init
 * stores the list in a Bundle, and onCreate reads it back, using an empty list when there are no
 * arguments. onCreateView picks the layout: no events gives the plain no-data layout. A first
 * event whose task name equals string resource TS_1014 gives the no-data layout with
 * leave_mainText. Anything else gives a list backed by CustomAdapter.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.ReportEvent;
import com.welvavex.fsm.supervisor.adapter.CustomAdapter;

import java.util.ArrayList;

/**
 * Fragment that loads Crew Report
 */
public class ReportListFragment extends Fragment {

	private static final String TAG = "ReportListFragment";
	private static final String REPORT_EVENTS = "report_events";
	ArrayList<ReportEvent> reportEvents = null;
	Context context;

	/**
	 * Pass the events through this factory so they travel in the arguments Bundle, which is kept
	 * when the fragment is re-created.
	 */
	public static ReportListFragment init(ArrayList<ReportEvent> reportEvents) {
		ReportListFragment mListFragment = new ReportListFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(REPORT_EVENTS, reportEvents);
		mListFragment.setArguments(args);
		return mListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reportEvents = getArguments() != null ? getArguments().getParcelableArrayList(REPORT_EVENTS) : new ArrayList<ReportEvent>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/**
		 * Inflate xml and do UI activity here
		 */
		View view = null;
		context = getActivity();
		if(reportEvents.size()!=0)
		{
			String taskName1 = context.getString(R.string.TS_1014);
			String taskname2 = reportEvents.get(0).getTaskName();
			// Only the first event's name is compared. If it matches, the message replaces the
			// whole list, even when later events differ.
			if(taskname2.equals(taskName1)) 
			{
				// Inflated with no parent, so the layout parameters of the XML root are not
				// applied.
				view = inflater.inflate(R.layout.nodata, null);
				TextView mainText = (TextView)view.findViewById(R.id.nodatamainText);
				mainText.setText(context.getString(R.string.leave_mainText));
			}
			else
			{
				view = inflater.inflate(R.layout.geomanagertimelinefragment, null);
				ListView lv = (ListView)view.findViewById(R.id.list);
			    
				CustomAdapter adapt = new CustomAdapter (inflater, reportEvents, context.getResources());
				lv.setAdapter(adapt);
			}
			
		}
		else
		{
			view = inflater.inflate(R.layout.nodata, null);
		}
				
		return view;
	}
}
