/*
 * Mirrors a compound button's checked state in activity.toggleLabel, writing On when checked and
 * Off otherwise.
 */
package com.garvezo.pulsometer;

import android.widget.CompoundButton;

class SwitchLabelListener implements CompoundButton.OnCheckedChangeListener{

	final CustomFiveZonesActivity activity;
	
	SwitchLabelListener(CustomFiveZonesActivity activity ){
		this.activity=activity;
	}
	
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.toggleLabel.setText(isChecked?"On":"Off");
	}
}
