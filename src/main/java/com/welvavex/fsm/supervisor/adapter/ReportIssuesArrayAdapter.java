/*
 * Lists feedback components as rows of a name and an image, recycling row views through a holder
 * stored in each view's tag. The image is looked up by the drawable name that each Components item
 * carries.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.feedback.to.Components;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;

import java.util.List;

public class ReportIssuesArrayAdapter extends ArrayAdapter {

	private Context context;
	private String[] reportIssuesArray;
	List<Components> componentsArrayList;

	public ReportIssuesArrayAdapter(Context context,
			 List<Components> componentsArrayList) {
		super(context, R.layout.report_issues_row_layout, componentsArrayList);
		this.context = context;
		this.componentsArrayList = componentsArrayList;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		if (convertView == null) {
			// If it's not recycled, inflate it from xml
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.report_issues_row_layout,
					parent, false);

			// Perform findViewById() once, when the view is first created.
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			// View is being recycled, retrieve the viewHolder object from tag
			holder = (MyViewHolder) convertView.getTag();
		}

		holder.componentName.setText(componentsArrayList.get(position)
				.getComponentName());
		// getIdentifier turns the component's image name into a drawable id in this app's package,
		// so a name x resolves to R.drawable.x; it returns 0 when no drawable has that name.
		final int id = context.getResources().getIdentifier(
				componentsArrayList.get(position).getComponentImage(),
				"drawable", context.getPackageName());
		holder.componentsImage.setImageResource(id);

		return convertView;

	}

	/**
	 * Holds the two row views found once per inflated row; the light font is applied here as well,
	 * so recycled rows keep it without applying it again.
	 */
	class MyViewHolder {
		TextView componentName;
		ImageView componentsImage;

		MyViewHolder(View view) {
			this.componentName = (TextView) view
					.findViewById(R.id.tv_componentName);
			this.componentsImage = (ImageView) view
					.findViewById(R.id.iv_componentImage);
			FontHelper.applyLightFont(context, componentName);
		}
	}

}
