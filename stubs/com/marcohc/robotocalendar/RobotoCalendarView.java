// Stand-in for com.marcohc.robotocalendar.RobotoCalendarView (RobotoCalendarView, not served): a month view
// built from plain framework views. The arrows and the day cells call the listener; days can be marked
// with a colour resource as a filled cell or a first/second underline.
package com.marcohc.robotocalendar;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class RobotoCalendarView extends LinearLayout {
    private RobotoCalendarListener robotoCalendarListener;
    private Calendar currentCalendar;
    private Date currentDay;
    private final TextView monthText;
    private final LinearLayout weeks;
    private final TextView[] dayViews = new TextView[31];
    private final View[][] underlines = new View[2][31];

    public RobotoCalendarView(Context context) {
        this(context, null);
    }

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button left = new Button(context);
        left.setText("<");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (robotoCalendarListener != null) robotoCalendarListener.onLeftButtonClick();
            }
        });
        Button right = new Button(context);
        right.setText(">");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (robotoCalendarListener != null) robotoCalendarListener.onRightButtonClick();
            }
        });
        monthText = new TextView(context);
        monthText.setGravity(Gravity.CENTER);
        header.addView(left);
        header.addView(monthText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(right);
        addView(header);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        initializeCalendar(Calendar.getInstance());
    }

    public void setRobotoCalendarListener(RobotoCalendarListener robotoCalendarListener) {
        this.robotoCalendarListener = robotoCalendarListener;
    }

    /** Shows the month of the given calendar, with no marks but the current day. */
    public void initializeCalendar(Calendar calendar) {
        currentCalendar = (Calendar) calendar.clone();
        monthText.setText(DateFormat.format("MMMM yyyy", currentCalendar));
        weeks.removeAllViews();
        Calendar day = (Calendar) currentCalendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int skip = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int cell = 0; cell < skip + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                weeks.addView(week);
            }
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(VERTICAL);
            week.addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell < skip) continue;
            final int dayOfMonth = cell - skip + 1;
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            dayView.setText(String.valueOf(dayOfMonth));
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar selected = (Calendar) currentCalendar.clone();
                    selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    if (robotoCalendarListener != null) robotoCalendarListener.onDateSelected(selected.getTime());
                }
            });
            box.addView(dayView);
            dayViews[dayOfMonth - 1] = dayView;
            for (int line = 0; line < 2; line++) {
                View underline = new View(getContext());
                underline.setVisibility(INVISIBLE);
                box.addView(underline, new LayoutParams(LayoutParams.MATCH_PARENT, 4));
                underlines[line][dayOfMonth - 1] = underline;
            }
        }
        if (currentDay != null) markDayAsCurrentDay(currentDay);
    }

    public void markDayAsCurrentDay(Date date) {
        currentDay = date;
        TextView dayView = dayView(date);
        if (dayView != null) dayView.setTypeface(null, android.graphics.Typeface.BOLD);
    }

    public void markDayWithStyle(int colorRes, Date date) {
        TextView dayView = dayView(date);
        if (dayView != null) dayView.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void markFirstUnderlineWithStyle(int colorRes, Date date) {
        markUnderline(0, colorRes, date);
    }

    public void markSecondUnderlineWithStyle(int colorRes, Date date) {
        markUnderline(1, colorRes, date);
    }

    private void markUnderline(int line, int colorRes, Date date) {
        if (dayView(date) == null) return;
        View underline = underlines[line][dayOfMonth(date) - 1];
        underline.setBackgroundColor(getResources().getColor(colorRes));
        underline.setVisibility(VISIBLE);
    }

    /** The cell of the date when it falls in the month shown, else null. */
    private TextView dayView(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)
                || calendar.get(Calendar.MONTH) != currentCalendar.get(Calendar.MONTH)) return null;
        return dayViews[calendar.get(Calendar.DAY_OF_MONTH) - 1];
    }

    private static int dayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public interface RobotoCalendarListener {
        void onDateSelected(Date date);

        void onRightButtonClick();

        void onLeftButtonClick();
    }
}
