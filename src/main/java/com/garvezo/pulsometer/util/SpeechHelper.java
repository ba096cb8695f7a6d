package com.garvezo.pulsometer.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.garvezo.pulsometer.AppLogger;

import java.util.HashMap;
import java.util.UUID;

/**
 * Envoltorio de TextToSpeech para los avisos por voz
 */
public class SpeechHelper {
    /*
     * CLAVES DE PREFERENCIAS
     */
    /** key TTS_VOLUMEN */
    public static String keyVolume = "TTS_VOLUMEN"; // volumen del text-to-speech
    /** Key Text to speech */
    public static String keyTextToSpeech = "TEXT_TO_SPEECH";
    /** key TTS_FCMAX_ALERT */
    public static String keyFcMaxAlert = "TTS_FCMAX_ALERT";
    /** key TTS_PULSE_LOST_ALERT */
    public static String keyPulseLostAlert = "TTS_PULSE_LOST_ALERT";
    /** key TTS_OUT_OF_ZONE_ALERT */
    public static String keyOutOfZoneAlert = "TTS_OUT_OF_ZONE_ALERT";
    /** key TTS_BELLOW_ZONE_ALERT */
    public static String keyBelowZoneAlert = "TTS_BELLOW_ZONE_ALERT";
    /** key TTS_BELLOW_ZONE_ALERT_REPEAT */
    public static String keyBelowZoneAlertRepeat = "TTS_BELLOW_ZONE_ALERT_REPEAT";
    /** key TTS_IN_ZONE_ALERT */
    public static String keyInZoneAlert = "TTS_IN_ZONE_ALERT";
    /** key TTS_IN_ZONE_ALERT_REPEAT */
    public static String keyInZoneAlertRepeat = "TTS_IN_ZONE_ALERT_REPEAT";
    /** key TTS_OUT_ZONE_ALERT_REPEAT */
    public static String keyOutZoneAlertRepeat = "TTS_OUT_ZONE_ALERT_REPEAT";

    TextToSpeech tts;

    int lastStatus = -1;

    private boolean speaking;

    /** Indica que el engine TextToSpeech está preparado */
    boolean ready;
    
    SpeechStatusListener startListener;
    
    InitResultListener doneListener;

    public SpeechHelper(Context context) {
        // Set-up finishes asynchronously. speak does nothing until ready is true.
        tts = new TextToSpeech(context, new TtsInitListener(this));
    }

    /**
     * Synchronized so that isSpeaking on another thread sees the latest value.
     */
    synchronized void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public synchronized boolean isSpeaking() {
        return speaking;
    }

    /**
     * Traduce un código de error de TextToSpeech a texto
     * 
     * @param error
     * @return
     */
    String errorMessage(int error) {
        String message;

        // Unknown codes come back as the number followed by a note that it is unknown.
        switch (error) {
        case TextToSpeech.ERROR_INVALID_REQUEST:
            message = "ERROR_INVALID_REQUEST";
            break;
        case TextToSpeech.ERROR_NETWORK_TIMEOUT:
            message = "ERROR_NETWORK_TIMEOUT";
            break;
        case TextToSpeech.ERROR_NETWORK:
            message = "ERROR_NETWORK";
            break;
        case TextToSpeech.ERROR_NOT_INSTALLED_YET:
            message = "ERROR_NOT_INSTALLED_YET";
            break;
        case TextToSpeech.ERROR_OUTPUT:
            message = "ERROR_OUTPUT";
            break;
        case TextToSpeech.ERROR_SERVICE:
            message = "ERROR_SERVICE";
            break;
        case TextToSpeech.ERROR_SYNTHESIS:
            message = "ERROR_SYSNTHESIS";
            break;
        default:
            message = error + " is a unknow error!";
        }

        return message;
    }

    /**
     * Habla si es posible
     * 
     * @param text
     * @param forceLast
     *            interrumpe lo que se esté diciendo para decir este texto
     */
    public void speak(String text, boolean forceLast) {
        // Speaks only once the engine is ready. While speaking, new text replaces the current
        // speech only with forceLast. Otherwise it is dropped, not queued.
        if (tts != null && ready) {
            if (tts.isSpeaking() && forceLast) {
                tts.stop();
                speakText(text);
            } else if (!tts.isSpeaking()) {
                speakText(text);
            }

        } else {
            AppLogger.warning("[TEXT_SPEECH]",
                    "No instanciado o no inicializado correctamente.");
        }
    }

    /**
     * Dice el texto sin comprobaciones previas
     * 
     * @param text
     */
    private void speakText(String text) {
        // Null or empty text is ignored.
        if (text == null || text.equals("")) {
            return;
        }

        // The stored volume is on a 0 to 10 scale, default 10. For example, 7 becomes 0.7.
        float volumeStream = Prefs.getInt(keyVolume, 10) / 10.0f;

        // Lollipop and later take a Bundle, and every call passes a new random utterance id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle params = new Bundle();
            params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volumeStream);
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "com.janeroe.pulsometer");

            // QUEUE_FLUSH drops anything still waiting in the engine.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, UUID.randomUUID().toString());
        } else {
            HashMap<String, String> paramsMap = new HashMap<String, String>();

            paramsMap.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(volumeStream));
            paramsMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            paramsMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "com.janeroe.pulsometer");

            // para versiones obsoletas del sdk
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, paramsMap);

            // The speaking flag is set only on this older path.
            setSpeaking(true);
        }
    }

    public void shutdown() {
        // The engine is released even if it is not ready. Any speech is stopped before the
        // engine is released.
        if (tts != null) {
            if (ready && tts.isSpeaking())
                tts.stop();

            tts.shutdown();
        }
    }
    
    public void setStartListener(SpeechStatusListener startListener){
        this.startListener = startListener;
    }
    
    /**
     * @param doneListener
     */
    public void setDoneListener(InitResultListener doneListener) {
        this.doneListener = doneListener;
    }

}
