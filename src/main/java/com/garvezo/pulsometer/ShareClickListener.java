/*
 * Click handler that passes the Google+ user name, read from the string resources, to
 * Utils2.openGooglePlus.
 */
package com.garvezo.pulsometer;

import android.view.View;

import com.melvotra.utils.Utils2;

/**
 * Abre el perfil de google+ de la aplicación.
 */
class ShareClickListener implements View.OnClickListener {
    final AboutSectionFragment owner;
    final View view;

    ShareClickListener(AboutSectionFragment owner, View v) {
        this.owner = owner;
        this.view = v;
    }

    @Override
    public void onClick(View v) {
        // The context comes from the view stored at construction, not from the clicked view v.
        Utils2.openGooglePlus(view.getContext(), view.getContext().getString(R.string.about_gplus_user));
    }
}
