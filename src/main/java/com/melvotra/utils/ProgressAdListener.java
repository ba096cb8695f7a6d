/*
 * Shows the interstitial as soon as it loads. It dismisses AdManager's shared progress dialog when
 * the ad opens, fails to load, or throws on show. lastAdShownTime is updated after every load,
 * even when show threw, so AdManager.showAdIfDue waits its full interval before loading another
 * ad.
 */
package com.melvotra.utils;

import com.garvezo.pulsometer.AppLogger;
import com.google.android.gms.ads.AdListener;

class ProgressAdListener extends AdListener {

    final AdManager manager;

    ProgressAdListener(final AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        try {
            // Mostrar el anuncio cuando esté cargado
            AdManager.interstitialAd.show();
        } catch (Exception e) {
            AppLogger.debug("[ADS_CLASS]", e.toString());

            if (AdManager.progressDialog != null) {
                AdManager.progressDialog.dismiss();
            }
        }

        AdManager.lastAdShownTime = System.currentTimeMillis();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (AdManager.progressDialog != null) {
            AdManager.progressDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(int error) {
        super.onAdFailedToLoad(error);

        if (AdManager.progressDialog != null) {
            AdManager.progressDialog.dismiss();
        }
    }
}
