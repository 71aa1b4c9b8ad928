package com.welvavex.fsm.supervisor.listener;

import com.welvavex.supervisor.landmark.db.Landmark;

import java.util.ArrayList;

/**
 * Interface to show landmarks on alerts map
 */
public interface AlertsMapListener {
    /**
     * @param landmarkArrayList
     *            - landmarks to show on the map
     */
    public void loadLandmarkOnMap (ArrayList<Landmark> landmarkArrayList);
}
