/*
 * Callback contract for the team contacts list: loads all or nearby employees with an error
 * string, expands rows by tab and position, and ends refresh.
 */
package com.welvavex.fsm.supervisor.listener;

import com.welvavex.supervisor.employee.db.Employee;

import java.util.List;

public interface ITeamContactsListListener {
    
    public void setPullToResfreshComplete();
    
    public void loadAllEmployees(List<Employee> employees, String error);
    
    public void loadNearbyEmployees(List<Employee> employees, String error);
   
    public void expandOrCollapseListView(String tabName, int position);

}
