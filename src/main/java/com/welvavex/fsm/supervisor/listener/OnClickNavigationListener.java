/*
 * Click handler that opens a Google Maps route between two coordinates read from the view's tag.
 * When the source is the literal text "null", it uses the device's current location instead. A
 * missing or zero coordinate on either side shows a GPS toast instead of opening the route.
 */
package com.welvavex.fsm.supervisor.listener;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;

public class OnClickNavigationListener implements View.OnClickListener {

   @Override
   public void onClick(View v) {

      String params = (String) v.getTag();

      String source;
      String destination;

      // source, destination data separated by semi colon.
      String paramsData[] = params.split(";");
      System.out.println("params - " + params);

      // The tag must contain a semicolon; with only one part this index is out of bounds.
      destination = paramsData[1];

      // source falls back to the current location when it is "null".
      source = paramsData[0];
      // Example: tag "null;12.9,77.5" with a current location of 12.97, 77.59 yields
      // saddr=12.97,77.59&daddr=12.9,77.5.
      if (source.equals("null")) {
         Location location = SupervisorLocationManager.getInstance(ApplicationContextProvider.getContext()).getCurrentLocation();
         if (location != null) {
            if ((location.getLatitude() != 0 && location.getLongitude() != 0)) {
               source = location.getLatitude() + "," + location.getLongitude();
            }
         }
         // If the source is still "null", there was no location or a zero coordinate, and the GPS
         // toast below is shown.
         if (source.equals("null")) {
            source = null;
         }
      }

      if (destination == null || source == null) {
         
         Utils.showGpsConnectionToast(v.getContext());
         
      } else {
         String dest[] = destination.split(",");
         String src[] = source.split(",");

         // Each side must split into at least two numeric parts; any coordinate equal to zero
         // shows the toast instead of opening the route.
         if (params != null && params.length() > 0 && Double.valueOf(dest[0]) != 0
               && Double.valueOf(dest[1]) != 0 && Double.valueOf((src[0])) != 0
               && Double.valueOf(src[1]) != 0) {

            // Opens the maps route from source to destination.
            Intent i = new Intent(Intent.ACTION_VIEW,
                  Uri.parse("http://maps.google.com/maps?saddr=" + source + "&daddr="
                        + destination));

            v.getContext().startActivity(i);
         }else{
            Utils.showGpsConnectionToast(v.getContext());
         }
      }

   }

}
