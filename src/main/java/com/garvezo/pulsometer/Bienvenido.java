package com.garvezo.pulsometer;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * Welcome screen. MainActivity starts it for a result while MOSTRAR_BIENVENIDA is set: accept
 * returns RESULT_FIRST_USER, decline (or back) RESULT_CANCELED.
 */
public class Bienvenido extends AppCompatActivity {

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bienvenido);
		setResult(RESULT_CANCELED);

		findViewById(R.id.bt_bienvenido_aceptar).setOnTouchListener(new WelcomeAcceptTouchListener(this));
		findViewById(R.id.bt_bienvenido_rechazar).setOnTouchListener(new WelcomeDeclineTouchListener(this));

		if (savedInstanceState == null) {
			// Title, message and controls appear one after the other.
			handler.postDelayed(new WelcomeTitleFadeInTask(this), 500);
			handler.postDelayed(new WelcomeMessageFadeInTask(this), 1500);
		} else {
			// Recreated: the texts are already set, so they are only shown again.
			handler.post(new WelcomeTitleShowTask(this));
			handler.post(new WelcomeMessageShowTask(this));
		}
		handler.postDelayed(new WelcomeControlsShowTask(this), savedInstanceState == null ? 2500 : 0);
	}

	void closeWelcome() {
		handler.removeCallbacksAndMessages(null);
		handler.post(new WelcomeFinishTask(this));
	}
}
