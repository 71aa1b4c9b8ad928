/*
 * Click handler that opens a messaging app for the phone number in the view's tag, or shows a
 * short toast when the tag is null.
 */
package com.welvavex.fsm.supervisor.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welvavex.fsm.supervisor.R;

public class OnClickSMSListener implements View.OnClickListener {

   @Override
   public void onClick(View v) {
      String phoneNumber = (String) v.getTag();

      if (phoneNumber == null) {
         Toast.makeText(v.getContext(),
               v.getContext().getString(R.string.phone_number_not_available), Toast.LENGTH_SHORT)
               .show();
      } else {
         // Dashes are dropped, so "555-123-4567" becomes sms:5551234567; all other characters pass
         // through unchanged.
         phoneNumber = phoneNumber.replace("-", "");
         Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("sms:"
               + phoneNumber));
         v.getContext().startActivity(smsIntent);
      }
   }

}
