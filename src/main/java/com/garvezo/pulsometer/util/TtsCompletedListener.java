package com.garvezo.pulsometer.util;

import android.speech.tts.TextToSpeech;

/**
 * Interfaz que escucha la finalización del TextToSpeech
 * para Android API < 15
 */
@SuppressWarnings("deprecation")
class TtsCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {

    /**
     * Fallback before API 15: only completion is reported, so this class never sends START or
     * ERROR to startListener.
     */
    final TtsInitListener initListener;

    /**
     * Contructor del listener del progreso
     *
     * @param listener padre de la clase interna
     */
    TtsCompletedListener(TtsInitListener listener) {
        initListener = listener;
    }

    /**
     * Acción al término del texto a reproducir mediante el TextToSpeech
     *
     * @param utteranceId identificador de bloque de texto a dictar
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        if (initListener.helper.startListener != null)
            initListener.helper.startListener.onStatus(SpeechStatus.OK);
        // Same setSpeaking(false) call as onDone in the progress listener.
        initListener.helper.setSpeaking(false);
    }
}
