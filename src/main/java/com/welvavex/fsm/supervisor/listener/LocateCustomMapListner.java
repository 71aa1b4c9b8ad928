package com.welvavex.fsm.supervisor.listener;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fsm.supervisor.activity.LocateActivity;
import com.welvavex.fsm.supervisor.fragment.LocateMapFragment;
import com.welvavex.fsm.supervisor.map.PlaceJSONParser;
import com.welvavex.fsm.supervisor.map.PlaceProvider;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is custom map listener class for it has mapFragment and activity instance for
 * post events handling.
 *
 */
public class LocateCustomMapListner extends BaseReferenceMapListener
{
   private LocateMapFragment mapFragment;

   /**
    * mActivity comes from the fragment at construction, so the fragment must already be attached;
    * otherwise getActivity() returns null.
    */
   public LocateCustomMapListner(LocateMapFragment mapFragment)
   {
      this.mapFragment = mapFragment;
      mActivity = mapFragment.getActivity();
   }

   @Override
   public boolean onMarkerClick(Marker marker)
   {
      ((LocateActivity) mActivity).hideSoftKeyboard();
      // This will show marker popup in fragment and
      // returns flag indicating whether default functionality of map should occur
      // or not.
      return mapFragment.handleMarkerClick(marker);
   }

   @Override
   public void onMapClick(LatLng position)
   {
      ((LocateActivity) mActivity).hideSoftKeyboard();
      // Tapping empty map hides the keyboard and clears any marker selection.
      mapFragment.clearMarkerSelection();
   }

   /**
    * This method create and add temporary marker on map location based on long click latlng value
    */
   @Override
   public void onMapLongClick(LatLng latLng)
   {
      // Reverse geocode the long-pressed position before adding the temp marker.
      mUrl = "http://maps.google.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&sensor=false";
      // Download and parsing run on a worker thread; only addMarker is sent back to the UI thread.
      mDetailsParser = new PlaceJSONParser();
      mPlaceProvider = new PlaceProvider();
      mPlaceProvider.setmContext(mActivity);
      new Thread()
      {
         @Override
         public void run()
         {
            String data = null;
            // An IOException or JSONException ends the attempt without adding a marker, and the
            // error is only printed.
            try
            {
               data = mPlaceProvider.downloadUrl(mUrl);
               JSONObject obj;
               obj = new JSONObject(data);
               final HashMap<String, String> detailsList = mDetailsParser.parseLocationInfo(obj);
               mActivity.runOnUiThread(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     mapFragment.addMarker(detailsList);
                  }
               });
            }
            catch (IOException e)
            {
               e.printStackTrace();
            }
            catch (JSONException e)
            {
               e.printStackTrace();
            }
         }
      }.start();
   }

}
