package com.garvezo.pulsometer.util;

/**
 * Status del handler interno de texto a voz.
 * <p/>
 * <ul>
 * <li><b>START</b> Cuando el interprete empieza a articular el texto.</li>
 * <li><b>OK</b> Cuando el interprete termina de articular el texto sin problemas.</li>
 * <li><b>ERROR</b> Cuando hay error en la articulación del texto.</li>
 * <li><b>UNKNOWN</b> Si no cumple con ninguno de los valores anteriores (art. del texto sin finalizar).</li>
 * </ul>
 */
public enum SpeechStatus {
    /**
     * The TTS listeners in this package send START, OK and ERROR; none of them sends UNKNOWN.
     */
    START,
    OK,
    ERROR,
    UNKNOWN
}
