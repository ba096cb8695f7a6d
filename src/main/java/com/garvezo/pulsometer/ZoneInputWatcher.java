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
 * Reads inputField (the end of zone 0), not s. Values from 1 to maxFc-1 are copied to zone1Start.
 * Non-numeric or empty input is ignored, and zone1Start keeps its last value.
 */
public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	try{
		int value = Integer.parseInt(activity.inputField.getText().toString());

		if( value > 0 && value < activity.maxFc ){

			activity.zone1Start.setText(value+"");
		}
		else if( value <= 0 ){
			
			activity.setFieldError(activity.inputField, activity.getString(R.string.tx_customzones_error_mayor0));
		}
		else{
			activity.setFieldError(activity.inputField, activity.getString(R.string.tx_customzones_error_menorFCmax));
		}
	}catch(Exception ex ){
	}
	
}

public void afterTextChanged(Editable s) {
	
}

}
