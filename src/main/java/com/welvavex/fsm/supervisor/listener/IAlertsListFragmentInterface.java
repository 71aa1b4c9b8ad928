package com.welvavex.fsm.supervisor.listener;

import com.welvavex.supervisor.employee.db.ExceptionAlert;

/**
 * Interface to load alert details
 */
public interface IAlertsListFragmentInterface {
    /**
     * Load alert details fragment
     */
    public void loadAlertDetailsFragment (ExceptionAlert mAlert);
}
