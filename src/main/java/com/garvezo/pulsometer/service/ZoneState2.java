package com.garvezo.pulsometer.service;

/**
 * Zone states passed to changeZone; UNKNOW keeps its name as written.
 */
enum ZoneState2 {
    IN_ZONE,
    UP_ZONE,
    DOWN_ZONE,
    UNKNOW
}
