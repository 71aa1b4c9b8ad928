/*
 * Lists exception alerts grouped by type in an expandable list and reports a tapped alert to the
 * host activity. The alerts come from the arguments in onCreateView. loadAlertsInListView builds
 * the type headers, sorted ignoring case, and for each type a child list with the newest first,
 * then hands both to the adapter. alertList keeps the same group and child order as the adapter,
 * which lets the child-click handler index it by groupPosition and childPosition.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.adapter.ExceptionListArrayAdapter;
import com.welvavex.fsm.supervisor.listener.IAlertsListFragmentInterface;
import com.welvavex.supervisor.employee.db.ExceptionAlert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlertsListFragment extends Fragment {

	ExpandableListView mListView = null;

	TextView mErrorText;

	private View view;

	private static String ALERT_LIST = "alert_list";
	
	private IAlertsListFragmentInterface mListener;

	ExceptionListArrayAdapter mAuditListAdapter;

	ArrayList<ExceptionAlert> totalAlertList;

	/**
	 * alertList.get(i) holds the alerts whose type equals the i-th header passed to the adapter.
	 */
	ArrayList<ArrayList<ExceptionAlert>> alertList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (IAlertsListFragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IAuditListFragmentInterface");
		}
	}
	
	public static AlertsListFragment init(
			ArrayList<ExceptionAlert> totalAlertList) {
		AlertsListFragment alertsListFragment = new AlertsListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(ALERT_LIST, totalAlertList);
		alertsListFragment.setArguments(bundle);
		return alertsListFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_alert_list, container, false);
		// A missing bundle falls back to an empty list, which leads to the no-results text.
		totalAlertList  = getArguments() != null ? getArguments()
			.getParcelableArrayList(ALERT_LIST) : new ArrayList<ExceptionAlert>();
		mListView = (ExpandableListView) view.findViewById(R.id.alert__list);
		mErrorText = (TextView) view.findViewById(R.id.alert_no_results);

		mAuditListAdapter = new ExceptionListArrayAdapter(
				ApplicationContextProvider.getContext(), mListView);
		mListView.setAdapter(mAuditListAdapter);
		// Passing null removes the list's default expand/collapse indicator.
		mListView.setGroupIndicator(null);

		mListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Relies on alertList matching the adapter's order; it is only built when
						// there is at least one alert, so clicks are only possible then.
						final ExceptionAlert exceptionAlert = alertList.get(groupPosition)
								.get(childPosition);
						mListener.loadAlertDetailsFragment(exceptionAlert);
						// Returning false leaves the click unmarked as handled.
						return false;
					}
				});
		loadAlertsInListView();

		return view;
	}

	private void loadAlertsInListView() {
		if (totalAlertList != null && totalAlertList.size() > 0) {
			mErrorText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			ArrayList<String> alertTypes = new ArrayList<String>();
			for (ExceptionAlert alert : totalAlertList) {
				String alertType = alert.getType();
				// contains uses equals, so types that differ only in case, such as "Speed" and
				// "speed", become separate groups even though the sort below ignores case.
				if (!alertTypes.contains(alertType)) {
					alertTypes.add(alertType);
				}
			}
			// sort alertTypes
			Collections.sort(alertTypes, new Comparator<String>() {
				@Override
				public int compare(final String object1, final String object2) {
					return object1.compareToIgnoreCase(object2);
				}

			});
			alertList = new ArrayList<ArrayList<ExceptionAlert>>();
			for (String alertType : alertTypes) {
				ArrayList<ExceptionAlert> list = new ArrayList<ExceptionAlert>();
				for (ExceptionAlert exAlert : totalAlertList) {
					if (exAlert.getType().equals(alertType)) {
						list.add(exAlert);
					}
				}
				// sort list based on timestamp 
				Collections.sort(list, new Comparator<ExceptionAlert>() {
					@Override
					public int compare(final ExceptionAlert object1, final ExceptionAlert object2) {
						// Newest first: with timestamps 5 and 9, object2.compareTo(object1) is
						// positive, so the 9 sorts ahead. A null timestamp sorts after any
						// non-null one, and two nulls compare equal.
						if (object1.getTimestamp() != null && object2.getTimestamp() != null) {
							return (object2.getTimestamp().compareTo(object1.getTimestamp()));	
						}
						if (object1.getTimestamp() != null) {
							return -1;
						}
						if (object2.getTimestamp() != null) {
							return 1;
						}
						return 0;
					}
				});
				alertList.add(list);
			}
			mAuditListAdapter.setAdapterData(alertList,
					alertTypes);
			mAuditListAdapter.notifyDataSetChanged();
		}
		else {
			// Null or empty input hides the list and shows the no-results text; the adapter keeps
			// whatever data it had.
			mErrorText.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
}
