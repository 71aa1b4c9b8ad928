/*
 * Builds the custom info window shown for a map marker, choosing one of two layouts by the
 * marker's snippet. For a mobile-path marker the title holds a path id; the adapter finds that
 * path in pathArrayLst and uses its latitude and longitude as a key into latLongPathLst, which
 * gives every path recorded at the same spot. Left and right arrows then page through those paths.
 * The paging state (pageNum, maxPageNum, mobPathArrayLst) is shared with the inner arrow listener,
 * which changes pageNum and calls showInfoWindow so the map rebuilds the window through
 * getInfoWindow. setMobilePathData must run before a mobile-path marker is shown.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.listener.OnInfoWindowItemTouchListener;
import com.welvavex.fsm.supervisor.map.MapWrapperLayout;
import com.welvavex.supervisor.employee.db.MobilePath;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class BreadcrumbInfoWindowAdapter implements
		GoogleMap.InfoWindowAdapter {

	private final String MPH = "mph";
	private final String HTML_SPLIT_EXPR = "&lt;br&gt;";
	Activity activity;
	MapWrapperLayout mapWrapperLayout;
	private TextView tv_title;
	private TextView tv_type;
	private TextView tv_time;
	private TextView tv_adress;
	private TextView tv_date;
	private TextView tv_desc;
	private ImageView iv_left_Arrow;
	private ImageView iv_right_Arrow;
	private RelativeLayout rl_right_arrow;
	private RelativeLayout ll_left_arrow;
	/**
	 * Looked up with a key made of a path's latitude and longitude joined by a comma; each value
	 * lists all paths recorded at that position.
	 */
	private HashMap<String, ArrayList<MobilePath>> latLongPathLst;
	private ArrayList<MobilePath> mobPathArrayLst;
	public ViewGroup mInfoWindow;
	/**
	 * Index into mobPathArrayLst of the path currently shown; it survives rebuilds of the same
	 * marker's window, so arrow paging persists across showInfoWindow.
	 */
	private int pageNum;
	private int maxPageNum;
	ArrayList<MobilePath> pathArrayLst;
	/**
	 * The marker whose window was built last; its title is compared with the new marker's title to
	 * decide whether pageNum is reset.
	 */
	public Marker markerShowingInfoWindow = null;

	public BreadcrumbInfoWindowAdapter(Activity activity,
			MapWrapperLayout mapWrapperLayout) {
		this.activity = activity;
		this.mapWrapperLayout = mapWrapperLayout;

	}

	public void setMobilePathData(ArrayList<MobilePath> pathLst,
			HashMap<String, ArrayList<MobilePath>> latLongPathLst) {
		this.pathArrayLst = pathLst;
		this.latLongPathLst = latLongPathLst;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Any marker whose snippet is not exactly "mobile_path" gets the task-detail layout
		// instead.
		if (marker.getSnippet().equals("mobile_path")) {
			mInfoWindow = (ViewGroup) activity.getLayoutInflater().inflate(
					R.layout.breadcrumb_map_popup, null);

			tv_desc = (TextView) mInfoWindow
					.findViewById(R.id.breadcrumb_desc);
			tv_adress = (TextView) mInfoWindow
					.findViewById(R.id.breadcrumb_adress);
			tv_date = (TextView) mInfoWindow
					.findViewById(R.id.breadcrumb_time);
			ll_left_arrow = (RelativeLayout) mInfoWindow
					.findViewById(R.id.ll_breadcrumb_left);
			rl_right_arrow = (RelativeLayout) mInfoWindow
					.findViewById(R.id.rl_breadcrumb_right_arrow);
			iv_left_Arrow = (ImageView) mInfoWindow
					.findViewById(R.id.img_breadcrumb_left);
			iv_right_Arrow = (ImageView) mInfoWindow
					.findViewById(R.id.img_breadcrumb_right);
			iv_left_Arrow.setImageResource(R.drawable.ic_white_arrow_left);
			iv_right_Arrow.setImageResource(R.drawable.ic_white_arrow_right);

			FontHelper.applyLightFont(activity, mInfoWindow
					.findViewById(R.id.add_action));
			FontHelper.applyRomanFont(activity, mInfoWindow
					.findViewById(R.id.address));

			ll_left_arrow.setVisibility(View.VISIBLE);
			rl_right_arrow.setVisibility(View.VISIBLE);
			mInfoWindow.findViewById(R.id.emp_landmark_divider).setVisibility(
					View.VISIBLE);

			BreadcrumbWindowItemClickListener leftArrowListener = new BreadcrumbWindowItemClickListener(
					ll_left_arrow);
			BreadcrumbWindowItemClickListener riglArrowListener = new BreadcrumbWindowItemClickListener(
					rl_right_arrow);
			ll_left_arrow.setOnTouchListener(leftArrowListener);
			rl_right_arrow.setOnTouchListener(riglArrowListener);
			leftArrowListener.setMarker(marker);
			riglArrowListener.setMarker(marker);

			MobilePath currentPath = new MobilePath();
			for (MobilePath curPath : pathArrayLst) {
				if (String.valueOf(curPath.getId())
						.equals(marker.getTitle())) {
					currentPath = curPath;
					break;
				}
			}
			// The matched path's coordinates, joined by a comma, select the group of paths sharing
			// that position; pathId then becomes the matched path's index within that group.
			String key = currentPath.getLatitude() + ","
					+ currentPath.getLongitude();

			mobPathArrayLst = latLongPathLst.get(key);

			int pathId = 0;
			for (int i = 0; i < mobPathArrayLst.size(); i++) {
				MobilePath path = mobPathArrayLst.get(i);
				if (String.valueOf(path.getId())
						.equals(marker.getTitle())) {
					pathId = i;
					break;
				}
			}

			// Reopening the same marker keeps the current page, and a new or different marker
			// starts on its own path. Example: three paths share a spot and the tapped one is
			// second, so pathId and pageNum are 1 and maxPageNum is 2. Tapping right sets pageNum
			// to 2, the rebuild keeps it because the title matches, and the right arrow is drawn
			// disabled.
			if (markerShowingInfoWindow == null) {
				pageNum = pathId;
			} else {
				if (!markerShowingInfoWindow.getTitle().equals(
						marker.getTitle())) {
					pageNum = pathId;
				}
			}
			markerShowingInfoWindow = marker;

			// With one path at the spot maxPageNum is 0, so both arrows and the divider are
			// hidden; otherwise the arrow at either end of the range gets its disabled image.
			maxPageNum = mobPathArrayLst.size() - 1;
			if (pageNum == 0) {
				iv_left_Arrow
						.setImageResource(R.drawable.ic_white_arrow_left_disabled);
			}
			if (maxPageNum == 0) {
				ll_left_arrow.setVisibility(View.GONE);
				rl_right_arrow.setVisibility(View.GONE);
				mInfoWindow.findViewById(R.id.emp_landmark_divider)
						.setVisibility(View.GONE);
			}
			if (pageNum == maxPageNum) {
				iv_right_Arrow
						.setImageResource(R.drawable.ic_white_arrow_right_disabled);
			}

			// We must call this to set the current marker and infoWindow
			// references
			// to the MapWrapperLayout
			int pos = 0;
			// Fills the popup from the path at the current page, which may differ from the tapped
			// path after paging.
			pos = pageNum;
			fillInfoInPopup(mobPathArrayLst.get(pos), marker);
			mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindow);
		} else {
			mInfoWindow = (ViewGroup) activity.getLayoutInflater().inflate(
					R.layout.breadcrumb_task_detail_popup, null);
			tv_title = (TextView) mInfoWindow
					.findViewById(R.id.breadcrumb_title);
			tv_type = (TextView) mInfoWindow
					.findViewById(R.id.breadcrumb_type);
			tv_time = (TextView) mInfoWindow
					.findViewById(R.id.breadcrumb_time);
			FontHelper.applyRomanFont(activity, tv_title);
			FontHelper.applyLightFont(activity, tv_type);
			FontHelper.applyLightFont(activity, tv_time);
			// Task markers carry their text in the title, separated by semicolons; a missing part
			// leaves its field as laid out, so "A;B" sets only the title and the type.
			String[] infoArr = marker.getTitle().split(";");
			if(infoArr != null && infoArr.length > 0){
				if(infoArr[0] != null) tv_title.setText(infoArr[0]);
				if(infoArr.length > 1 && infoArr[1] != null) tv_type.setText(infoArr[1]);
				if(infoArr.length > 2 && infoArr[2] != null) tv_time.setText(infoArr[2]);
			}			
		}
		return mInfoWindow;
	}

	/**
	 * Arrow handler that shares the adapter's paging state and moves only within 0..maxPageNum. It
	 * redraws the marker icon with the sequence number of the newly selected path, then reopens
	 * the window so getInfoWindow renders the new page.
	 */
	public class BreadcrumbWindowItemClickListener extends
			OnInfoWindowItemTouchListener {

		public BreadcrumbWindowItemClickListener(View view) {
			super(view, 0, 0);
		}

		@Override
		protected void onClickConfirmed(View v, Marker marker) {
			int pos = 0;
			String sequenceStr = "";
			switch (v.getId()) {
			case R.id.ll_breadcrumb_left:
				if (pageNum > 0) {
					pageNum--;
					pos = pageNum;
					sequenceStr = String
							.valueOf(mobPathArrayLst.get(pos).getSequence());
					marker.setIcon(BitmapDescriptorFactory
							.fromBitmap(Utils.ProcessingBitmap(activity,
									R.drawable.ic_breadcrumb_selected,
									sequenceStr, -1)));
					marker.showInfoWindow();
				}
				break;
			case R.id.rl_breadcrumb_right_arrow:
				if (pageNum < maxPageNum) {
					pageNum++;
					pos = pageNum;
					sequenceStr = String
							.valueOf(mobPathArrayLst.get(pos).getSequence());
					marker.setIcon(BitmapDescriptorFactory
							.fromBitmap(Utils.ProcessingBitmap(activity,
									R.drawable.ic_breadcrumb_selected,
									sequenceStr, -1)));
					marker.showInfoWindow();
				}
				break;
			}

		}
	}

	/**
	 * The address is street and city joined by a comma, whichever one exists on its own, or an
	 * error string when both are null. The description keeps only the text after the last escaped
	 * line-break marker, and it gets the moving prefix when it contains "mph".
	 */
	private void fillInfoInPopup(MobilePath path, Marker marker) {
		String address = path.getStreet();
		String city = path.getCity();

		if (address == null) {
			if (city == null) {
				address = activity.getString(R.string.error_fetching_address);
			} else {
				address = path.getCity();
			}
		} else {
			if (city != null) {
				address += ("," + path.getCity());
			}
		}
		String gmtTime = path.getGmTime();
		String description = path.getDescription();
		String desc = "";
		if (description != null) {
			String[] descriptionArr = description.split(HTML_SPLIT_EXPR);
			if (descriptionArr != null && descriptionArr.length > 0) {
				desc = descriptionArr[descriptionArr.length - 1];
			}
		}
		if (address != null) {
			tv_adress.setText(address);
		}
		if (desc != null) {
			if (desc.contains(MPH)) {
				String modifiedDesc = activity.getResources().getString(
						R.string.moving)
						+ " " + desc;
				tv_desc.setText(modifiedDesc);
			} else {
				tv_desc.setText(desc);
			}
		}
		// The stored time is parsed as GMT in yyyy-MM-dd HH:mm:ss form and shown as a short time
		// in the device's zone and locale; a parse failure only logs, leaving the time field
		// unchanged.
		if (gmtTime != null && !gmtTime.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			TimeZone tz = Calendar.getInstance().getTimeZone();
			Locale locale = Locale.getDefault();
			DateFormat dateFormat = DateFormat.getDateInstance();
			dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
			dateFormat.setTimeZone(tz);
			Date date;
			try {
				date = sdf.parse(gmtTime);
				tv_date.setText(dateFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Not used for content, since getInfoWindow returns a complete window view for every marker.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

}
