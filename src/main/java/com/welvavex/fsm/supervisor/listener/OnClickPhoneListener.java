/*
 * Click handler that opens the dialer prefilled with the phone number in the view's tag; a null
 * tag shows a short toast.
 */
package com.welvavex.fsm.supervisor.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welvavex.fsm.supervisor.R;

public class OnClickPhoneListener implements View.OnClickListener {

   @Override
   public void onClick(View v) {

      Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
      String phoneNumber = (String) v.getTag();

      if (phoneNumber == null) {
         Toast.makeText(v.getContext(),
               v.getContext().getString(R.string.phone_number_not_available), Toast.LENGTH_SHORT)
               .show();
      } else {
         // Dashes are removed first, so "555-123-4567" becomes tel:5551234567; ACTION_DIAL only
         // opens the dialer and does not place the call.
         phoneIntent.setData(Uri.parse("tel:" + phoneNumber.replace("-", "")));
         v.getContext().startActivity(phoneIntent);
      }
   }

}
