package com.welvavex.fsm.supervisor.listener;

import com.welvavex.supervisor.employee.db.Employee;

/**
 * Interface to set Alerts data
 */
public interface AlertsInfoListener {
    /**
     * load employee details
     * 
     * @param emp
     *            - employee whose details are loaded
     */
    public void loadEmployeeDetails (Employee emp);

}
