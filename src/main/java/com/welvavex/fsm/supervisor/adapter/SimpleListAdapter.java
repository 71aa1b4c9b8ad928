/*
 * Shows a list of strings as rows with a name and a delete icon, giving every icon the one click
 * listener passed in by the caller. Each icon is tagged with its row position so that listener can
 * tell rows apart. Removing the item and notifying the adapter is left to the caller, since the
 * adapter holds the caller's list by reference.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;

import java.util.ArrayList;

public class SimpleListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private ArrayList<String> mList = new ArrayList<String>();
	private View.OnClickListener mdelelteClickListner = null; 

	public SimpleListAdapter(Context context, ArrayList<String> list,View.OnClickListener listener) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mdelelteClickListner = listener;
		setmList(list);
	}
	@Override
	public int getCount() {
		return getmList().size();

	}
	@Override
	public Object getItem(int position) {
		return getmList().get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.delete_list_view_item,null);
		}
		TextView entryName = (TextView) convertView.findViewById(R.id.tv_name_entry);
		entryName.setText(getmList().get(position));
		entryName.setTag(position);
		
		// Tags are rewritten on every bind because a recycled row may now show a different
		// position.
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_deleted);
		image.setTag(position);
		FontHelper.applyLightFont(ApplicationContextProvider.getContext(), convertView);
		image.setOnClickListener(mdelelteClickListner);		
		return convertView;
	}
	public ArrayList<String> getmList() {
		return mList;
	}
	/**
	 * Swaps the list reference without notifying the view, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setmList(ArrayList<String> mList) {
		this.mList = mList;
	}

}
