/*
 * Inflates the test viewer page and exposes four regions of it (summary, charts, HRV data and RR
 * data) as views for another class to fill; note that getZoneRanges returns the charts layout.
 */
package com.garvezo.pulsometer.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvezo.pulsometer.R;

/**
 * The page of TestSessionViewer; it hands the viewer the parts of its layout to fill.
 */
public class TestViewerPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_testviewer, container, false);
    }

    /**
     * Each getter searches getView(), which is null until onCreateView has returned, so these may
     * only be called while the view exists.
     */
    View getSummary() {
        return getView().findViewById(R.id.ly_testviewer_summary);
    }

    View getZoneRanges() {
        return getView().findViewById(R.id.ly_testviewer_charts);
    }

    View getStats() {
        return getView().findViewById(R.id.ly_hrv_data);
    }

    View getRrData() {
        return getView().findViewById(R.id.ly_testviewer_rrdata);
    }
}
