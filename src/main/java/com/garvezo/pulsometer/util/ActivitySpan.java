package com.garvezo.pulsometer.util;

/**
 * An active stretch of an activity: sample indexes from start up to end (end exclusive), as
 * HeartbeatUtils finds them between a 0 and the next 1 event point.
 */
class ActivitySpan {
    final int start;
    final int end;

    ActivitySpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }
}
