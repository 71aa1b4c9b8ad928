/*
 * Click handler that opens a map app at a coordinate read from the view's tag, labelled with text
 * from the tag, or shows a toast when the location is unusable.
 */
package com.welvavex.fsm.supervisor.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welvavex.fsm.supervisor.R;

public class OnClickLocationListener implements View.OnClickListener {

   @Override
   public void onClick(View v) {
      String params = (String) v.getTag();

      System.out.println("params - " + params);

      // Tag format is "lat,lng;label", so "12.5,77.6;Depot" gives
      // geo:12.5,77.6?q=(Depot)@12.5,77.6; a null tag throws here.
      String data[] = params.split(";");
      String latLong[] = data[0].split(",");

      // A single coordinate, a zero coordinate or a missing label counts as unavailable; a
      // non-numeric coordinate throws instead.
      if(latLong == null || latLong.length <= 1 || Double.valueOf(latLong[0]) == 0 || Double.valueOf(latLong[1]) == 0 || data == null || data.length <= 1) {
         Toast.makeText(v.getContext(),
               v.getContext().getString(R.string.location_not_available), Toast.LENGTH_LONG)
               .show();
         return;
      }
      String uri = "geo:" + latLong[0] + "," + latLong[1] + "?q=(" + data[1] + ")@" + latLong[0]
            + "," + latLong[1];

      Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
      v.getContext().startActivity(intent);
   }

}
