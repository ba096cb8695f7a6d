/*
 * Opens FcCharViewActivity for the fragment's record, passing exportBaseName, recordCount and
 * recordVersion as extras. The clear-top and single-top flags reuse an instance already in the
 * task instead of stacking a new one. When dbFile is set it is sent with ID_ACTIVIDAD -1;
 * otherwise baseTime is sent as ID_ACTIVIDAD. Starting through the fragment routes the result,
 * request code 0, to the fragment.
 */
package com.garvezo.pulsometer.fragments;

import android.content.Intent;
import android.view.View;

import com.garvezo.pulsometer.FcCharViewActivity;

class OpenFcCharClickListener implements View.OnClickListener {
    final ActivitySummaryFragment detailsFragment;

    OpenFcCharClickListener(ActivitySummaryFragment detailsFragment) {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), FcCharViewActivity.class);

        intent.putExtra("FECHA", detailsFragment.exportBaseName);
        intent.putExtra("FCMAXUSER", detailsFragment.recordCount);
        intent.putExtra("DB_VERSION", detailsFragment.recordVersion);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(detailsFragment.dbFile != null) {
            intent.putExtra("DB_FILE", detailsFragment.dbFile);
            intent.putExtra("ID_ACTIVIDAD", -1L);
        }

        else intent.putExtra("ID_ACTIVIDAD", detailsFragment.baseTime);
        detailsFragment.startActivityForResult(intent, 0);

    }
}
