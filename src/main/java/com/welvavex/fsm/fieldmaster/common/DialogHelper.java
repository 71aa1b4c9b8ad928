/*
 * Builds alert dialogs styled with the WelvavexDialog theme by wrapping the caller's context.
 * createAlertDialog returns an unshown builder holding the title and message, so callers can add
 * buttons. createSimpleAlertDialog shows a dialog at once, with the fixed alert title and an OK
 * button.
 */
package com.welvavex.fsm.fieldmaster.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.welvavex.fsm.fieldmaster.R;

public class DialogHelper {

    /**
     * Creates an alert dialog builder with the given title and message
     */
    public static AlertDialog.Builder createAlertDialog(Context context, String title, String message) {
        // The wrapper applies the dialog theme without changing the theme of the caller's context.
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.WelvavexDialog);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ctw);
        builder1.setMessage(message).setTitle(title);
        return builder1;
    }

    public static void createSimpleAlertDialog(final Context context, String message) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.WelvavexDialog);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ctw);
        builder1.setMessage(message).setTitle(context.getString(R.string.alert));
        // The handler is empty because an AlertDialog button dismisses the dialog by default.
        builder1.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder1.create();
        dialog.show();
    }

}
