/*
 * Posted 500 ms after an HRV row is tapped; it passes the record's HRV label string, the
 * semicolon-separated RR list, to drawPoincare.
 */
package com.garvezo.pulsometer;

class PoincarePointRunnable implements Runnable {
    final HistoryItemClickListener parent;
    final HrvRecord point;

    PoincarePointRunnable(HistoryItemClickListener parent, HrvRecord hrvRecord) {
        this.parent = parent;
        this.point = hrvRecord;
    }

    @Override
    public void run() {
        parent.drawPoincare(point.getHrvLabel());
    }
}
