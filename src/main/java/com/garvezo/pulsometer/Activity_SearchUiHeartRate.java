package com.garvezo.pulsometer;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;

/**
 * Búsqueda de un sensor ANT+ de pulso con la pantalla de búsqueda del plugin. El resultado lo
 * trata AccessResultReceiver, que guarda el sensor elegido (ID_SENSOR, NOMBRE_SENSOR).
 */
public class Activity_SearchUiHeartRate extends BaseHeartRateActivity {

	@Override
	protected void connectSensor() {
		AntPlusHeartRatePcc.requestAccess(this, this, accessResultReceiver, deviceStateReceiver);
	}
}
