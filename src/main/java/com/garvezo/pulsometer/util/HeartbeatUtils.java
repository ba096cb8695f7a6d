/*
 * Derives active-recording figures from parallel time and event arrays, where event 1 marks a
 * paused sample and 0 a running one. getActiveDuration subtracts the summed pause time from the
 * first-to-last time span. The two findSpans methods apply the same logic to int and Number arrays
 * and return the index ranges of running stretches.
 */
package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilidades para los datos de pulso de una sesión
 */
public class HeartbeatUtils {
    
    /**
     * Duración de la sesión descontando el tiempo en pausa
     */
    public static long getActiveDuration(Number[] times, Number[] events){
            long pauseDuration = sumPauseTime(times, events);
            AppLogger.error("[HEARTBEAT_UTILS]", "Tiempo en pausa " + pauseDuration);
            
            // Times 0, 10, 20, 30, 40 with events 0, 0, 1, 1, 0 give 40 - 0 - 30 = 10. An empty
            // times array fails on the index.
            return times[times.length - 1].longValue() - times[0].longValue() - pauseDuration;
    }

    /**
     * Tiempo en el que la grabación estuvo pausada (evento 1: pausa, 0: en marcha)
     */
    private static long sumPauseTime(Number[] times, Number[] events) {
        long pauseTime = 0;
        long stopTime = 0;
        // 0 means running and 1 means paused. Only transitions change the state, so repeated
        // events are ignored.
        int state = 0;
        int counter = 0;

        for (Number time : times) {
            if (events[counter].intValue() == 1
                    && state == 0) {
                state = events[counter].intValue();
                // The pause is measured from the previous sample's time, or from this sample's
                // time at index 0. A pause still open at the end adds nothing.
                stopTime =  counter - 1 > -1 ? times[counter - 1].longValue() : times[counter].longValue();
            } else if (events[counter].intValue() == 0 &&
                    state == 1) {
                state = events[counter].intValue();
                pauseTime += time.longValue() - stopTime;
            }
            
            counter ++;
        }
        
        return pauseTime;
    }
    
    // Tramos activos: empiezan con un evento 0 y terminan con el siguiente evento 1
    static List<ActivitySpan> findSpansFromInts(int[] events){
        List<ActivitySpan> timeSpans = new ArrayList<ActivitySpan>();
        // The state starts at -1, so a leading 1 closes no span.
        int state = -1;
        int counter = 0;
        int runtime =0;
        
        for (int event : events) {
            if (event == 0 && state != 0){
                state = event;
                // A span starts one past the resume sample, except at index 0, so events 0, 0, 1,
                // 1, 0, 0, 1 give spans 0-2 and 5-6.
                runtime = counter == 0 ? 0 : counter + 1;
            } else if (event == 1 && state == 0) {
                state = event;
                // The end index is the pause sample itself. A span never followed by a 1 is
                // dropped.
                timeSpans.add(new ActivitySpan(runtime, counter));
                AppLogger.error("[HEARTBEAT_UTILS]", String.format("índice fragmento de actividad %d-%d", runtime, counter));
            }
            
            counter ++;
        }
        
        return timeSpans;
    }
    
    static List<ActivitySpan> findSpansFromNumbers(Number[] events){
        List<ActivitySpan> timeSpans = new ArrayList<ActivitySpan>();
        int state = -1;
        int counter = 0;
        int runtime =0;
        
        for (Number event : events) {
            if (event.intValue() == 0 && state != 0){
                state = event.intValue();
                runtime = counter == 0 ? 0 : counter + 1;
            } else if (event.intValue() == 1 && state == 0) {
                state = event.intValue();
                timeSpans.add(new ActivitySpan(runtime, counter));
                AppLogger.error("[HEARTBEAT_UTILS]", String.format("índice fragmento de actividad %d-%d", runtime, counter));
            }
            
            counter ++;
        }
        
        return timeSpans;
    }
}
