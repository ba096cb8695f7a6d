/*
 * Handles the promo code dialog's button. An empty code sets an error on the input field and does
 * nothing more. A non-empty code shows a spinner progress dialog with a validating message and
 * starts AboutTextRunnable on a new thread. The progress dialog is kept in activity.progressDialog
 * and the user cannot cancel it.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class PromoCodeDialogListener implements DialogInterface.OnClickListener {

final AboutActivity activity;
final EditText promoCodeField;

PromoCodeDialogListener( AboutActivity activity, EditText promoCodeField ){
	this.activity=activity;
	this.promoCodeField=promoCodeField;
}

@Override
public void onClick(DialogInterface promodialog, int which) {
	if( promoCodeField.getText().toString().equals("") ){
        // error
    	promoCodeField.setError(activity.getString(R.string.about_seterror_promocode));
    }
    else{
        // cargar
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setMessage("validating...");
        activity.progressDialog.show();
        
        new Thread(new AboutTextRunnable(this)).start();
    }
	
}

}
