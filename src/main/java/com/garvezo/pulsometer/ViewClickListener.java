/*
 * Click listener that opens feedback mail through Utils2.sendFeedbackMail, using the context of
 * the view given at construction rather than the clicked view.
 */
package com.garvezo.pulsometer;

import android.view.View;

import com.melvotra.utils.Utils2;

class ViewClickListener implements View.OnClickListener {

    //OWNER FRAGMENT REFERENCE
    final AboutSectionFragment owner;
    final View view;

    //MAIN CONSTRUCTOR
    ViewClickListener(AboutSectionFragment mowner, View v)
    {
        owner = mowner;
        view = v;
    }

    @Override
    public void onClick(View v) {
        Utils2.sendFeedbackMail(view.getContext());
    }
}
