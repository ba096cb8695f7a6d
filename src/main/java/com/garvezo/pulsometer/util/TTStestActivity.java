package com.garvezo.pulsometer.util;

import android.app.Activity;
import android.os.Bundle;

import com.garvezo.pulsometer.R;

/**
 * Voice test: once the text-to-speech engine is initialised the test text is spoken; the activity
 * finishes when the speech ends or fails.
 */
public class TTStestActivity extends Activity {

    SpeechHelper speechHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speechHelper = new SpeechHelper(this);
        speechHelper.setDoneListener(new SpeechTestInitListener(this, getString(R.string.tts_test_text)));
        speechHelper.setStartListener(new SpeechTestStatusListener(this));
    }
}
