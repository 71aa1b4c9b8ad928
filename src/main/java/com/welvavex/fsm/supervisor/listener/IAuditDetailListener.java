package com.welvavex.fsm.supervisor.listener;

import android.view.View;

import java.util.ArrayList;

/**
 * Interface to perform actions by audit detail fragment
 */
public interface IAuditDetailListener {

    /**
     * audit details
     * 
     * @param auditDetailsResult
     *            - audit details to show
     */
    public void setAuditDetails(ArrayList<String> auditDetailsResult);

    /**
     * Open image details
     * 
     * @param view
     *            - clicked photo view
     */
    public void onPhotoClick(View view);

    /**
     * Share audit details
     */
    public void shareAudit();

}
