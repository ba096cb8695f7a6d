/*
 * Hosts the app's preferences as one single-pane list. Because isXLargeScreen returns false,
 * isSinglePane is always true, so onIsMultiPane returns false, onBuildHeaders loads no headers and
 * pref_general is inflated directly. On post-create, FC_MINIMO_USUARIO is rewritten as a string
 * before the screen is built, and an optional notice dialog may appear.
 */
package com.garvezo.pulsometer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import com.garvezo.pulsometer.util.Prefs;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {

    /**
     * A single static listener is shared by every preference bound through bindSummaryToValue,
     * including those in the three fragment classes.
     */
    private static final Preference.OnPreferenceChangeListener summaryListener = new SummaryChangeListener();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try{
            // Converts an int-stored minimum heart rate into a string. If the key already holds a
            // string, getInt throws ClassCastException and the value is left untouched;
            // ResumenActividad later parses either form.
            Prefs.getWritableEditor().putString("FC_MINIMO_USUARIO", "" + Prefs.getPreferences().getInt("FC_MINIMO_USUARIO", 68)).commit();
        }
        catch (Exception e)
        {
            // No utilizar la integer si no la string
        }
        this.setupGeneralPreferences();
        showDooaDialog();
    }

    /**
     * Busca una preferencia y si esta a true, muestra el dialog DOOA.
     */
    private void showDooaDialog() {

        // The dialog appears only while SHOW_DIALOG_DOOA is true; nothing here clears the flag, so
        // it shows on each post-create.
        if (Prefs.getPreferences().getBoolean("SHOW_DIALOG_DOOA",false)) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.prefs_dialog_dooa_title)
                    .setMessage(R.string.prefs_dialog_dooa_message)
                    .setCancelable(true)
                    .setNeutralButton(getText(android.R.string.ok),null)
                    .show();
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only the fragments of this activity (SettingsActivity$...PreferenceFragment) are accepted.
        return fragmentName.startsWith(SettingsActivity.class.getName() + "$");
    }

    private void setupGeneralPreferences() {
        // isSinglePane is always true here, so pref_general is always added to this activity.
        if (!isSinglePane(this)) {
            return;
        }
        PreferenceCategory category;

        category = new PreferenceCategory(this);
        category.setTitle("General");
        this.addPreferencesFromResource(R.xml.pref_general);
    }

    @Override
    public boolean onIsMultiPane() {
        return isXLargeScreen(this) && !isSinglePane(this);
    }

    private static boolean isXLargeScreen(Context context) {
        return false;
    }

    private static boolean isSinglePane(Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
                !isXLargeScreen(context));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        if (!isSinglePane(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    /**
     * After attaching the listener, calls it once with the current stored string, or an empty
     * string when unset, so the summary is filled before any change. A null preference is skipped.
     */
    static void bindSummaryToValue(Preference preference) {
        if (preference != null) {
            preference.setOnPreferenceChangeListener(summaryListener);

            summaryListener.onPreferenceChange(preference, PreferenceManager
                    .getDefaultSharedPreferences(preference.getContext())
                    .getString(preference.getKey(), ""));
        }
    }

}
