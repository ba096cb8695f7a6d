/*
 * Finishes SpeechHelper's TextToSpeech setup when the engine reports its init status. Error
 * statuses are only logged; any other status configures the engine and marks the helper ready.
 * Both branches then store the status in lastStatus and pass it to doneListener when one is set.
 */
package com.garvezo.pulsometer.util;

import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.garvezo.pulsometer.AppLogger;

import java.util.Locale;

/**
 * Listener de inicialización del TextToSpeech
 */
@SuppressWarnings("deprecation")
class TtsInitListener implements TextToSpeech.OnInitListener {

    final SpeechHelper helper;

    /**
     * Contructor de la clase interna de listener
     * @param speechHelper instancia de SpeechHelper a la cual pertenece
     */
    TtsInitListener(SpeechHelper speechHelper) {
        helper = speechHelper;
    }


    /**
     * Método de listener llamado al terminar la inicialización del TextToSpeech
     *
     * @param status estado de la inicialización
     */
    @Override
    public void onInit(int status) {
        // Any status outside this list, such as TextToSpeech.SUCCESS, counts as a successful init.
        if (status == TextToSpeech.ERROR ||
                status == TextToSpeech.ERROR_SYNTHESIS ||
                status == TextToSpeech.ERROR_INVALID_REQUEST ||
                status == TextToSpeech.ERROR_NETWORK ||
                status == TextToSpeech.ERROR_NETWORK_TIMEOUT ||
                status == TextToSpeech.ERROR_OUTPUT ||
                status == TextToSpeech.ERROR_SERVICE ||
                status == TextToSpeech.ERROR_NOT_INSTALLED_YET) {
            AppLogger.debug("[TEXT_SPEECH]", "Error al inicializar TextToSpeech: "
                    + helper.errorMessage(status));
        } else {
            // Only the language code is kept: a default locale of es_MX gives Locale("es"), which
            // drops the country.
            helper.tts.setLanguage(new Locale(Locale.getDefault().getLanguage()));
            helper.ready = true;
            // API 15 and later get the progress listener with start, done and error events; older
            // versions get completion events only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                helper.tts.setOnUtteranceProgressListener(new TtsProgressListener(this));
            } else {
                int res = helper.tts.setOnUtteranceCompletedListener(new TtsCompletedListener(this));
                if (res != TextToSpeech.SUCCESS && helper.startListener != null)
                    helper.startListener.onStatus(SpeechStatus.ERROR);
            }
        }
        // Stored before doneListener runs, so a callback that reads lastStatus sees this status.
        helper.lastStatus = status;
        if (helper.doneListener != null)
            helper.doneListener.onResult(status);
    }
}
