/*
 * Shows an audit trail as a list where each entry is a string array: element 0 is the time text
 * and element 1 is the detail text. getView inflates a fresh row for every position and applies
 * the roman font to both text views. A null element falls back to an error string. Row count, item
 * and id all come straight from the list and the position.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;

import java.util.List;

public class AuditListArrayAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	Context mContext = null;

	List<String[]> mAuditList;

	public AuditListArrayAdapter(Context context, List<String[]> auditList) {
		mContext = context;
		mAuditList = auditList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the list reference without notifying the view, so the caller has to trigger the
	 * refresh.
	 */
	public void setAdapterInfo(List<String[]> auditList) {
		mAuditList = auditList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each array needs at least two elements, or reading index 1 throws.
		String[] currentAuditItem = mAuditList.get(position);
		convertView = mInflater.inflate(R.layout.audit_list_item_layout,
				parent, false);
		TextView auditTime = (TextView) convertView
				.findViewById(R.id.auditTime);
		TextView auditDetail = (TextView) convertView
				.findViewById(R.id.auditDetails);
		FontHelper.applyRomanFont(mContext, auditTime);
		FontHelper.applyRomanFont(mContext, auditDetail);
		if (currentAuditItem[0] != null) {
			auditTime.setText(currentAuditItem[0]);
		} else {
			auditTime.setText(R.string.error_fetching_details);
		}
		if (currentAuditItem[1] != null) {
			auditDetail.setText(currentAuditItem[1]);
		} else {
			auditDetail.setText(R.string.error_fetching_details);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mAuditList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAuditList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
