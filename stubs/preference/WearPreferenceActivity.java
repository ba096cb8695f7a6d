// Stand-in for preference.WearPreferenceActivity of a third-party wear preference library (not
// served by any registry): a settings screen built from a preferences XML resource
// (addPreferencesFromResource), stored in the default SharedPreferences; here the framework's
// PreferenceActivity does that.
package preference;

import android.preference.PreferenceActivity;

public class WearPreferenceActivity extends PreferenceActivity {
}
