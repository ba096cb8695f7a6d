package com.garvezo.pulsometer;

import android.view.View;

/**
 * Hide edit button
 *
 */
class HideEditButtonRunnable implements Runnable {
	
	final DetallesActividad activity;
	
	HideEditButtonRunnable (DetallesActividad activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		// si se muestra la pestaña 1, ocultar la accion de editar
		// y seleccionar esa pestaña
		
		if (activity.tabToShow == 1) {
			// Acts only when tab 1 was requested. The edit action view may not exist yet.
			if (activity.findViewById(R.id.action_detallesactividad_editar) != null) {
				activity.findViewById(R.id.action_detallesactividad_editar).setVisibility(
						View.GONE);
			}
			
			activity.getTabController().setSelectedNavigationItem(1);

		}
	}

}
