/*
 * Callback contract for a breadcrumb-trail map screen: clear results, draw a path, and load
 * string-keyed lists of MobilePath points and Task records.
 */
package com.welvavex.fsm.supervisor.listener;

import com.welvavex.supervisor.employee.db.MobilePath;
import com.welvavex.supervisor.task.db.Task;

import java.util.ArrayList;
import java.util.HashMap;

public interface IBreadcrumbTrailListener {

	public void clearMapResults();

	public void drawPathOnMap();

	public void loadDataOnMap(HashMap<String, ArrayList<MobilePath>> employeeMap, HashMap<String, ArrayList<Task>> employeeTaskmap);

}
