/*
 * Supplies the view the map shows for a marker's info window, choosing its content by which
 * activity hosts the fragment. On the map screen, and for the landmark marker on the locate
 * screen, it builds a popup through showInfoWindowForNewMarker with an action row and a clear row,
 * both bound to the tapped marker. Other markers on the locate screen, and all markers on the team
 * contacts screen, get a popup built by their fragment. The latest popup is kept in mInfoWindow
 * and also handed to the view handler or fragment that tracks it, and getInfoContents always
 * returns null.
 */
package com.welvavex.fsm.supervisor.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.activity.MapActivity;
import com.welvavex.fsm.supervisor.activity.MapActivityViewHandler;
import com.welvavex.fsm.supervisor.activity.TeamsContactActivity;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.SupervisorAuthorizationUtil;
import com.welvavex.fsm.supervisor.fragment.LocateMapFragment;
import com.welvavex.fsm.supervisor.map.MapWrapperLayout;

public class OnInfoWindowAdapter implements
		GoogleMap.InfoWindowAdapter {

	/**
	 * Read once from the fragment at construction, so the adapter has to be created after the
	 * fragment is attached to its activity.
	 */
	private Activity mActivity = null;
	/**
	 * Holds the most recently built popup across calls; when no branch applies it is returned as
	 * is, which is the previous popup or null before any was built.
	 */
	ViewGroup mInfoWindow;
	Fragment mFragment;
	MapWrapperLayout mapWrapperLayout;

	public OnInfoWindowAdapter(Fragment fragment,
			MapWrapperLayout mapLayout) {
		mFragment = fragment;
		mActivity = mFragment.getActivity();
		mapWrapperLayout = mapLayout;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		if (mActivity instanceof MapActivity) {
			MapActivityViewHandler mapHandler = ((MapActivity) mActivity).mViewHandler;
			// The landmark marker is a static on the handler, and it is matched to the tapped
			// marker by id.
			Marker lMarker = MapActivityViewHandler.landmarkMarker;
			if (lMarker != null && marker.getId().equals(lMarker.getId())) {
				String labelClickText = mActivity.getResources()
						.getText(R.string.add_landmark).toString();
				showInfoWindowForNewMarker(marker, labelClickText);
				// The handler receives the same popup instance that is returned to the map, so its
				// code can reach the views inside the visible window.
				mapHandler.mInfoWindow = mInfoWindow;
				return mInfoWindow;
			} else {
				String labelClickText = mActivity.getResources()
						.getText(R.string.select).toString();
				showInfoWindowForNewMarker(marker, labelClickText);
				mapHandler.mInfoWindow = mInfoWindow;
				return mInfoWindow;

			}
		} else if (mActivity instanceof LocateActivity) {
			// A locate screen hosting any other fragment type returns null, so the map falls back
			// to its default info window.
			if (mFragment instanceof LocateMapFragment) {
				LocateMapFragment locateMapFragment = (LocateMapFragment) mFragment;
				Marker lMarker = locateMapFragment.getLandmarkMarker();
				if (lMarker != null && marker.getId().equals(lMarker.getId())) {
					String labelClickText = mActivity.getResources()
							.getText(R.string.add_landmark).toString();
					showInfoWindowForNewMarker(marker, labelClickText);
					locateMapFragment.setmInfoWindow(mInfoWindow);
					return mInfoWindow;

				} else {
					mInfoWindow = locateMapFragment.showMarkerPopup(marker);
					return mInfoWindow;

				}
			}
			return null;

		} else if (mActivity instanceof TeamsContactActivity) {
			// The team contacts fragment in the container must implement ITeamContactsMapListener
			// or the cast throws; navigation indexes 0 and 1 both use its popup, and any other
			// index falls through to the last stored popup.
			int index = ((TeamsContactActivity) mActivity).teamContactViewHandler.mActionBar
					.getSelectedNavigationIndex();
			Fragment frag = (((TeamsContactActivity) mActivity)
					.getSupportFragmentManager()
					.findFragmentById(R.id.team_contacts_fragment_container));
			ITeamContactsMapListener teamContactsListener = (ITeamContactsMapListener) frag;
			if (index == 0) {
				mInfoWindow = teamContactsListener.showMarkerPopup(marker);
				return mInfoWindow;
			} else if (index == 1) {
				mInfoWindow = teamContactsListener.showMarkerPopup(marker);
				return mInfoWindow;
			}
		}

		return mInfoWindow;
	}

	/**
	 * Replaces mInfoWindow with a freshly inflated popup on every call, so callers read the field
	 * only after this returns; the marker title becomes the address text, and the final call
	 * registers this marker and popup pair with the wrapper layout.
	 */
	private void showInfoWindowForNewMarker(Marker marker, String action) {
		mInfoWindow = (ViewGroup) mActivity.getLayoutInflater().inflate(
				R.layout.map_popup_window, null);
		RelativeLayout labelClick = (RelativeLayout) mInfoWindow
				.findViewById(R.id.rl_add_action);
		RelativeLayout resetClick = (RelativeLayout) mInfoWindow
				.findViewById(R.id.rl_add_action_clear);
		TextView tvAddress = (TextView) mInfoWindow
				.findViewById(R.id.address);
		TextView tvaddLandMark = (TextView) mInfoWindow
				.findViewById(R.id.add_action);
		tvaddLandMark.setText(action);
		// The check compares the displayed label, so the "select" label is always white and only
		// the add-landmark label turns grey when the addKeyLocationAccess capability is missing.
		if (!SupervisorAuthorizationUtil
				.hasCapability("addKeyLocationAccess")
				&& action.equals(mActivity.getResources()
						.getText(R.string.add_landmark).toString())) {
			tvaddLandMark.setTextColor(mActivity.getResources().getColor(
					R.color.grey_color));
		} else {
			tvaddLandMark.setTextColor(mActivity.getResources().getColor(
					R.color.white_color));
		}
		FontHelper.applyLightFont(mActivity, tvaddLandMark);
		FontHelper.applyLightFont(mActivity,
				mInfoWindow.findViewById(R.id.clear_action));
		FontHelper.applyRomanFont(mActivity,
				mInfoWindow.findViewById(R.id.address));
		String tittle = marker.getTitle();
		tvAddress.setText(tittle);
		// Both rows share the same pair of colours and the same fragment, and each gets the marker
		// after its listener is attached.
		CustomWindowItemClickListener addLand = new CustomWindowItemClickListener(
				labelClick, R.color.list_item_color, R.color.locate_button_color,
				mFragment);

		CustomWindowItemClickListener clear = new CustomWindowItemClickListener(
				resetClick, R.color.list_item_color, R.color.locate_button_color,
				mFragment);
		labelClick.setOnTouchListener(addLand);

		resetClick.setOnTouchListener(clear);
		addLand.setMarker(marker);
		clear.setMarker(marker);

		mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindow);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
}
