/*
 * Once a second, until the parent HeartRateFaker is cancelled, publishes a broadcast of simulated
 * session totals built from the parent's shared counters plus random increments, then sends one
 * all-zero broadcast and a separate reset broadcast. It reads the pulse fields that the
 * HeartRateLoop thread writes, and it changes the parent's time, calorie and zone counters itself.
 */
package com.melvotra.utils;

import android.content.Intent;
import android.os.Bundle;

class BroadcastMeasuresTask implements Runnable {

	final HeartRateFaker parent;

	BroadcastMeasuresTask(HeartRateFaker parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		Bundle bun = new Bundle();
		Intent i = new Intent("com.garvezo.MSG_MEDIDAS");
		int cron = 0;
		while(!parent.cancelled) {
			bun.putLong("CRONO", 300000L + cron);
			bun.putInt("MAX_FC", parent.maxPulse);
			// Long division truncates before Math.round, so a pulseSum of 131 over a beatCount of
			// 2 gives 65; beatCount starts at 1 and only grows, so the divisor is never zero.
			bun.putInt("MEDIA_FC", Math.round(parent.pulseSum / parent.beatCount));
			if (Utils2.randomInt(0, 1) == 0)
				parent.aerobicTime += 1000;
			else
				parent.fatBurnTime += 1000;

			bun.putLong("TIME_ZONE_AE", parent.aerobicTime);
			bun.putLong("TIME_ZONE_QGRASA", parent.fatBurnTime);
			int newCalories = Utils2.randomInt(400, 600);
			if (newCalories > parent.maxCalories)
				parent.maxCalories = newCalories;
			bun.putInt("CALORIAS", parent.maxCalories);
			switch(Utils2.randomInt(0, 2)) {
				case 0: parent.inZoneTime += 1000; break;
				case 1: parent.belowZoneTime += 1000; break;
				case 2: parent.aboveZoneTime += 1000; break;
			}
			bun.putLong("TIME_ENZONA", parent.inZoneTime);
			bun.putLong("TIME_ARRIBAZONA", parent.aboveZoneTime);
			bun.putLong("TIME_DEBAJOZONA", parent.belowZoneTime);

			parent.zoneCounts[Utils2.randomInt(0, 5)]++;
			// One slot picked by randomInt(0, 5) gains a count, while slot 6 mirrors the parent's
			// beat total.
			parent.zoneCounts[6] = parent.beatCount;
			bun.putIntArray("SUMAZONAS", parent.zoneCounts);
			bun.putInt("ZONA_ACTUAL", Utils2.randomInt(0, 5));

			// CRONO is 300000 plus this counter, so the first broadcast carries 300000 and the
			// second 301000.
			cron += 1000;
			i.putExtras(bun);
			parent.sendIntent(i);
			parent.pause(1000);
		}
		// After cancellation, waits 1.5 s, then overwrites every extra on the same reused Intent
		// with zero before the final two broadcasts.
		parent.pause(1500);
		//Enviar mensaje con los valores reseteados
		bun.putLong("CRONO", 0);
		bun.putInt("MAX_FC", 0);
		bun.putInt("CALORIAS", 0);
		bun.putInt("MEDIA_FC", 0);
		bun.putLong("TIME_ZONE_AE", 0);
		bun.putLong("TIME_ZONE_QGRASA", 0);
		bun.putLong("TIME_ENZONA", 0);
		bun.putLong("TIME_ARRIBAZONA", 0);
		bun.putLong("TIME_DEBAJOZONA", 0);
		bun.putIntArray("SUMAZONAS", new int[] { 0, 0, 0, 0, 0, 0, 0 });
		bun.putInt("ZONA_ACTUAL", 0);
		i.putExtras(bun);
		parent.sendIntent(i);

		parent.sendIntent(new Intent("RESET_VALUES_FROM_FAKER"));
	}
}
