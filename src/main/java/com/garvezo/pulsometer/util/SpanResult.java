/*
 * Holds the output of SpanExtractor.buildSegments as either a Number value and time pair or an
 * Integer and Long pair. Only the pair set by the constructor used is non-null, so the other two
 * getters return null.
 */
package com.garvezo.pulsometer.util;

public class SpanResult {

    /**
     * The extractor that built this result.
     */
    final SpanExtractor source;
    
    private Number[] values;
    
    private Number[] times;
    
    private Integer[] intValues;
    
    private Long[] longTimes;

    protected SpanResult(SpanExtractor sourceM, Number[] values, Number[] times) {
        this.source = sourceM;
        this.values = values;
        this.times = times;
    }

    protected SpanResult(SpanExtractor sourceI, Integer[] intValues, Long[] timesI) {
        this.source = sourceI;
        this.intValues = intValues;
        this.longTimes = timesI;
    }
    
    public Number[] getValues() {
        return values;
    }
    
    public Number[] getTimes() {
        return times;
    }
    
    public Integer[] getIntValues() {
        return intValues;
    }
    
    public Long[] getLongTimes() {
        return longTimes;
    }
}
