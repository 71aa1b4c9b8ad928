/*
 * Shows landmark types as checkable rows, with check marks or radio buttons by mode, and keeps the
 * checked state in LandmarkTypeChooseActivity's static mTempSelectedLandmarksList, keyed by row
 * position. getView reads that shared state to set each row, and the click listener writes it back
 * and redraws the list. The context passed in must be a LandmarkTypeChooseActivity, because
 * multiple mode casts it to call setAllTextCheckedOrUnchecked.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.LandmarkTypeChooseActivity;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.supervisor.landmark.db.LandmarkType;

import java.util.ArrayList;

public class MultiSelectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private ArrayList<LandmarkType> mList = new ArrayList<LandmarkType>();
	// 0 = multiple selection, 1 = single selection
	private int mMode;
	
	public MultiSelectionAdapter(Context context, ArrayList<LandmarkType> list, int mode) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		mMode = mode;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only for a fresh row; mode is fixed at construction, so recycled
		// rows already have the right layout.
		if (convertView == null) {
			if(mMode == 0){
				convertView = mInflater.inflate(R.layout.checked_list_view_item,null);
			}else if(mMode == 1){
				convertView = mInflater.inflate(R.layout.radio_button_list_view_item,null);
			}
		}
		CheckedTextView text = (CheckedTextView) convertView.findViewById(R.id.item_name);
		text.setText(mList.get(position).getTypeName());
		// The position tag lets the one shared listener know which row was tapped.
		text.setTag(position);
		text.setOnClickListener(mCheckedChangeListener);
		text.setChecked(LandmarkTypeChooseActivity.mTempSelectedLandmarksList.get(position));
		FontHelper.applyLightFont(ApplicationContextProvider.getContext(), convertView);
		return convertView;
	}
	
	View.OnClickListener mCheckedChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			CheckedTextView text = (CheckedTextView)v;
			text.toggle();
			if(mMode == 0){
				LandmarkTypeChooseActivity.mTempSelectedLandmarksList.put(tag,
						text.isChecked());
				((LandmarkTypeChooseActivity)mContext).setAllTextCheckedOrUnchecked();
			}else if(mMode == 1){
				// Single mode clears every entry before storing this row, so at most one position
				// stays recorded, and the redraw below unchecks all other rows. Tapping the
				// checked row again stores false, leaving none selected.
				LandmarkTypeChooseActivity.mTempSelectedLandmarksList.clear();
				LandmarkTypeChooseActivity.mTempSelectedLandmarksList.put(tag,
						text.isChecked());
			}			
			
			notifyDataSetChanged();
		}
	};
}
