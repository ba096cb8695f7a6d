/*
 * Sets a TextView's text from a string resource; as a Runnable it can be posted to the UI thread.
 */
package com.garvezo.pulsometer;

import android.widget.TextView;

class SetTextViewTextRunnable implements Runnable {
    final CalcularFCreposo activity;

    final int viewId;
    final int textId;

    SetTextViewTextRunnable(CalcularFCreposo creposo, int mViewId, int mTextId) {
        activity = creposo;

        viewId = mViewId;
        textId = mTextId;
    }


    @Override
    public void run() {
        // If the view is not found, setText throws NullPointerException. That is logged with the
        // resource names instead of crashing.
        try {
            ((TextView) activity.findViewById(viewId)).setText(textId);
        } catch (NullPointerException e) {
            AppLogger.warning(
                    activity.logTag,
                    String.format(
                            "Error al escribir texto en viewId %S con el texto \"%s\"",
                            activity.getResources().getResourceName(viewId),
                            activity.getString(textId)
                    ));
        }
    }
}
