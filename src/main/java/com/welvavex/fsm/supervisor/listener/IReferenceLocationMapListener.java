package com.welvavex.fsm.supervisor.listener;

import com.google.android.gms.maps.GoogleMap;

/**
 * Common interface which provides methods that needs to be used on reference map activity.
 *
 */
public interface IReferenceLocationMapListener
{
   /**
    * Gives shared map listeners access to the activity's GoogleMap.
    */
   public GoogleMap getMapView();
}
