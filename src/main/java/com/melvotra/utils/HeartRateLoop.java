/*
 * Drives the simulated pulse: it raises the parent's currentOffset by one per beat up to
 * maximumHeartRate, then lowers it back to zero, broadcasting each pulse as offset plus 60 and
 * caching it. When both ramps finish without cancellation it starts a new cycle through
 * startSimulation; on cancellation it broadcasts pulse 0 and empties the cache.
 */
package com.melvotra.utils;

import android.content.Intent;

class HeartRateLoop implements Runnable {

	final HeartRateFaker parent;
	final int maximumHeartRate;

	HeartRateLoop(HeartRateFaker parent, int maximumHeartRate) {
		this.parent = parent;
		this.maximumHeartRate = maximumHeartRate;
	}

	@Override
	public void run() {
		Intent i = new Intent("HR_FAKER");
		while (parent.currentOffset < maximumHeartRate && !parent.cancelled) {
			parent.beatCount++;
			int newPulse = ++parent.currentOffset + 60;
			parent.pulseSum += newPulse;
			if (newPulse > parent.maxPulse) { parent.maxPulse = newPulse; }
			i.putExtra("PULSO", newPulse);
			parent.sendIntent(i);
			HeartbeatCache.getInstance().insertHeartbeat(newPulse);
			// The pause is one beat period: offset 15 gives pulse 75, and 60000 / 75 = 800 ms.
			parent.pause(60000 / (parent.currentOffset + 60));
		}

		while (parent.currentOffset > 0 && !parent.cancelled) {
			parent.beatCount++;
			int newPulse = --parent.currentOffset + 60;
			parent.pulseSum += newPulse;
			i.putExtra("PULSO", newPulse);
			parent.sendIntent(i);
			HeartbeatCache.getInstance().insertHeartbeat(newPulse);
			parent.pause(60000 / (parent.currentOffset + 60));
		}

		if (!parent.cancelled) {
			parent.startSimulation(maximumHeartRate);
		} else {
			i.putExtra("PULSO", 0);
			parent.sendIntent(i);
			HeartbeatCache.getInstance().clear();
		}
	}
}
