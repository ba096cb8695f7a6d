/*
 * Zone states; the up and down runnables pass UP_ZONE and DOWN_ZONE to speakZoneChange.
 */
package com.garvezo.pulsometer.service;

enum AntZoneState {
    IN_ZONE,
    UP_ZONE,
    DOWN_ZONE,
    UNKNOW
}
