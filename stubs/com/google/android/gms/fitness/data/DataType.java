// Stand-in for com.google.android.gms.fitness.data.DataType of play-services-fitness (not served by any
// registry): a data type: its name and its fields in order.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Only three of the library's built-in data types are defined here.
 */
public final class DataType {
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", Field.FIELD_ACTIVITY);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", Field.FIELD_CALORIES);
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", Field.FIELD_BPM);

    private final String name;
    private final List<Field> fields;

    public DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataType && name.equals(((DataType) other).name) && fields.equals(((DataType) other).fields);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
