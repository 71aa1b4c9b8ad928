package com.welvavex.fsm.supervisor.listener;

import java.util.List;

/**
 * Interface to perform actions in audit list fragment
 */
public interface IAuditListListener {

    /**
     * set the forms details
     */
    public void setDetails(List<String[]> list);

    /**
     * Render the forms to listview
     */
    public void loadAuditDetailsInListView();

}
