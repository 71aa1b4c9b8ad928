/*
 * Shows exception alerts as an expandable list grouped by alert type, where alertList and
 * alertTypeNames are parallel lists indexed by group position. The group count comes from
 * alertList, so alertTypeNames needs at least as many entries. Group and child rows are inflated
 * fresh on every call, ignoring convertView. Building a group row also expands that group in the
 * ExpandableListView passed to the constructor, so groups stay open and the expand icon is hidden.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.supervisor.employee.db.ExceptionAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ExceptionListArrayAdapter extends BaseExpandableListAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater;
	ArrayList<ArrayList<ExceptionAlert>> alertList;
	ArrayList<String> alertTypeNames;
	ExpandableListView expList;

	public ExceptionListArrayAdapter(Context context,ExpandableListView typeListView) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		alertList = new ArrayList<ArrayList<ExceptionAlert>>();
		alertTypeNames = new ArrayList<String>();
		this.expList = typeListView;
	}

	/**
	 * Replaces both references without notifying the view; the two lists must match in length and
	 * order.
	 */
	public void setAdapterData(ArrayList<ArrayList<ExceptionAlert>> alertList,
			ArrayList<String> alertTypeNames) {
		this.alertList = alertList;
		this.alertTypeNames = alertTypeNames;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return alertList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All child and group ids are 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExceptionAlert alert = alertList.get(groupPosition).get(childPosition);
		convertView = mInflater.inflate(R.layout.alert_row_layout, parent,
				false);
		TextView deviceName = (TextView) convertView
				.findViewById(R.id.tvDeviceName);
		TextView alertName = (TextView) convertView
				.findViewById(R.id.tvAlertName);
		TextView alertTime = (TextView) convertView
				.findViewById(R.id.tvAlertTime);
		FontHelper.applyRomanFont(mContext, deviceName);
		FontHelper.applyLightFont(mContext, alertName);
		FontHelper.applyLightFont(mContext, alertTime);

		deviceName.setText(alert.getDeviceLabel());
		alertName.setText(alert.getName());

		// The alert's date-time is formatted with a long date and a short time, using the default
		// locale and the device calendar's time zone.
		TimeZone tz = Calendar.getInstance().getTimeZone();
		Locale locale = Locale.getDefault();
		DateFormat dateFormat = DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.SHORT, locale);
		dateFormat.setTimeZone(tz);
		String alertTimeString = dateFormat.format(alert.getDatetime());
		alertTime.setText(alertTimeString);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return alertList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return alertList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return alertList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String typeName = alertTypeNames.get(groupPosition);
		convertView = mInflater.inflate(R.layout.team_contact_group_view,
				parent, false);
		TextView title = (TextView) convertView
				.findViewById(R.id.item_text);
		ImageView image = (ImageView) convertView
				.findViewById(R.id.btn_expand_collapse);
		image.setVisibility(View.GONE);
		title.setText(typeName);
		FontHelper.applyRomanFont(mContext, title);
		// Expanding from inside getGroupView reopens the group each time its row is drawn, so
		// users cannot leave it collapsed.
		expList.expandGroup(groupPosition);
		expList.expandGroup(groupPosition);
		// A group with no alerts hides its title, leaving an empty row where the type name would
		// be.
		if (getChildrenCount(groupPosition) == 0)
			title.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
