/*
 * Redraws a history item's orthostatic chart from its stored record. It prepares the chart for the
 * record's test type, plots the standing value with a limit line at it, then draws the resting
 * value.
 */
package com.garvezo.pulsometer;

class ResultUpdateTask implements Runnable {
    final HistoryItemClickListener owner;
    final HrvRecord entry;

    ResultUpdateTask(HistoryItemClickListener historyItemClickListener, HrvRecord hrvRecord) {
        this.owner = historyItemClickListener;
        this.entry = hrvRecord;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.drawOrthoChart(this.entry.getTestType());
        CalcularFCreposo.drawOrthostaticChart(this.owner.parent.activity, this.owner.orthoChart, this.entry.getStandingValue());
        this.owner.parent.activity.addLimitLine(this.owner.orthoChart, this.entry.getStandingValue());
        CalcularFCreposo.drawHeartRateChart(this.owner.parent.activity, this.owner.orthoChart, this.entry.getRestingValue());
    }
}
