package com.welvavex.fsm.supervisor.listener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.BreadcrumbTrailFragment;
import com.welvavex.supervisor.employee.db.MobilePath;

/**
 * Listener for map click event on drawn poly lines on the map for
 * BreadcrumbTrail
 */

public class BreadcrumbTrailCustomMapListener implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener {

    /**
     * Path and task selections are tracked separately. Each is reset only by a click on a marker
     * of its own kind or by a map click.
     */
    private Marker selectedMarker;
    private GoogleMap mMap;
    private BreadcrumbTrailFragment breadcrumbTrailFragment;
    private Marker selectedTaskMarker;
    private Activity mActivity;

    public BreadcrumbTrailCustomMapListener(Activity activity,
            BreadcrumbTrailFragment breadcrumbTrailFragment, GoogleMap map) {
        this.breadcrumbTrailFragment = breadcrumbTrailFragment;
        mActivity = activity;
        mMap = map;
    }

    /**
     * Always returns true, so the map's default click handling does not run; the info window and
     * camera move are done here instead. Clicks on the my-location marker are consumed without any
     * change.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // ignore my location marker click
        if (marker.getTitle().equals(mActivity.getResources().getString(R.string.my_location))) {
            return true;
        }

        // Markers whose snippet is "mobile_path" are trail points; every other marker is treated
        // as a task marker.
        if (marker.getSnippet().equals("mobile_path")) {
            // reset selected marker to Prev state
            if (selectedMarker != null) {
                changeSelectedMarkerStateToPrevState();
            }
            // store currently selected marker
            selectedMarker = marker;

            MobilePath currentPath = breadcrumbTrailFragment.getSequenceNumOfMarker(selectedMarker);
            // Points at the same coordinates share the key "lat,lng". The selected icon shows the
            // smallest sequence number at that spot: points 3 and 7 at one place give the label 3.
            String key = currentPath.getLatitude() + "," + currentPath.getLongitude();
            MobilePath minPath = breadcrumbTrailFragment.getMinSeqNumFromArrayList(key);
            int seqNum = minPath.getSequence();
            String num = String.valueOf(seqNum);
            
            // change icon of selected marker to active resource
            Bitmap marker_active = Utils.ProcessingBitmap(mActivity, R.drawable.ic_breadcrumb_selected, num, Color.WHITE);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(marker_active));
        }
        else {
            // reset selected marker to Prev state
            if (selectedTaskMarker != null) {
                changeSelectedTaskMarkerStateToPrevState();
            }
            // store currently selected marker
            selectedTaskMarker = marker;
            // change icon of selected marker to active resource
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_breadcrumb_task_selected));
        }
        // display info window on the map for selected marker
        marker.showInfoWindow();

        LatLng ll = marker.getPosition();
        // Offset by the info window so the window is in view after the camera moves. The animation
        // takes 100 ms and keeps the current zoom.
        LatLng newll = Utils.getOffsetLatLong(ll, mMap, breadcrumbTrailFragment.breadCrumbInfoAdapter.mInfoWindow);
        // Move the camera to the offset marker location, keeping the current
        // zoom level
        mMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(newll, mMap.getCameraPosition().zoom),
                100, null);
        return true;

    }

    /**
     * set marker icon to without last seq num and change icon color to black
     * 
     * In case marker has Max seq for selected key then only last seq num is
     * updated and associated color is restored
     */
    private void changeSelectedMarkerStateToPrevState() {
        // The progress indicator is shown only while the icon is redrawn.
        breadcrumbTrailFragment.showProgress(true);
        MobilePath path = breadcrumbTrailFragment.getSequenceNumOfMarker(selectedMarker);
        int seqNum = path.getSequence();
        String seqNumString = "";

        String key = path.getLatitude() + "," + path.getLongitude();
        int listsize = breadcrumbTrailFragment.getListSize(key);

        seqNumString = String.valueOf(seqNum);
        // When several points share the key, "..." marks the others: sequence 3 with two points
        // shows "3...".
        if (listsize > 1) {
            seqNumString = seqNumString + "...";
        }

        // Check if Seq num is Min sequence num
        if (seqNum == breadcrumbTrailFragment.getMinSeqNum()) {
            Bitmap marker_default = Utils.ProcessingBitmap(mActivity,
                    R.drawable.ic_breadcrumb_start_and_end, seqNumString, Color.BLACK);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(marker_default));
        } else if (breadcrumbTrailFragment.isMaxSeqExistsInList(key)) {
            String lastSeqNumString = String.valueOf(seqNum);
            if (listsize > 1) {
                // A spot holding the maximum sequence puts the dots first, e.g. "...3", and also
                // gets the start/end icon.
                lastSeqNumString = "..." + lastSeqNumString;
            }
            Bitmap marker_default = Utils.ProcessingBitmap(mActivity,
                    R.drawable.ic_breadcrumb_start_and_end, lastSeqNumString, Color.BLACK);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(marker_default));

        } else {
            Bitmap marker_default = Utils.ProcessingBitmap(mActivity,
                    R.drawable.ic_breadcrumb_default, seqNumString, Color.BLACK);
            selectedMarker
                    .setIcon(BitmapDescriptorFactory.fromBitmap(marker_default));
        }

        breadcrumbTrailFragment.showProgress(false);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // close information window and reset icon of selected marker to
        // nonactive marker
        if (breadcrumbTrailFragment.breadCrumbInfoAdapter != null) {
            // The breadcrumb marker is reset only when the info adapter exists. The task marker is
            // reset regardless.
            breadcrumbTrailFragment.breadCrumbInfoAdapter.markerShowingInfoWindow = null;
            if (selectedMarker != null) {
                changeSelectedMarkerStateToPrevState();
            }
        }

        if (selectedTaskMarker != null) {
            changeSelectedTaskMarkerStateToPrevState();
        }
    }

    /**
     * Task markers carry no number, so resetting restores the plain task icon. The reference is
     * kept, so a later click resets it again.
     */
    private void changeSelectedTaskMarkerStateToPrevState() {
        selectedTaskMarker.setIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_breadcrumb_task));
    }

}
