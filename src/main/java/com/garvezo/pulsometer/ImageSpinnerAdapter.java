/*
 * Spinner adapter whose rows show a label and an icon from the activity's spinnerLabels and
 * spinnerIcons at the row position; closed and drop-down views share one builder.
 */
package com.garvezo.pulsometer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageSpinnerAdapter extends ArrayAdapter<String> {
    final MainActivity activity;

    public ImageSpinnerAdapter(MainActivity mainActivity, Context context, int i, String[] objArr) {
        super(context, i, objArr);
        this.activity = mainActivity;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return buildView(i, view, viewGroup);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return buildView(i, view, viewGroup);
    }

    public View buildView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored; both arrays need
        // an entry for each position of the array given to the constructor.
        View row = this.activity.getLayoutInflater().inflate(R.layout.custom_spinner, viewGroup, false);
        ((TextView) row.findViewById(R.id.textView1)).setText(this.activity.spinnerLabels[i]);
        ((ImageView) row.findViewById(R.id.imageView1)).setImageResource(this.activity.spinnerIcons[i]);
        return row;
    }
}
