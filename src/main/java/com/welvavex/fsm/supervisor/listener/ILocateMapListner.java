package com.welvavex.fsm.supervisor.listener;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.util.ArrayList;

/**
 * Map-side counterpart of ILocateListListner for the locate screen. loadMapData takes one list per
 * asset kind plus selection flags, and it returns an error string. isRecalculateClusters controls
 * whether clusters are rebuilt. showMarkerPopup returns the popup view for the tapped marker.
 */
public interface ILocateMapListner<T>
{

   /**
    * This method used to initialize Map of locate
    */
   public void initializeMapData();

   /**
    * This method loads clusters of assets on map
    * @param assetType
    * @param employeeList
    * @param landmarkList
    * @param vehicleList
    * @param isEmployeeSelected
    * @param isLandmarkSelected
    * @param isVehicleSelected
    * @return error string
    */
   public String loadMapData(int assetType, ArrayList<Employee> employeeList, ArrayList<Landmark> landmarkList, ArrayList<Device> vehicleList,
                             boolean isEmployeeSelected, boolean isLandmarkSelected, boolean isVehicleSelected, boolean isRecalculateClusters);

   /**
    * This method show locate information on parent locate activity
    * @param locateInformation
    */
   public void setLocateInformation(String locateInformation);

   /**
    * This method show marker popup on locate map
    * @param mSelectedMarker
    */
   public ViewGroup showMarkerPopup(Marker mSelectedMarker);

   /**
    * This method starts next activity on locate.
    * @param v
    * @param mSelectedMarker
    */
   public void startNextActivity(View v, Marker mSelectedMarker);

}
