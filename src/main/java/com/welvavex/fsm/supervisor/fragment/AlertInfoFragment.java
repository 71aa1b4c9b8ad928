/*
 * Shows the details of one exception alert handed in through the fragment arguments, together with
 * a one-row swipe list for the related employee. onAttach keeps the host activity as an
 * IAlertsInfoFragmentInterface, onCreate reads the alert, and onCreateView fills the text fields
 * from it, builds the list with a null placeholder row, then asks the host through
 * setUpEmployeeDetInFragment to supply the employee. The employee arrives through
 * loadEmployeeDetails, which swaps the adapter's single row and refreshes it. onAttach must run
 * before onCreateView, because the view setup calls the stored listener.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.adapter.AlertsListAdapter;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.listener.AlertsInfoListener;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.ExceptionAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlertInfoFragment extends Fragment implements
		AlertsInfoListener {

	public static final String EMPLOYEE_DATA = "employee_data";
	/**
	 * Bundle key under which init stores the alert parcel and onCreate reads it back.
	 */
	private static final String EXCEPTION_ALERT = "exception_alert";
	private IAlertsInfoFragmentInterface mListener;
	private View view;
	private Employee employee;
	private ExceptionAlert exceptionAlert;
	SwipeListView swipelistview;
	AlertsListAdapter adapter;
	private TextView tvAlertType = null;
	private TextView tvAlertName = null;
	private TextView tvAlertTime = null;
	private TextView tvAlertValue = null;
	private TextView tvAlertLocation = null;
	private TextView tvAlertCriteria = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Casting here makes a host without the callback fail at attach time, with a message
			// naming the activity, rather than later inside onCreateView.
			mListener = (IAlertsInfoFragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IAlertsInfoFragmentInterface");
		}
	}
	
	/**
	 * Use this instead of the constructor: the alert goes into the arguments bundle, so it is
	 * still there when the framework recreates the fragment.
	 */
	public static AlertInfoFragment init(ExceptionAlert exceptionAlert) {
		AlertInfoFragment alertInfoFragment = new AlertInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXCEPTION_ALERT, exceptionAlert);
		alertInfoFragment.setArguments(bundle);
		return alertInfoFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments an empty ExceptionAlert is used, so setAlertDetails still has an
		// object to read.
		exceptionAlert = getArguments() != null ? 
				(ExceptionAlert) getArguments().getParcelable(EXCEPTION_ALERT)
				: new ExceptionAlert();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_alert_info, container, false);
		FontHelper.applyLightFont(getActivity(), view);
		swipelistview =  (SwipeListView) view.findViewById(R.id.alert_info_swipe_lv_list);

		tvAlertType = (TextView) view.findViewById(R.id.tv_alert_type_value);
		tvAlertName = (TextView) view.findViewById(R.id.tv_alert_name);
		tvAlertTime = (TextView) view.findViewById(R.id.tv_alert_time_value);
		tvAlertValue = (TextView) view.findViewById(R.id.tv_alert_value_value);
		tvAlertLocation = (TextView) view.findViewById(R.id.tv_alert_location_value);
		tvAlertCriteria = (TextView) view.findViewById(R.id.tv_alert_criteria_value);
		
		// Must come after the findViewById calls above, since setAlertDetails writes into these
		// fields.
		setAlertDetails();
		// Swaps the row's chevron icon as it is swiped, a right arrow once opened and a left arrow
		// once closed.
		swipelistview.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				super.onOpened(position, toRight);
				ImageView chevron = (ImageView) swipelistview.getListItemView(0).findViewById(R.id.chevron);
				chevron.setImageResource(R.drawable.ic_white_arrow_right);
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				super.onClosed(position, fromRight);
				ImageView chevron = (ImageView) swipelistview.getListItemView(position).findViewById(R.id.chevron);
				chevron.setImageResource(R.drawable.ic_white_arrow_left);
			}

		});
		// A single null entry gives the list one row before any employee is known;
		// loadEmployeeDetails later replaces it with a one-element list holding the real employee.
		List<Employee> employees = new ArrayList<Employee>();
		employees.add(null);
		adapter = new AlertsListAdapter(getActivity(), R.layout.alert_info_list_view_row,employees);
		swipelistview.setAdapter(adapter);
		// Requested only after the adapter exists, so an immediate reply through
		// loadEmployeeDetails finds a non-null adapter and refreshes the row.
		mListener.setUpEmployeeDetInFragment();
		
		return view;
	}
	
	/**
	 * Loads Employeedetails..
	 */
	@Override
	public void loadEmployeeDetails(Employee emp) {
		// The employee is stored even if the view is not built yet; in that case the adapter check
		// below skips the refresh.
		employee = emp;
		List<Employee> employees = new ArrayList<Employee>();
		employees.add(employee);
		if (adapter != null) {
			adapter.setAdapterInfo(employees);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void setAlertDetails() {
		tvAlertType.setText(exceptionAlert.getType());
		tvAlertName.setText(exceptionAlert.getName());
		tvAlertValue.setText(exceptionAlert.getValue());
		tvAlertLocation.setText(exceptionAlert.getLocation());
		String criteria = exceptionAlert.getCriteria();
		// Speed alerts are picked either by alert id 1 or by a type equal to the localised speed
		// string; String.replace then swaps every occurrence of the speed string in the criteria
		// text for the max-speed string.
		if (exceptionAlert.getAlertId() == 1 || getActivity().getResources().getString(R.string.speed).equals(exceptionAlert.getType())) {
			criteria = criteria.replace(getActivity().getResources().getString(R.string.speed), getActivity().getResources().getString(R.string.max_speed));
		}
		tvAlertCriteria.setText(criteria);
		// The default Calendar's zone is the device zone, so the alert time is shown in local
		// time, with a long date style and short time style in the default locale.
		TimeZone curTimeZone = Calendar.getInstance().getTimeZone();
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.SHORT, Locale.getDefault());
		df.setTimeZone(curTimeZone);
		tvAlertTime.setText(df.format(exceptionAlert.getDatetime()));
	}


	public interface IAlertsInfoFragmentInterface {
		
		public void setUpEmployeeDetInFragment();
	}
}
