package com.garvezo.pulsometer.service;

/**
 * Zone states. InZoneHandler sets a AntZoneState value, not one of these.
 */
enum ZoneState {
    IN_ZONE,
    UP_ZONE,
    DOWN_ZONE,
    UNKNOW
}
