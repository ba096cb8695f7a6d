/*
 * Checked-change handler that switches the highlight between two layouts. When checked, the first
 * is shown (VISIBLE, 0) and takes the spinner background while the second loses its background.
 * When unchecked, the first is removed (GONE, 8), its background is cleared by resource 0, and the
 * second takes the spinner background.
 */
package com.garvezo.pulsometer;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

class LayoutVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final DetallesActividad activity;
    final LinearLayout toggledLayout;
    final LinearLayout otherLayout;

    LayoutVisibilityListener(DetallesActividad actividad, LinearLayout layout, LinearLayout layout1) {
        activity = actividad;
        toggledLayout = layout;
        otherLayout = layout1;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        toggledLayout.setVisibility(checked ? 0 : 8);
        toggledLayout.setBackgroundResource(checked ? R.drawable.spinner_ab_default_ : 0);
        otherLayout.setBackgroundResource(!checked ? R.drawable.spinner_ab_default_ : 0);
    }
}
