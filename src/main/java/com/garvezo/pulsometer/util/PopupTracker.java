/*
 * Showcase sequence that also keeps its own list of added popups and a count of the shown ones.
 * Each added popup gets a PopupCounter that raises openCount on display and lowers it on
 * dismissal. dismissAll hides every popup currently shown.
 */
package com.garvezo.pulsometer.util;

import android.app.Activity;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Registra los popups añadidos para poder cerrarlos todos y saber cuántos hay abiertos.
 */
public class PopupTracker extends MaterialShowcaseSequence {
    private ArrayList<MaterialShowcaseView> popups = new ArrayList<MaterialShowcaseView>();

    private boolean closing = false;

    int openCount = 0;

    public PopupTracker(Activity activity) {
        super(activity);
    }

    @Override
    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView popup) {
        // The counter is attached before the popup is handed to the sequence, so its first display
        // is counted.
        popup.addShowcaseListener(new PopupCounter(this));
        popups.add(popup);

        return super.addSequenceItem(popup);
    }

    public void dismissAll() {
        for (MaterialShowcaseView popup : popups) {
            // Null entries and popups that are not currently shown are skipped.
            if (popup != null && popup.isShown())
                popup.hide();
        }

        closing = true;
    }

    public boolean hasOpenPopups() {
        // Reads the count kept by the listeners; any nonzero value reports open popups.
        return openCount != 0;
    }
}
