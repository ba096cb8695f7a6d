/*
 * Chart marker that shows the touched entry's value as a whole number with thousands separators,
 * centred above the touched point. Candle entries show their high value and all other entries show
 * their plain value.
 */
package com.garvezo.pulsometer.util;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.garvezo.pulsometer.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * MarkerView que muestra el valor de la entrada tocada en el chart.
 */
public class ChartMarkerView extends MarkerView {
    private TextView contentText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentText = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;

            String valueFormato = Utils.formatNumber(ce.getHigh(), 0, true);
            // Below Jelly Bean, five spaces are appended to the formatted text.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                valueFormato += "     ";
            contentText.setText(valueFormato);
        } else {
            String valorFormato = Utils.formatNumber(e.getVal(), 0, true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                valorFormato += "     ";
            contentText.setText(valorFormato); 
        }
    }

    @Override
    public int getXOffset(float xpos) {
        // Negating half the width centres the marker on the touch, so a 120 px wide marker shifts
        // 60 px left.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Negating the full height puts the marker's bottom edge at the touched point, so the
        // marker sits above it.
        return -getHeight();
    }
}
