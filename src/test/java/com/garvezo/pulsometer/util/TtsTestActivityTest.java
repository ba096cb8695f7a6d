/*
 * Runs the voice test screen against Robolectric's TextToSpeech shadow and calls the init and
 * utterance callbacks by hand, in the order a real engine would. The test text must be spoken
 * after a successful init. The screen must stay open until the utterance is done, and then the
 * engine is shut down and the activity finishes.
 */
package com.garvezo.pulsometer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.garvezo.pulsometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The voice test from the drawer: the engine comes up, the test text is spoken, the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class TtsTestActivityTest {

  @Test
  public void speaksTheTestTextThenFinishes() {
    TTStestActivity activity = Robolectric.buildActivity(TTStestActivity.class).setup().get();
    // The shadow of the last TextToSpeech created, which is the one the activity built during
    // setup.
    ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

    engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    assertEquals(activity.getString(R.string.tts_test_text), engine.getLastSpokenText());
    assertFalse(activity.isFinishing());

    // The start of the utterance alone must not close the screen.
    engine.getUtteranceProgressListener().onStart("u");
    assertFalse(activity.isFinishing());
    engine.getUtteranceProgressListener().onDone("u");
    assertTrue(engine.isShutdown());
    assertTrue(activity.isFinishing());
  }
}
