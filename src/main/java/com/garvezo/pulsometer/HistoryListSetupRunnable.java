/*
 * Binds the loaded historyRecords to the history list. It creates the adapter and attaches it with
 * the activity as scroll callback and a HistoryItemClickListener for taps, and only then makes
 * historyLayout visible.
 */
package com.garvezo.pulsometer;

import android.view.View;

import com.melvotra.utils.ExpandableLayoutListView;

class HistoryListSetupRunnable implements Runnable {
    final CalcularFCreposo activity;

    HistoryListSetupRunnable(CalcularFCreposo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HistoryListAdapter adapter = new HistoryListAdapter(activity, activity, activity.historyRecords);
        activity.historyList = (ExpandableLayoutListView) activity.findViewById(R.id.list_fcreposo_hist);
        activity.historyList.setAdapter(adapter);
        activity.historyList.setScrollViewCallbacks(activity);
        activity.historyList.setOnItemClickListener(new HistoryItemClickListener(this));
        activity.historyLayout.setVisibility(View.VISIBLE);
    }
}
