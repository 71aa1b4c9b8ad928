/*
 * Handles marker and map taps on the team contacts map. A marker tap looks up the employee by
 * marker id in the view handler's map, restores the normal icon of the previously selected marker,
 * gives the tapped marker the selected icon for that employee's working status, opens its info
 * window and moves the camera at the current zoom. mMarker carries the selection between calls so
 * that the next tap, a map tap or clearMarkerSelection can restore its icon. Long presses are
 * ignored, and the activity must be a TeamsContactActivity.
 */
package com.welvavex.fsm.supervisor.listener;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.TeamsContactActivity;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.HashMap;

public class TeamContactCustomMapListener implements GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

	private GoogleMap mMap;
	private Activity mActivity;
	/**
	 * Last marker given the selected icon; it is never set back to null, so later clears restore
	 * the same marker's normal icon again.
	 */
	private Marker mMarker;

	public TeamContactCustomMapListener(Activity activity, GoogleMap map) {
		mMap = map;
		mActivity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		hideSoftKeyboard();
		TeamsContactActivity activity = (TeamsContactActivity) mActivity;
		HashMap<String, Employee> employeeLocateMarkerMap = activity.teamContactViewHandler.employeeLocateMarkerMap;
		Employee selectedEmployee = null;
		if (employeeLocateMarkerMap != null) {
			selectedEmployee = employeeLocateMarkerMap.get(marker.getId());
		}
		String statusCode = null;
		// The previous marker is reset before the null check, so tapping a marker with no employee
		// still deselects it while mMarker keeps pointing at it.
		updatePreviousSelectedMarker(employeeLocateMarkerMap);
		if (selectedEmployee == null) {

			// Returning true consumes the tap, so the map neither opens its own info window nor
			// moves the camera.
			return true;
		}
		if (selectedEmployee != null) {
			statusCode = activity.teamContactViewHandler.empApi
					.getEmployeeWorkingStatus(selectedEmployee.getEmployeeId());
			BitmapDescriptor employeeDrawableForMap = Utils
					.getEmployeeDrawableForMap(statusCode, true);
			marker.setIcon(employeeDrawableForMap);
		}
		mMarker = marker;
		marker.showInfoWindow();
		
		// A new locate popup is stored on the handler and passed with the marker position to
		// getOffsetLatLong to work out the camera target.
		activity.teamContactViewHandler.mInfoWindow = (ViewGroup) activity
				.getLayoutInflater().inflate(
						R.layout.map_locate_popup, null);
		CameraPosition cameraPosition = mMap.getCameraPosition();
		LatLng offsetLatLong = Utils.getOffsetLatLong(marker.getPosition(), mMap, activity.teamContactViewHandler.mInfoWindow);
		// The zoom is unchanged, the animation lasts 100 ms and no callback is given.
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(offsetLatLong, cameraPosition.zoom), 100, null);
		return true;
	}

	private void hideSoftKeyboard() {
		TeamsContactActivity activity = (TeamsContactActivity) mActivity;
		activity.teamContactViewHandler.hideSoftKeyboard();

	}

	@Override
	public void onMapLongClick(LatLng latLong) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
		hideSoftKeyboard();

		clearMarkerSelection();
	}

	public void clearMarkerSelection() {
		TeamsContactActivity activity = (TeamsContactActivity) mActivity;
		HashMap<String, Employee> employeeLocateMarkerMap = activity.teamContactViewHandler.employeeLocateMarkerMap;
		updatePreviousSelectedMarker(employeeLocateMarkerMap);
		hideSoftKeyboard();

	}

	/**
	 * Requests the icon with false, as opposed to true in onMarkerClick, and does nothing before
	 * the first selection or when the old marker's id is no longer in the map.
	 */
	protected void updatePreviousSelectedMarker(
			HashMap<String, Employee> employeeLocateMarkerMap) {
		Employee employee;
		BitmapDescriptor employeeDrawableForMap;
		TeamsContactActivity activity = (TeamsContactActivity) mActivity;
		String statusCode;
		if (mMarker != null) {
			if (employeeLocateMarkerMap != null) {
				employee = employeeLocateMarkerMap.get(mMarker.getId());
			} else {
				employee = null;
			}
			// update the old marker
			if (employee != null) {
				statusCode = activity.teamContactViewHandler.empApi
						.getEmployeeWorkingStatus(employee.getEmployeeId());
				employeeDrawableForMap = Utils.getEmployeeDrawableForMap(
						statusCode, false);
				mMarker.setIcon(employeeDrawableForMap);

			}

		}

	}
}
