// Stand-in for com.google.android.gms.fitness.data.DataPoint of play-services-fitness (not served by any
// registry): a reading over a time interval, one Value per field of its type.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Times are kept in milliseconds, so finer units are cut off: setTimeInterval(1500, 2500,
 * NANOSECONDS) reads back as 0 and 0 nanoseconds, whereas the library keeps nanoseconds.
 */
public final class DataPoint {
    private final DataSource dataSource;
    private final Value[] values;
    private long startMillis;
    private long endMillis;

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        List<Field> fields = dataSource.getDataType().getFields();
        values = new Value[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value(fields.get(i).getFormat());
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startMillis = timeUnit.toMillis(startTime);
        endMillis = timeUnit.toMillis(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        int index = getDataType().getFields().indexOf(field);
        if (index < 0) {
            throw new IllegalArgumentException(field.getName() + " not a field of " + getDataType().getName());
        }
        return values[index];
    }
}
