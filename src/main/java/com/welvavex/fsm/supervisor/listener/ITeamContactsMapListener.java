/*
 * Callback contract for the team contacts map: supplies the GoogleMap, clears and loads employee
 * markers for an asset type with one asset id to focus, shows marker popups, opens the next screen
 * from a marker and places the current employee.
 */
package com.welvavex.fsm.supervisor.listener;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.supervisor.employee.db.Employee;

import java.util.ArrayList;

public interface ITeamContactsMapListener {
    
    
    public GoogleMap getMapView();
    
    public void clearMapResults();
    
    public void startNextActivity(View v, Marker selectedMarker);

    public ViewGroup showMarkerPopup(Marker mSelectedMarker);

    public void initializeMapData();

    public String loadMapData(int assetType, ArrayList<Employee> employeeLists, int assetIdFocus);

    public Marker placeCurrentEmployee();

}
