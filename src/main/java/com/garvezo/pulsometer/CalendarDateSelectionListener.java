/*
 * Handles the picker dialog. A tapped day loads that day's records and closes the dialog, and the
 * arrows step the activity's monthOffset by one month and redraw.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;

import com.marcohc.robotocalendar.RobotoCalendarView;

import java.text.SimpleDateFormat;
import java.util.Date;

class CalendarDateSelectionListener implements RobotoCalendarView.RobotoCalendarListener {
    final CalendarButtonClickListener parentListener;
    final AlertDialog dialog;

    CalendarDateSelectionListener(CalendarButtonClickListener parentListener, AlertDialog dialog) {
        this.parentListener = parentListener;
        this.dialog = dialog;
    }

    @Override
    public void onDateSelected(Date date) {
        // selectRecordsDate gets the day as a zero-padded year-month-day string, while
        // findRecordForDate gets the raw Date. The dialog closes only after both have run.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormatter.format(date);
        AppLogger.error(parentListener.activity.logTag, "Fecha registros seleccionada: " + dateString);
        parentListener.activity.selectRecordsDate(dateString);
        parentListener.activity.showRecord(parentListener.activity.findRecordForDate(date));
        dialog.dismiss();
    }

    @Override
    public void onRightButtonClick() {
        // monthOffset counts months from the current one, because CalendarRefreshRunnable adds it
        // to the present date: from 0, one right click gives 1, which is the next month.
        parentListener.activity.monthOffset++;
        parentListener.activity.refreshCalendar();
    }

    @Override
    public void onLeftButtonClick() {
        parentListener.activity.monthOffset--;
        parentListener.activity.refreshCalendar();
    }
}
