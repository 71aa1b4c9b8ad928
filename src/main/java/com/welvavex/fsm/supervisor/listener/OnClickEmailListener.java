/*
 * Click handler that opens an email chooser addressed to the String stored in the clicked view's
 * tag, or shows a long toast when the tag is null.
 */
package com.welvavex.fsm.supervisor.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welvavex.fsm.supervisor.R;

public class OnClickEmailListener implements View.OnClickListener {

   @Override
   public void onClick(View v) {
      Intent emailIntent;
      // The tag must be a String or null; any other type fails the cast.
      String emailId = (String) v.getTag();
      if (emailId == null) {
         Toast.makeText(v.getContext(),
               v.getContext().getString(R.string.email_not_available), Toast.LENGTH_LONG)
               .show();
      } else {
         emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailId, null));
         emailId = emailId.replace("-", "");
         emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
         v.getContext().startActivity(Intent.createChooser(emailIntent, "Send email..."));
      }
   }
}
