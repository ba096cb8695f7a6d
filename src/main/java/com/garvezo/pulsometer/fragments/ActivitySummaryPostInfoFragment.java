/*
 * Shows an activity's post-session details: comments, the activities done, and a rating. The host
 * fills the views with populate, hands over the selection array with setSelectedActivities and
 * turns editing on with setSelectionEnabled. While editing is on, tapping the activities text
 * opens the choice dialog and the rating bar accepts touches. The host reads back the rating and
 * the selection and gets the save and cancel buttons through getters. Once its views are found,
 * the fragment reports its id to the host through ValueChangeListener.
 */
package com.garvezo.pulsometer.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.ValueChangeListener;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ActivitySummaryPostInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ActivitySummaryPostInfoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView commentsView;
    private View rootView;
    private Button saveButton;
    private final String logTag = "[FragmentResumenActividadPostInfo]";
    private RatingBar ratingBar;
    private Button cancelButton;

    /**
     * Package-visible so that ActivityDialogOkListener can write the chosen labels into it.
     */
    TextView activitiesView;
    private float rating;
    private String activitiesText;
    /**
     * Read by ActivityChoiceClickListener and RatingTouchBlocker on every tap, so changing it
     * takes effect without reinstalling listeners.
     */
    boolean selectionEnabled = false;

    private String argument1;
    private String argument2;

    /**
     * Indexed like R.array.deportes. When the dialog's OK commits a choice, this reference is
     * replaced rather than written into.
     */
    boolean[] selectedActivities;
    ValueChangeListener listener;
    public ActivitySummaryPostInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ActivitySummaryPostInfoFragment.
     */
    public static ActivitySummaryPostInfoFragment newInstance(String param1, String param2) {
        ActivitySummaryPostInfoFragment fragment = new ActivitySummaryPostInfoFragment();
        Bundle args = new Bundle();
        // These values are read back into argument1 and argument2 in onCreate. A fragment built
        // with the plain constructor has no arguments, so those fields stay null.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_resumen_actividad_post_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.info(logTag, "View creada");
        commentsView = (TextView) view.findViewById(R.id.tx_fragment_resumenActividad_comentarios);
        activitiesView = (TextView) view.findViewById(R.id.tx_fragment_resumen_actividad_actividadesrealizadas);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_fragment_resumenActividad);
        // Touches on the rating bar are consumed unless selection is enabled, so the rating is
        // read-only by default.
        ratingBar.setOnTouchListener(new RatingTouchBlocker(this));
        AppLogger.info(logTag, "ID FRAGMENT: " + this.getId());

        saveButton = (Button) view.findViewById(R.id.bt_fragment_resumen_actividad_guardar);
        cancelButton = (Button) view.findViewById(R.id.bt_fragment_resumen_actividad_guardar_cancel);
        // The host activity must implement ValueChangeListener, because onAttach stores it only in
        // that case. From this point the views exist, so the setters that touch them can be used.
        listener.onValueChanged(this.getId());
        this.rootView = view;
    }

    /**
     * Must be called after onViewCreated, because it installs the choice dialog's click listener
     * on the activities view. The array is kept as passed, not copied.
     */
    public void setSelectedActivities(boolean[] selected) {
        selectedActivities = selected;
        activitiesView.setOnClickListener(new ActivityChoiceClickListener(this));
    }

    public Button getSaveButton() {
        return saveButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public float getRating() {
        // Reads the bar itself, so a rating changed by touch while editing is returned rather than
        // the value given to populate.
        return ratingBar.getRating();
    }

    public boolean[] getSelectedActivities() {
        return selectedActivities;
    }

    /**
     * comments must not be null, and an empty string shows the no-description placeholder. A null
     * activities text leaves the view unchanged, and an empty one shows the not-specified
     * placeholder.
     */
    public void populate(String comments, String activitesText, float rating, Context ctx) {
        this.rating = rating;
        this.activitiesText = activitesText;
        AppLogger.info(logTag, "Recibidos datos, comentarios: " + comments);
        AppLogger.error(logTag, "Actividades realizadas: " + activitesText);
        commentsView.setText(comments.equals("")
                ? ctx.getResources().getString(R.string.detallesactividad_fragment1_nodescr)
                : comments);
        if (activitesText != null) {
            activitiesView.setText(activitesText.equals("")
                    ? ctx.getString(R.string.fragment_resumen_actividad_sinespecificar)
                    : activitesText);
        }
        // A negative rating is shown as a single step, for example 0.5 when the step size is 0.5.
        ratingBar.setRating(rating < 0 ? ratingBar.getStepSize() : rating);
    }

    public void setSelectionEnabled(boolean isEnabled) {
        selectionEnabled = isEnabled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface is only logged, and listener stays
            // null.
            listener = (ValueChangeListener) activity;
        } catch (ClassCastException e) {
            AppLogger.debug(logTag, "La actividad debe implementar esta interface: " + e.toString());
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to the activity after detaching.
        this.listener = null;
        super.onDetach();
    }
}
