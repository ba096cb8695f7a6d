/*
 * Long-press handler for the zone 5 bar. It builds and shows a dialog with the zone 5 title and
 * message, read through the fragment's context, whose OK button only closes it.
 */
package com.garvezo.pulsometer.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.garvezo.pulsometer.R;

class Zone5LongClickListener implements View.OnLongClickListener {
    final ZonesFragment zonesFragment;

    Zone5LongClickListener(ZonesFragment zonesFragment) {
        this.zonesFragment = zonesFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(zonesFragment.getActivity());
        builder.setMessage(zonesFragment.context.getString(R.string.main_fragment3_alertd_z5_message))
                .setTitle(zonesFragment.context.getString(R.string.main_fragment3_alertd_z5_title))
                .setPositiveButton(zonesFragment.context.getString(android.R.string.ok), null);
        AlertDialog dialog = builder.create();

        dialog.show();


        // Returning false reports the long press to the view as not handled.
        return false;
    }
}
