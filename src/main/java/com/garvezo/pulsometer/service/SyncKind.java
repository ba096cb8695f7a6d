/*
 * Kinds of Drive sync item; UNSPECIFIED is DriveSyncItem's default kind.
 */
package com.garvezo.pulsometer.service;

public enum SyncKind {
    UNSPECIFIED,
    ACTIVITY_SESSION,
    TEST_SESSION
}
