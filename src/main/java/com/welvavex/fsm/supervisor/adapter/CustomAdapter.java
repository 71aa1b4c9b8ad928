/*
 * Renders report events as timeline rows, reusing row views through a ViewHolder kept in the view
 * tag. Each row shows the event's start and end times in the device's 12- or 24-hour style, a
 * duration built by checkAndDisplay, the task name and the address. An empty data list still
 * reports one row, which getView returns without setting any values.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.ReportEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * @Description Adapter for the reports event list.
 */

public class CustomAdapter extends BaseAdapter implements View.OnClickListener {

	/** The report events. */
	private ArrayList data;
	Resources res;
	ReportEvent tempValues = null;
	int i = 0;

	/**
	 * Static, so every instance uses the inflater passed to the most recent constructor.
	 */
	private static LayoutInflater inflater = null;

	public CustomAdapter(LayoutInflater inflater, ArrayList d, Resources resLocal) {
		/** Take passed values */
		data = d;
		res = resLocal;
		/** Layout inflator to call external xml layout */
		CustomAdapter.inflater = inflater;
	}

	@Override
	public int getCount() {
		// An empty list reports one row, so the list shows a single unfilled row instead of
		// nothing.
		if (data.size() <= 0) {
			return 1;
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the event.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {

		TextView startTimetext;
		TextView endTimetext;
		TextView description;
		TextView duration;
		TextView taskName;

	}

	/**
	 * Called when view gets created. A particular view is created for every
	 * event.
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/** Create a holder object to reuse views */
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {

			/**
			 * Inflate newtimelinelayout.xml file for each row
			 */
			vi = inflater.inflate(R.layout.newtimelinelayout, null);

			holder = new ViewHolder();

			holder.startTimetext = (TextView) vi.findViewById(R.id.startTime);
			holder.endTimetext = (TextView) vi.findViewById(R.id.endTime);
			holder.description = (TextView) vi.findViewById(R.id.description);
			holder.duration = (TextView) vi.findViewById(R.id.duration);
			holder.taskName = (TextView) vi.findViewById(R.id.taskName);
			vi.setTag(holder);
		} else {

			holder = (ViewHolder) vi.getTag();

		}

		if (data.size() > 0) {

			/** Get each model object from ArrayList */
			tempValues = null;
			tempValues = (ReportEvent) data.get(position);

			/** Set values to views via the ViewHolder */
			SimpleDateFormat sdf = null;
			// The pattern follows the device's 24-hour setting: a 14:05 start shows as "14:05", or
			// as "02:05 PM" in an English locale.
			boolean is24HourFormat = DateFormat
					.is24HourFormat(ApplicationContextProvider.getContext());

			if (is24HourFormat) {
				sdf = new SimpleDateFormat("HH:mm");
			} else {
				sdf = new SimpleDateFormat("hh:mm aa");
			}

			if (tempValues.getStartTime() == null) {
				holder.startTimetext.setText("");
			} else {
				holder.startTimetext.setText(sdf.format(tempValues
						.getStartTime()));
			}
			// Duration is shown only when an end time exists, so an event without an end time has
			// blank end and duration fields.
			if (tempValues.getEndTime() == null) {
				holder.endTimetext.setText("");
				holder.duration.setText("");
			} else {
				holder.endTimetext
						.setText(sdf.format(tempValues.getEndTime()));
				holder.duration.setText(checkAndDisplay(tempValues
						.getDuration()));
			}
			holder.taskName.setText(tempValues.getTaskName());
			holder.description.setText(tempValues.getAddress());
		}

		return vi;
	}

	/**
	 * Splits minutes into hours and leftover minutes, each part followed by a space: 135 gives "2
	 * hr 15 min ", 120 gives "2 hr ", 45 gives "45 min " and 0 gives an empty string.
	 */
	private CharSequence checkAndDisplay(long eventMinutes) {

		String time = "";
		long hour = 0;
		long minute = eventMinutes;
		if (eventMinutes >= 60) {
			hour = (eventMinutes / 60);
			minute = eventMinutes - (hour * 60);
		}

		if (hour != 0) {
			if (minute != 0) {
				time = hour + " hr " + minute + " min ";
			} else {
				time = hour + " hr ";
			}

		} else {
			if (minute != 0) {
				time = minute + " min ";
			} else {
				time = "";
			}
		}
		return time;

	}

	@Override
	public void onClick(View arg0) {

	}

}
