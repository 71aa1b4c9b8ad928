/*
 * Supplies a list with a single row for the first employee of the given list: that employee's
 * display name plus call, SMS and mail buttons. getView inflates the row layout only when no
 * recycled view is passed in, and keeps the four child views in a NewsHolder stored as the view
 * tag. It then looks up the phone number and email through the DelegateEmployeeAPI singleton by
 * employee id. getCount is fixed at 1 and getView never uses its index to pick data.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.listener.OnClickEmailListener;
import com.welvavex.fsm.supervisor.listener.OnClickPhoneListener;
import com.welvavex.fsm.supervisor.listener.OnClickSMSListener;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.List;

/**
 * @Description Team supervisor Alerts list adapter
 *
 */
public class AlertsListAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because getView casts it to Activity to reach its layout inflater.
	 */
	Context context;
	int layoutResID;
	List<Employee> empLst;
	Employee employee;
	public AlertsListAdapter(Context context, int resource,
			List<Employee> empLst) {
		this.empLst = empLst;
		this.context = context;
		this.layoutResID = resource;
	}

	/**
	 * Replaces only the list reference; the list must still hold at least one element, since
	 * getView reads element 0 on every call.
	 */
	public void setAdapterInfo(List<Employee> lst) {
		this.empLst = lst;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		NewsHolder holder = null;

		if (view == null) {
			view = ((Activity) context).getLayoutInflater().inflate(
					layoutResID, parent, false);

			holder = new NewsHolder();
			holder.empName = (TextView) view.findViewById(R.id.employeeName);
			holder.callBtn = (ImageView) view.findViewById(R.id.callPic);
			holder.smsBtn = (ImageView) view.findViewById(R.id.smsPic);
			holder.mailBtn = (ImageView) view.findViewById(R.id.mailpic);

			view.setTag(holder);
		} else {
			holder = (NewsHolder) view.getTag();
		}
		// A null first element keeps the not-available name and leaves phone and email null, so
		// each button's tag is null.
		employee = empLst.get(0);
		DelegateEmployeeAPI api = DelegateEmployeeAPI.getInstance();
		String email = null;
		String empName = context.getResources().getString(
				R.string.employee_not_available);
		String mobileNumber = null;
		if (employee != null) {
			mobileNumber = api.getEmployeePhoneNumber(employee.getEmployeeId());
			email = api.getEmployeeEmailId(employee.getEmployeeId());
			empName = employee.getDisplayName();
		}

		holder.empName.setText(empName);
		// The phone number goes into the button's tag before its listener is attached; the SMS and
		// mail buttons are set up the same way.
		holder.callBtn.setTag(mobileNumber);
		holder.callBtn.setOnClickListener(new OnClickPhoneListener());
		holder.smsBtn.setTag(mobileNumber);
		holder.smsBtn.setOnClickListener(new OnClickSMSListener());
		holder.mailBtn.setTag(email);
		holder.mailBtn.setOnClickListener(new OnClickEmailListener());
		return view;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	static class NewsHolder {
		TextView empName;
		ImageView callBtn;
		ImageView smsBtn;
		ImageView mailBtn;
	}

}
