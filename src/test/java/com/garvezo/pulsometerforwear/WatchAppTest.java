/*
 * Runs the watch app under WatchTestRunner. The first test moves to every card in the main pager's
 * two rows and checks that each card's view is attached to the pager. The second test turns the
 * Karvonen option on through the settings screen and checks the main screen's pulse percentage, so
 * settings and display are shown to read the same PreferenceStore.
 */
package com.garvezo.pulsometerforwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.preference.CheckBoxPreference;
import android.support.wearable.view.GridViewPager;
import android.widget.TextView;

import com.garvezo.pulsometerforwear.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** W1 and W6: the watch app starts on its cards, and its settings reach the code that reads them. */
@RunWith(WatchTestRunner.class)
public class WatchAppTest {

  @Test
  public void startsOnItsCardsAndEachCardCanBeReached() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof PulsometerForWear);
    ActivityController<MainActivityWear> controller = Robolectric.buildActivity(MainActivityWear.class).setup();
    MainActivityWear activity = controller.get();
    GridViewPager pager = (GridViewPager) activity.findViewById(R.id.pager);
    GridPagerAdapter adapter = (GridPagerAdapter) pager.getAdapter();
    // Two rows; each row's column count is asked of the adapter, so a card added to a row is also
    // visited.
    assertEquals(2, adapter.getRowCount());
    for (int row = 0; row < 2; row++) {
      for (int column = 0; column < adapter.getColumnCount(row); column++) {
        // Moving to a card lets the pager create and attach its fragment; idling the looper runs
        // that work, and the card's view must then have the pager as its parent.
        pager.setCurrentItem(row, column);
        ShadowLooper.idleMainLooper();
        Fragment card = adapter.getFragment(row, column);
        assertSame(pager, card.getView().getParent());
      }
    }
    assertEquals(7, activity.selectedPosition);
    controller.destroy();
  }

  @Test
  public void karvonenSetInTheSettingsIsUsedForThePulsePercentage() {
    // 170 is the maximum that the Karvonen calculation below uses.
    PreferenceStore.putInt("FC_MAXIMO_USUARIO", 170);
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    CheckBoxPreference karvonen = (CheckBoxPreference) settings.findPreference("UTILIZAR_KARVONEN");
    // Clicking the preference toggles it and stores it, as a tap on the settings screen would.
    karvonen.performClick(settings.getPreferenceScreen());
    assertTrue(karvonen.isChecked());

    ActivityController<MainActivityWear> controller = Robolectric.buildActivity(MainActivityWear.class).setup();
    MainActivityWear activity = controller.get();
    activity.syncManager.setHeartRate(119);
    // Karvonen with minimum 68 and maximum 170: (119 - 68) * 100 / 102 = 50 (70 % of the maximum without it).
    assertEquals("bpm · 50%", ((TextView) activity.findViewById(R.id.txPercent)).getText().toString());
    controller.destroy();
  }
}
