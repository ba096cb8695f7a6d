/*
 * Whenever the about screen's checkbox changes, stores MOSTRAR_TUTO_FORZADO as the checked state
 * and TUTORIAL_MOSTRADO as its opposite, so after each change the two keys disagree.
 */
package com.garvezo.pulsometer;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.garvezo.pulsometer.util.Prefs;

class TutorialPrefsListener implements OnCheckedChangeListener {
	final AboutActivity activity;

	TutorialPrefsListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Prefs.putBoolean("TUTORIAL_MOSTRADO", !isChecked);
        Prefs.putBoolean("MOSTRAR_TUTO_FORZADO", isChecked);
		
	}
}
