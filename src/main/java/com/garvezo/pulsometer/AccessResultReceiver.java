package com.garvezo.pulsometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

class AccessResultReceiver implements AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> {
	final BaseHeartRateActivity activity;

	AccessResultReceiver(BaseHeartRateActivity mactivity)
	{
		activity = mactivity;
	}

	/**
	 * setupLayout runs for every result code, before the switch.
	 */
	@Override
	public void onResultReceived(AntPlusHeartRatePcc result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
		activity.setupLayout("Connecting...");

		switch(resultCode) {
			case SUCCESS:
				// Stored on the activity so onDestroy and resetConnection can act on it.
				activity.heartRatePcc = result;

				// registrar el nuevo sensor en las preferencias
				activity.prefsEditor.putInt("ID_SENSOR", activity.heartRatePcc.getAntDeviceNumber());
				activity.prefsEditor.putString("NOMBRE_SENSOR", activity.heartRatePcc.getDeviceName()).commit();

				//mostramos el toast indicando que el sensor se ha registrado
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.sensorsearch_toast_sensor_registrado), Toast.LENGTH_LONG).show();

				// una vez realizada la conexión con el sensor, finalizamos la actividad
				activity.setResult(Activity.RESULT_OK);
				// The caller sees RESULT_OK only on this path.
				activity.finish();
				break;
			case CHANNEL_NOT_AVAILABLE:
				Toast.makeText(activity, activity.getString(R.string.main_toast_canalNoDisponible), Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			case OTHER_FAILURE:
				Toast.makeText(activity, activity.getString(R.string.main_toast_noPoderCrearCon), Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			// The only case that does not finish the activity. The dialog's listeners decide what
			// happens next.
			case DEPENDENCY_NOT_INSTALLED:
				// faltan dependencias: se muestra un cuadro de diálogo para preguntarle al usuario si desea instalar
				//o no las dependencias faltantes
				AlertDialog.Builder adBuilder = new AlertDialog.Builder(activity);

				//asignamos el título y el mensaje del AlertDialog
				adBuilder.setTitle(activity.getString(R.string.main_alertd_title_noDependencias));
				adBuilder.setMessage(activity.getString(R.string.main_alertd_messg_elServicio1) + AntPlusHeartRatePcc.getMissingDependencyName() + activity.getString(R.string.main_alertd_messg_elServicio2));
				adBuilder.setCancelable(true);

				//Ahora se procede a establecer los botones y la acción que debe realizar la aplicación al pulsar cada uno
				String positiveBtnText = activity.getString(R.string.main_alertd_messg_elServicio_bPositivo);

				// Both listeners receive this receiver, which gives them the activity.
				DialogInterface.OnClickListener onClickListener = new MarketLinkClickListener(AccessResultReceiver.this);

				adBuilder.setPositiveButton(positiveBtnText, onClickListener);

				// botón para cancelar
				adBuilder.setNegativeButton(activity.getString(android.R.string.cancel),
						new DismissFinishClickListener(AccessResultReceiver.this));

				AlertDialog alertDialog = adBuilder.create();
				alertDialog.show();
				break;
			// Finishes with no result set, so the caller gets the default RESULT_CANCELED.
			case USER_CANCELLED:
				activity.finish();
				break;
			case UNRECOGNIZED:
				Toast.makeText(activity, activity.getString(R.string.main_toast_falloNoReconocido), Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			// Codes not listed show the generic message with the code appended.
			default:
				Toast.makeText(activity,activity.getString(R.string.main_toast_noPoderCrearCon) + " " +
						resultCode, Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
		}
	}
}
