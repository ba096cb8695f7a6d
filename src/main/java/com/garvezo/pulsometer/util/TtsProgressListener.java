package com.garvezo.pulsometer.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.UtteranceProgressListener;

/**
 * Interfaz que escucha el progreso de finalización del TextToSpeech
 * <p/>
 * Usado para Android API >= 15
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
class TtsProgressListener extends UtteranceProgressListener {
    /**
     * Forwards each utterance event to the helper's startListener when set, then calls
     * setSpeaking: true on start, false after done or error.
     */
    final TtsInitListener initListener;

    /**
     * Contructor del listener del progreso
     *
     * @param listener padre de la clase interna
     */
    TtsProgressListener(TtsInitListener listener) {
        super();
        initListener = listener;
    }

    /**
     * Acción en el comienzo del Text to Speech
     *
     * @param utteranceId identificador de bloque de texto a dictar
     */
    @Override
    public void onStart(String utteranceId) {
        // startListener is optional; when it is null the status is skipped but setSpeaking still
        // runs.
        if (initListener.helper.startListener != null)
            initListener.helper.startListener.onStatus(SpeechStatus.START);
        initListener.helper.setSpeaking(true);
    }

    /**
     * Acción al término del texto a reproducir mediante el TextToSpeech
     *
     * @param utteranceId identificador de bloque de texto a dictar
     */
    @Override
    public void onDone(String utteranceId) {
        if (initListener.helper.startListener != null)
            initListener.helper.startListener.onStatus(SpeechStatus.OK);
        initListener.helper.setSpeaking(false);
    }

    /**
     * Acción en caso de error en la reproducción del Text to Speech
     *
     * @param utteranceId identificador de bloque de texto a dictar
     */
    @Override
    public void onError(String utteranceId) {
        // An error ends the utterance like onDone, so the same false is passed to setSpeaking.
        if (initListener.helper.startListener != null)
            initListener.helper.startListener.onStatus(SpeechStatus.ERROR);
        initListener.helper.setSpeaking(false);
    }
}
