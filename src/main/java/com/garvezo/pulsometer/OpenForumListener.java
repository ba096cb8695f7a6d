/*
 * Click handler that opens the forum address, read from the string resources, through Utils2.
 */
package com.garvezo.pulsometer;

import android.view.View;

import com.melvotra.utils.Utils2;

/**
 * Abre el foro de la aplicación en el navegador.
 */
class OpenForumListener implements View.OnClickListener {
    final AboutSectionFragment owner;
    final View view;

    OpenForumListener(AboutSectionFragment owner, View v) {
        this.owner = owner;
        this.view = v;
    }

    @Override
    public void onClick(View v) {
        // The context comes from the view stored at construction, not from the clicked view v.
        Utils2.openUrl(view.getContext(), view.getContext().getString(R.string.about_forum_url));
    }
}
