/*
 * Callback contract for the locate list view, with loaders for employees, landmarks and vehicles
 * that each return a String, plus setters for the address and for pull-to-refresh completion.
 */
package com.welvavex.fsm.supervisor.listener;

import com.welvavex.fsm.fieldmaster.service.device.to.Device;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.util.ArrayList;

public interface ILocateListListner<T>
{

   /**
    * Takes an untyped list with one flag per asset kind, so the caller states which categories are
    * selected.
    */
   public String loadAllDetails(ArrayList<?> selectedList, boolean isEmployeeSelected, boolean isLandmarksSelected, boolean isVehicleSelected);

   public String loadVehicleDetails(final ArrayList<Device> selectedDevicesList, boolean isForceRefresh);

   public String loadLandmarkDetails(final ArrayList<Landmark> selectedLandmarks, boolean isForcedRefresh);

   public String loadEmployeeDetails(final ArrayList<Employee> selectedEmployees, boolean isForceRefresh);

   public void setLocateAddress(String address);

   public void setPullToResfreshComplete();

}
