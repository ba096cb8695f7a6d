/*
 * Hides the soft keyboard by asking the system input method service to hide input for the window
 * that holds the owner activity's inputView.
 */
package com.garvezo.pulsometer;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable
{
    private final ZoneUiPoster owner;

    HideKeyboardRunnable(ZoneUiPoster owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        InputMethodManager keyboard = (InputMethodManager)
                this.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 puts no extra condition on the hide request, so the keyboard is hidden however it
        // was shown.
        keyboard.hideSoftInputFromWindow(this.owner.activity.inputView.getWindowToken(), 0);
    }
}
