/*
 * Applies one heart-rate reading to the measuring screen. It bumps the sample count, recomputes
 * the rounded average from the activity's running sum, shows the current value and raises the max
 * or lowers the min when the reading passes them. On the first run only, guarded by
 * animationStarted, it makes the progress bar determinate, starts the heart icon blinking, turns
 * the action button into Cancel and calls onReadyToStop.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class HeartRateUpdater implements Runnable {
	
final CalcularFCreposo activity;
int heartRate;

HeartRateUpdater( CalcularFCreposo activity, int heartRate ){
	this.activity=activity;
	this.heartRate=heartRate;
}

public void run() {
	// actualizar valores

	activity.averageHr = (int) Math.round((float)((float)activity.hrSum/(float)(++activity.sampleCount)));
	activity.setTextById(R.id.tx_fcreposo_media, activity.averageHr+"");
	activity.setTextById(R.id.tx_fcreposo_actual, heartRate+"");

	if( activity.maxHr < heartRate ){

		activity.maxHr = heartRate;
		activity.setTextById(R.id.tx_fcreposo_max, activity.maxHr+"");
	}

	if( activity.minHr > heartRate ){

		activity.minHr = heartRate;
		activity.setTextById(R.id.tx_fcreposo_min, activity.minHr+"");
	}

	if( !activity.animationStarted ){

		activity.animationStarted = true;
		activity.progressBar.setIndeterminate(false);
		activity.heartIcon.setVisibility(View.VISIBLE);

		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(1000); //You can manage the time of the blink with this parameter
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		activity.heartIcon.startAnimation(anim);

		activity.actionButton.setEnabled(true);
		activity.actionButton.setText(activity.getString(android.R.string.cancel));
		
		activity.onReadyToStop();
	}
}

}
