/*
 * Redraws the calendar for the month that lies monthOffset months from now and marks the
 * markedDays that fall in it. Each item is an Object array holding a Date and two Boolean flags
 * that pick the style.
 */
package com.garvezo.pulsometer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// Runnable for refreshing the calendar display
class CalendarRefreshRunnable implements Runnable {
    final CalcularFCreposo activity;

    CalendarRefreshRunnable(CalcularFCreposo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Rebuilt from the current time on every run, so with monthOffset -2 the view shows two
        // months back however often it refreshes.
        activity.selectedCalendar = Calendar.getInstance(Locale.getDefault());
        activity.selectedCalendar.add(Calendar.MONTH, activity.monthOffset);
        activity.calendarView.initializeCalendar(activity.selectedCalendar);
        SimpleDateFormat monthFormatter = new SimpleDateFormat("yyyy-MM");
        AppLogger.error(activity.logTag, "Calendario seleccionado: " + monthFormatter.format(activity.selectedCalendar.getTime()));
        if (activity.markedDays != null) {
            for (Object[] data : activity.markedDays) {
                Date date = (Date) data[0];
                // Only mark the days that belong to the month being shown
                if (monthFormatter.format(activity.selectedCalendar.getTime()).equals(monthFormatter.format(date.getTime()))) {
                    // The first flag wins over the second. The second flag alone gives the second
                    // underline, and with neither set the whole day is marked.
                    if ((Boolean) data[1]) {
                        activity.calendarView.markFirstUnderlineWithStyle(R.color.platano, (Date) data[0]);
                    } else if ((Boolean) data[2]) {
                        activity.calendarView.markSecondUnderlineWithStyle(R.color.sandia, (Date) data[0]);
                    } else {
                        activity.calendarView.markDayWithStyle(R.color.manzana, (Date) data[0]);
                    }
                }
            }
        }
    }
}
