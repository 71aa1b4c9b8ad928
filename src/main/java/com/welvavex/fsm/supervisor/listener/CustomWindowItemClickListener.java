/*
 * Handles a confirmed click on a view inside a map marker's info window, dispatching on the
 * activity that hosts the fragment. On MapActivity and LocateActivity, the current landmark marker
 * is treated specially: the add action starts the add-landmark screen only with the
 * "addKeyLocationAccess" capability, and the clear action drops the marker. Other markers there
 * send a result, remove the marker or start the next screen. On TeamsContactActivity, the click is
 * forwarded to the fragment in the contacts container.
 */
package com.welvavex.fsm.supervisor.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.activity.MapActivity;
import com.welvavex.fsm.supervisor.activity.MapActivityViewHandler;
import com.welvavex.fsm.supervisor.activity.TeamContactActivityViewHandler;
import com.welvavex.fsm.supervisor.activity.TeamsContactActivity;
import com.welvavex.fsm.supervisor.common.SupervisorAuthorizationUtil;
import com.welvavex.fsm.supervisor.fragment.LocateMapFragment;

/**
 * Listener for info windows on map
 */

public class CustomWindowItemClickListener extends OnInfoWindowItemTouchListener {

    private Activity activity;
    private Fragment mFragment;

    /**
     * The activity is taken from the fragment once, here, so the fragment must already be
     * attached. If getActivity returns null, none of the instanceof checks match, and clicks do
     * nothing.
     */
    public CustomWindowItemClickListener(View view, int longclick, int normalclick, Fragment fragment) {
        super(view, longclick, normalclick);

        mFragment = fragment;
        activity = mFragment.getActivity();
    }

    /**
     * Any activity type other than these three ignores the click.
     */
    @Override
    protected void onClickConfirmed(View view, Marker marker) {
        if (activity instanceof MapActivity) {

            MapActivityViewHandler mViewHandler = ((MapActivity) activity).mViewHandler;
            // The landmark marker comes from a static field of MapActivityViewHandler, not from
            // the instance read above.
            Marker landmarkMarker = MapActivityViewHandler.landmarkMarker;
            
            // Markers are matched by id, so a marker object equal in position but different in id
            // is not the landmark.
            if (landmarkMarker != null && marker.getId().equals(landmarkMarker.getId())) {
                // Pressing add without the capability matches neither branch, so the click does
                // nothing.
                if (view.getId() == R.id.rl_add_action 
                        && SupervisorAuthorizationUtil.hasCapability("addKeyLocationAccess")) {
                    mViewHandler.startAddLandmarkActivity();
                }
                else if (view.getId() == R.id.rl_add_action_clear) {
                    MapActivityViewHandler.clearLandmarkMarker();
                }
            }
            else {            
                // For a non-landmark marker, the add action returns a result from the activity,
                // and any other view in the window removes the marker.
                if (view.getId() == R.id.rl_add_action) {
                    ((MapActivity) activity).sendResult();
                }
                else {
                    // any other click removes the marker
                    marker.remove();
                }
       
            }
        }
        else if (activity instanceof LocateActivity) {
            // Only LocateMapFragment supplies the landmark marker and navigation methods, so other
            // fragments ignore the click.
            if (!(mFragment instanceof LocateMapFragment))
                return;
            
            LocateMapFragment instance = (LocateMapFragment) mFragment;
            Marker landmarkMarker = instance.getLandmarkMarker();
            
            if (landmarkMarker != null && marker.getId().equals(landmarkMarker.getId())) {
                
                if (view.getId() == R.id.rl_add_action 
                        && SupervisorAuthorizationUtil.hasCapability("addKeyLocationAccess")) {
                    instance.startAddLandmarkActivity();
                }
                else if (view.getId() == R.id.rl_add_action_clear) {
                    instance.clearLandmarkMarker();
                }
            }
            else {            
                instance.startNextActivity(view, marker);
            }
        }
        else if (activity instanceof TeamsContactActivity) {

            TeamContactActivityViewHandler viewHandler = ((TeamsContactActivity) activity).teamContactViewHandler;

            // This cast requires the fragment in the contacts container to implement
            // ITeamContactsMapListener. Otherwise a ClassCastException is thrown.
            ITeamContactsMapListener teamsContactsMapListener = (ITeamContactsMapListener) ((TeamsContactActivity) activity)
                    .getSupportFragmentManager().findFragmentById(R.id.team_contacts_fragment_container);

            if (marker != null) {
                // Navigation indexes 0 and 1 both forward the click in the same way. Any other
                // index ignores it.
                int mode = viewHandler.mActionBar.getSelectedNavigationIndex();

                switch (mode) {

                case 0:
                    teamsContactsMapListener.startNextActivity(view, marker);
                    break;
                case 1:
                    teamsContactsMapListener.startNextActivity(view, marker);
                    break;
                default:
                    break;
                }
            }
        }
    }
}
