package com.garvezo.pulsometer;

import android.text.Editable;
import android.text.TextWatcher;

class ZoneInputWatcher implements TextWatcher {
	
final CustomFiveZonesActivity activity;

ZoneInputWatcher( CustomFiveZonesActivity activity ){
	this.activity=activity;
}

public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}

/**
 * Reads inputField, not s. Values from 1 to maxHeartRate-1 are copied to outputField. Non-numeric
 * or empty input is ignored, and outputField keeps its last value.
 */
public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	try{
		int value = Integer.parseInt(activity.inputField.getText().toString());

		if( value > 0 && value < activity.maxHeartRate ){

			activity.outputField.setText(value+"");
		}
		else if( value <= 0 ){
			
			activity.showFieldError(activity.inputField, activity.getString(R.string.tx_customzones_error_mayor0));
		}
		else{
			activity.showFieldError(activity.inputField, activity.getString(R.string.tx_customzones_error_menorFCmax));
		}
	}catch(Exception ex ){
	}
	
}

public void afterTextChanged(Editable s) {
	
}

}
