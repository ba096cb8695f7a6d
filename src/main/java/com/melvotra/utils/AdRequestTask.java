/*
 * Builds an ad request on whichever thread runs it and starts loading it into the interstitial
 * held by AdManager, so AdManager.interstitialAd must already exist. AdManager.loadAd posts it to
 * the main looper. The request always lists two test devices. Birthday and gender come from
 * AdManager's static fields and are added only when AdManager marked them configured; in that case
 * the last known coarse location is also added if the permission is granted.
 */
package com.melvotra.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;

final class AdRequestTask implements Runnable {

    public AdRequestTask() {
	}

	@Override
    public void run() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        adRequestBuilder.addTestDevice("9399E15B885B9FEFA6573EA9CD13080E");
        adRequestBuilder.addTestDevice("2E43A828A92543F2BAD092F733821D8C");

        if (AdManager.birthdayConfigured) {
            adRequestBuilder.setBirthday(AdManager.birthday);
            adRequestBuilder.setGender(AdManager.gender);

            // Include location if available
            try {
                // Any exception while reading the location is printed and skipped, so the request
                // is still built and loaded, just without a location.
                if (ActivityCompat.checkSelfPermission(AdManager.getInstance().context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationManager locationMgr =
                            (LocationManager)
                                    AdManager.getInstance().context.getSystemService(Context.LOCATION_SERVICE);
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);

                    adRequestBuilder.setLocation(locationMgr
                            .getLastKnownLocation(locationMgr.getBestProvider(criteria, false)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AdRequest ar = adRequestBuilder.build();
        AdManager.interstitialAd.loadAd(ar);
    }
}
