/*
 * Wires the ten zone fields and the switch to their listeners, then fills the five end fields from
 * stored limits or defaults and restores the switch. The save menu item runs ZoneUiPoster,
 * validates and stores the limits, and closes the screen only on success. Back press asks for
 * confirmation before discarding. The field references and maxFc are shared by onCreate and
 * saveZones.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garvezo.pulsometer.util.Prefs;

/**
 * Form for the custom heart-rate zones. The end of zone 0 and the ends of zones 1 to 4 are typed
 * in; the watchers copy each valid end into the next zone's start. Saving stores the five limits
 * as CUSTOMSIXZONES_Z0..Z4 (the start of zones 1 to 5), read by the services and the charts.
 */
public class CustomFiveZonesActivity extends AppCompatActivity {

    EditText inputField;
    EditText zone1Start, zone2Start, zone3Start, zone4Start, zone5Start;
    EditText zone1End, zone2End, zone3End, zone4End;
    View inputView;
    TextView toggleLabel;
    int maxFc;

    private CompoundButton enableSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_five_zones);

        // Falls back to 170 when no maximum is stored; it is the upper bound in saveZones and the
        // base for the default limits.
        maxFc = Prefs.getInt("FC_MAXIMO_USUARIO", 170);

        inputField = (EditText) findViewById(R.id.et_customzones_z0_hasta);
        zone1Start = (EditText) findViewById(R.id.et_customzones_z1_desde);
        zone2Start = (EditText) findViewById(R.id.et_customzones_z2_desde);
        zone3Start = (EditText) findViewById(R.id.et_customzones_z3_desde);
        zone4Start = (EditText) findViewById(R.id.et_customzones_z4_desde);
        zone5Start = (EditText) findViewById(R.id.et_customzones_z5_desde);
        zone1End = (EditText) findViewById(R.id.et_customzones_z1_hasta);
        zone2End = (EditText) findViewById(R.id.et_customzones_z2_hasta);
        zone3End = (EditText) findViewById(R.id.et_customzones_z3_hasta);
        zone4End = (EditText) findViewById(R.id.et_customzones_z4_hasta);
        // inputView refers to the same view as inputField.
        inputView = inputField;
        toggleLabel = (TextView) findViewById(R.id.tv_customzones_onoff);
        enableSwitch = (CompoundButton) findViewById(R.id.sw_customzones);

        // Listeners are attached before the fields are filled below, so the watchers also run for
        // the initial values.
        inputField.addTextChangedListener(new ZoneInputWatcher(this));
        zone1Start.addTextChangedListener(new ZoneStartBumpWatcher(this));
        zone1End.addTextChangedListener(new ZoneEndValidWatcher(this));
        zone2Start.addTextChangedListener(new ZoneTwoStartBumpWatcher(this));
        zone2End.addTextChangedListener(new ZoneTwoEndValidWatcher(this));
        zone3Start.addTextChangedListener(new ZoneThreeStartBumpWatcher(this));
        zone3End.addTextChangedListener(new ZoneThreeEndValidWatcher(this));
        zone4Start.addTextChangedListener(new ZoneFourStartBumpWatcher(this));
        zone4End.addTextChangedListener(new ZoneFourEndValidWatcher(this));
        enableSwitch.setOnCheckedChangeListener(new SwitchLabelListener(this));

        // Stored limits, or the default 50/60/70/80/90 % of the maximum when none are stored.
        EditText[] ends = {inputField, zone1End, zone2End, zone3End, zone4End};
        for (int i = 0; i < ends.length; i++) {
            // A stored value of 0 or less counts as missing, as does the -1 default.
            int limit = Prefs.getInt("CUSTOMSIXZONES_Z" + i, -1);
            // Integer division truncates: with maxFc 170 the defaults are 85, 102, 119, 136 and
            // 153.
            ends[i].setText("" + (limit > 0 ? limit : maxFc * (50 + 10 * i) / 100));
        }
        // The change listener fires only if this differs from the current state, so restoring
        // false on an unchecked switch does not call it.
        enableSwitch.setChecked(Prefs.getBoolean("CUSTOMSIXZONES_ENABLE", false));
    }

    /**
     * Focus moves to the field so the error is shown on the field the user must correct.
     */
    void setFieldError(EditText field, String error) {
        field.setError(error);
        field.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customzones, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Runs synchronously on this thread, before validation.
            new ZoneUiPoster(this).run();
            // On failure the screen stays open with the error on the first wrong field.
            if (saveZones()) {
                finish();
            }
            // The item counts as handled whether or not saving succeeded.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        new ZoneUiPoster(this).run();
        // Cancel only dismisses the dialog; leaving the screen is up to DiscardChangesListener.
        new AlertDialog.Builder(this)
                .setMessage(R.string.tx_customzones_descartar)
                .setPositiveButton(android.R.string.ok, new DiscardChangesListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Stores the limits only when each end is above the previous one (above 0 for zone 0) and
     * below maxFc; otherwise the first wrong field gets the watchers' error and nothing is saved.
     */
    private boolean saveZones() {
        EditText[] ends = {inputField, zone1End, zone2End, zone3End, zone4End};
        int[] limits = new int[ends.length];
        int previous = 0;
        for (int i = 0; i < ends.length; i++) {
            try {
                // Empty or non-numeric text becomes -1, which always fails the next check because
                // previous is at least 0.
                limits[i] = Integer.parseInt(ends[i].getText().toString());
            } catch (NumberFormatException e) {
                limits[i] = -1;
            }
            // Equal values fail too: ends 85, 102, 102 stop at the third with the range error;
            // only zone 0 gets the above-zero message.
            if (limits[i] <= previous) {
                setFieldError(ends[i], getString(i == 0 ? R.string.tx_customzones_error_mayor0
                        : R.string.tx_customzones_error_rangenotvalid));
                return false;
            }
            // A limit equal to maxFc is rejected as well.
            if (limits[i] >= maxFc) {
                setFieldError(ends[i], getString(R.string.tx_customzones_error_menorFCmax));
                return false;
            }
            previous = limits[i];
        }
        // Writing starts only after all five passed, so stored limits are never partly updated.
        for (int i = 0; i < limits.length; i++) {
            Prefs.putInt("CUSTOMSIXZONES_Z" + i, limits[i]);
        }
        // The enable flag is stored only on a valid save, so toggling the switch alone and backing
        // out does not change it.
        Prefs.putBoolean("CUSTOMSIXZONES_ENABLE", enableSwitch.isChecked());
        AppLogger.info("[CUSTOMZONES]", "Zonas guardadas, activadas: " + enableSwitch.isChecked());
        return true;
    }
}
