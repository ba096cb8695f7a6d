package com.garvezo.pulsometer.util;

/**
 * Interfaz que obtiene el resultado de inicialización del TextToSpeech
 */
public interface InitResultListener {

    /**
     * Método llamado al terminar la inicialización del TextToSpeech
     *
     * @param result estado de inicialización devuelto por el TextToSpeech
     */
    void onResult(int result);

}
