/*
 * Cuts a session down to its active spans. buildSegments finds running index ranges from the event
 * flags via HeartbeatUtils, copies the heart-rate values inside them and replaces absolute times
 * with cumulative active time. The constructor fixes one of two modes, boxed Number arrays or
 * Integer, Long and int arrays. The matching kind of SpanResult is returned.
 */
package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class SpanExtractor {

    private Number[] rates;

    private Number[] times;

    private Number[] flags;

    private Integer[] intRates;

    private Long[] longTimes;

    private int[] intFlags;

    public SpanExtractor(Number[] rates, Number[] times, Number[] events) {
        this.rates = rates;
        this.times = times;
        this.flags = events;
    }

    public SpanExtractor(Integer[] intRates, Long[] longTimes, int[] events) {
        this.intRates = intRates;
        this.longTimes = longTimes;
        this.intFlags = events;
    }

    public SpanResult buildSegments() {
        List<Number> rateSpans = new ArrayList<>();
        List<Number> timeSpans = new ArrayList<>();
        List<Integer> rateIntSpans = new ArrayList<>();
        List<Long> timeLongSpans = new ArrayList<>();

        // A null flags field selects the primitive-array mode, here and in the loop and return
        // below.
        List<ActivitySpan> indexes = flags != null ? HeartbeatUtils.findSpansFromNumbers(flags)
                : HeartbeatUtils.findSpansFromInts(intFlags);

        // Carries over from one span to the next, so each span's times continue from the previous
        // total.
        long localTime = 0;

        for (ActivitySpan index : indexes) {
            if (times != null) {
                AppLogger.error(
                        "[HEARTBEAT_UTILS]",
                        String.format("timespan start: %d timespan stop: %d",
                                times[index.start].longValue(), times[index.getEnd()].longValue()));
            } else {
                AppLogger.error("[HEARTBEAT_UTILS]",
                        String.format("timespan start: %d timespan stop: %d", longTimes[index.start],
                                longTimes[index.getEnd()]));
            }

            // The end index is exclusive, so the pause sample that closes each span is left out.
            for (int i = index.getStart(); i < index.getEnd(); i++) {
                if (flags != null) {
                    rateSpans.add(rates[i]);

                    if (i + 1 < times.length) {
                        // Only gaps inside spans are added. Times 0, 1000, 2000, 3000, 9000,
                        // 10000, 11000 with spans 0-2 and 5-6 give 1000, 2000 and 3000, which
                        // skips the pause.
                        localTime += times[i + 1].longValue() - times[i].longValue();
                        timeSpans.add(localTime);
                    }
                } else {
                    rateIntSpans.add(intRates[i]);

                    if (i + 1 < longTimes.length) {
                        localTime += longTimes[i + 1] - longTimes[i];
                        timeLongSpans.add(localTime);
                    }
                }
            }
        }

        return flags != null ? new SpanResult(this, rateSpans.toArray(new Number[rateSpans.size()]),
                timeSpans.toArray(new Number[timeSpans.size()])) : new SpanResult(this,
                rateIntSpans.toArray(new Integer[rateIntSpans.size()]),
                timeLongSpans.toArray(new Long[timeLongSpans.size()]));
    }

}
