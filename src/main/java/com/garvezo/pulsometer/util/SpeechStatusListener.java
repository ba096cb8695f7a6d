package com.garvezo.pulsometer.util;

/**
 * Interfaz del Listener para obtener el estado en que se encuentra la herramienta del TextToSpeech
 */
public interface SpeechStatusListener {

    /**
     * Método llamado por change listener al modificarse el estado de la herramienta de lectura por voz (TextToSpeech)
     *
     * @param status estado de la lectura por voz
     */
    void onStatus(SpeechStatus status);

}
