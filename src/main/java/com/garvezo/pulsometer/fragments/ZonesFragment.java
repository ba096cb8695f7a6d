/*
 * Shows six zone bars, 0 to 5, each with a percentage label, and highlights the layout of the
 * current zone. The most recently created fragment is kept in a static field for getInstance.
 * setZoneValues and setTitle store their values in fields before touching views, so onViewCreated
 * and onResume can redraw a rebuilt view from those fields. refreshBars writes every bar and label
 * but calls highlightZone only when the zone changes. Each bar gets a short-tap listener for a
 * toast and a long-press listener for a per-zone dialog.
 */
package com.garvezo.pulsometer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;

/**
 * Un fragmento simple para mostrar las zonas y el tiempo en ellas de la sesi√≥n de ejercicio actual.
 * <p>
 * Use the {@link ZonesFragment#create} factory method to
 * create an instance of this fragment.
 */
public class ZonesFragment extends Fragment {
    private ProgressBar zone0Bar = null;
    private ProgressBar zone1Bar = null;
    private ProgressBar zone2Bar = null;
    private ProgressBar zone3Bar = null;
    private ProgressBar zone4Bar = null;
    private ProgressBar zone5Bar = null;

    private TextView zone0Label = null;
    private TextView zone1Label = null;
    private TextView zone2Label = null;
    private TextView zone3Label = null;
    private TextView zone4Label = null;
    private TextView zone5Label = null;

    /**
     * Percentages kept between updates so refreshBars can redraw them after the view is inflated
     * again.
     */
    private int zone0Percent = 0;
    private int zone1Percent = 0;
    private int zone2Percent = 0;
    private int zone3Percent = 0;
    private int zone4Percent = 0;
    private int zone5Percent = 0;

    private TextView titleView = null;
    private LinearLayout zone0Layout = null;
    private LinearLayout zone1Layout = null;
    private LinearLayout zone2Layout = null;
    private LinearLayout zone3Layout = null;
    private LinearLayout zone4Layout = null;
    private LinearLayout zone5Layout = null;
    /**
     * Zone last highlighted; -2 matches no case in highlightZone, so at first no layout is
     * highlighted.
     */
    private int currentZone = -2;
    /**
     * Kept so onViewCreated can apply a title given before the view existed.
     */
    private String title = "";
    /**
     * Set in onViewCreated and read by showToast and the zone long-press listeners; null before
     * that.
     */
    Context context;

    /**
     * Replaced by each create call; getInstance returns null until create has run once.
     */
    private static ZonesFragment instance;

    public static synchronized ZonesFragment create() {
        instance = new ZonesFragment();
        return instance;
    }

    public static synchronized ZonesFragment getInstance() {
        return instance;
    }

    public ZonesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medidores3, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        zone0Bar = (ProgressBar) v.findViewById(R.id.pBar_zona0);
        zone1Bar = (ProgressBar) v.findViewById(R.id.pBar_zona1);
        zone2Bar = (ProgressBar) v.findViewById(R.id.pBar_zona2);
        zone3Bar = (ProgressBar) v.findViewById(R.id.pBar_zona3);
        zone4Bar = (ProgressBar) v.findViewById(R.id.pBar_zona4);
        zone5Bar = (ProgressBar) v.findViewById(R.id.pBar_zona5);

        zone0Label =  (TextView) v.findViewById(R.id.tx_por_zona0);
        zone1Label =  (TextView) v.findViewById(R.id.tx_por_zona1);
        zone2Label =  (TextView) v.findViewById(R.id.tx_por_zona2);
        zone3Label =  (TextView) v.findViewById(R.id.tx_por_zona3);
        zone4Label =  (TextView) v.findViewById(R.id.tx_por_zona4);
        zone5Label =  (TextView) v.findViewById(R.id.tx_por_zona5);

        zone0Layout = (LinearLayout) v.findViewById(R.id.ly_zonas_0);
        zone1Layout = (LinearLayout) v.findViewById(R.id.ly_zonas_1);
        zone2Layout = (LinearLayout) v.findViewById(R.id.ly_zonas_2);
        zone3Layout = (LinearLayout) v.findViewById(R.id.ly_zonas_3);
        zone4Layout = (LinearLayout) v.findViewById(R.id.ly_zonas_4);
        zone5Layout = (LinearLayout) v.findViewById(R.id.ly_zonas_5);

        titleView = (TextView) v.findViewById(R.id.tv_medidores3_titulo);
        // Applies any stored title; titleView was just looked up, so the warning in setTitle
        // appears only if the layout lacks that view.
        setTitle(title);


        context = v.getContext();


        zone0Bar.setOnLongClickListener(new Zone0LongClickListener(this));
        zone0Bar.setOnClickListener(new Zone0ClickListener(this));
        zone1Bar.setOnLongClickListener(new Zone1LongClickListener(this));
        zone1Bar.setOnClickListener(new Zone1ClickListener(this));
        zone2Bar.setOnLongClickListener(new Zone2LongClickListener(this));
        zone2Bar.setOnClickListener(new Zone2ClickListener(this));
        zone3Bar.setOnLongClickListener(new Zone3LongClickListener(this));
        zone3Bar.setOnClickListener(new Zone3ClickListener(this));
        zone4Bar.setOnLongClickListener(new Zone4LongClickListener(this));
        zone4Bar.setOnClickListener(new Zone4ClickListener(this));
        zone5Bar.setOnLongClickListener(new Zone5LongClickListener(this));
        zone5Bar.setOnClickListener(new Zone5ClickListener(this));

