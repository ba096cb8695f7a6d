/*
 * Opens the record-date picker. The click inflates the dialog layout and shows it, then binds its
 * RobotoCalendarView to the activity with a CalendarDateSelectionListener that closes this dialog
 * when a day is picked.
 */
package com.garvezo.pulsometer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.marcohc.robotocalendar.RobotoCalendarView;

import java.util.Calendar;
import java.util.Locale;

class CalendarButtonClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    CalendarButtonClickListener(CalcularFCreposo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_selectdate, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.show();
        dialog.show();
        // Looked up on the shown dialog, once its content is in place. It is stored on the
        // activity so CalendarRefreshRunnable draws into this same view.
        activity.calendarView = (RobotoCalendarView) dialog.findViewById(R.id.robotoCalendarPicker);
        activity.calendarView.setRobotoCalendarListener(new CalendarDateSelectionListener(this, dialog));
        // Today is marked here. monthOffset keeps its earlier value, so the month shown after
        // refreshCalendar depends on it.
        activity.selectedCalendar = Calendar.getInstance(Locale.getDefault());
        activity.calendarView.markDayAsCurrentDay(activity.selectedCalendar.getTime());
        activity.refreshCalendar();
    }
}
