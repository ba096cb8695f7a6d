// Stand-in for android.support.wearable.activity.WearableActivity of the Wearable support library
// (com.google.android.support:wearable, not served by any registry): an Activity with the ambient-mode
// hooks. No platform sends ambient changes here: dispatchEnterAmbient / dispatchUpdateAmbient /
// dispatchExitAmbient stand for it (the state changes first, then the hook runs).
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    private boolean ambientEnabled;
    private boolean ambient;

    public final void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public final boolean isAmbient() {
        return ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }

    public final void dispatchEnterAmbient(Bundle ambientDetails) {
        if (ambientEnabled) {
            ambient = true;
            onEnterAmbient(ambientDetails);
        }
    }

    public final void dispatchUpdateAmbient() {
        if (ambient) {
            onUpdateAmbient();
        }
    }

    public final void dispatchExitAmbient() {
        if (ambient) {
            ambient = false;
            onExitAmbient();
        }
    }
}