        // Passing the stored zone keeps currentZone equal to it, so this only redraws bars and
        // labels; the highlight is restored in onResume.
        refreshBars(currentZone);
    }



    /**
     * Zeroes the bars that exist and every stored percentage; labels keep their text and the
     * highlight stays until the next refreshBars or highlightZone call.
     */
    public void resetProgress() {
        if (zone0Bar != null)  zone0Bar.setProgress(0);
        if (zone1Bar != null)  zone1Bar.setProgress(0);
        if (zone2Bar != null)  zone2Bar.setProgress(0);
        if (zone3Bar != null)  zone3Bar.setProgress(0);
        if (zone4Bar != null)  zone4Bar.setProgress(0);
        if (zone5Bar != null)  zone5Bar.setProgress(0);

        zone1Percent = 0;
        zone2Percent = 0;
        zone3Percent = 0;
        zone4Percent = 0;
        zone5Percent = 0;
        zone0Percent = 0;
    }

    /**
     * Reads context, so it works only once onViewCreated has set it.
     */
    final void showToast() {
        String text = context.getString(R.string.main_fragment3_toast);
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(getActivity(), text, duration);
        toast.show();
    }



    /**
     * Stores the six percentages, then redraws; refreshBars uses the views unchecked, so this
     * needs onViewCreated to have run. Example: (10, 20, 30, 25, 10, 5, 3) sets the labels 10% to
     * 5% and highlights zone 3 if it was not current.
     */
    public void setZoneValues(int z0,int z1, int z2, int z3, int z4, int z5, int currentZ) {
        zone0Percent = z0;
        zone1Percent = z1;
        zone2Percent = z2;
        zone3Percent = z3;
        zone4Percent = z4;
        zone5Percent = z5;
        refreshBars(currentZ);
    }

    /**
     * Stores the value even without a view; with no titleView it only logs a warning, and
     * onViewCreated shows the stored title later.
     */
    public void setTitle(String value) {
        title = value;
        if (titleView != null) titleView.setText(value);
        else {
            AppLogger.warning("[MEDIDORES3]", "tv titulo null");
        }
    }

    /**
     * Values are not clamped: the label shows the raw number, such as 120%, while ProgressBar
     * limits the bar to its own range.
     */
    private void refreshBars(int currentZ) {
        zone0Bar.setProgress(zone0Percent);
        zone0Label.setText(String.valueOf(zone0Percent) + "%");
        zone1Bar.setProgress(zone1Percent);
        zone1Label.setText(String.valueOf(zone1Percent) + "%");
        zone2Bar.setProgress(zone2Percent);
        zone2Label.setText(String.valueOf(zone2Percent) + "%");
        zone3Bar.setProgress(zone3Percent);
        zone3Label.setText(String.valueOf(zone3Percent) + "%");
        zone4Bar.setProgress(zone4Percent);
        zone4Label.setText(String.valueOf(zone4Percent) + "%");
        zone5Bar.setProgress(zone5Percent);
        zone5Label.setText(String.valueOf(zone5Percent) + "%");

        // Skips the background work when the zone is unchanged, which is why onResume highlights
        // on its own.
        if (currentZone != currentZ) {
            highlightZone(currentZ);
        }

    }

    /**
     * Clears all six backgrounds before setting one, so at most one zone is highlighted; a value
     * outside 0 to 5, such as -2, leaves none.
     */
    private void highlightZone(int currentZ) {
        currentZone = currentZ;
        zone0Layout.setBackgroundResource(0);
        zone1Layout.setBackgroundResource(0);
        zone2Layout.setBackgroundResource(0);
        zone3Layout.setBackgroundResource(0);
        zone4Layout.setBackgroundResource(0);
        zone5Layout.setBackgroundResource(0);

        AppLogger.info("[FRAGMENT3]", "Zona actual: " + currentZ);
        switch (currentZ) {
            case 0:
                zone0Layout.setBackgroundResource(R.drawable.background_zonas);
                break;
            case 1:
                zone1Layout.setBackgroundResource(R.drawable.background_zonas);
                break;
            case 2:
                zone2Layout.setBackgroundResource(R.drawable.background_zonas);
                break;
            case 3:
                zone3Layout.setBackgroundResource(R.drawable.background_zonas);
                break;
            case 4:
                zone4Layout.setBackgroundResource(R.drawable.background_zonas);
                break;
            case 5:
                zone5Layout.setBackgroundResource(R.drawable.background_zonas);
                break;
            default:
                // Nothing to do
        }
    }

    @Override
    public void onResume() {
        // Reapplies the stored zone's background, because refreshBars in onViewCreated skips
        // highlighting when the zone has not changed.
        highlightZone(currentZone);
        super.onResume();

    }
}
