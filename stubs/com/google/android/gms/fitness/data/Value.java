// Stand-in for com.google.android.gms.fitness.data.Value of play-services-fitness (not served by any
// registry): the value of one field of a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private int intValue;
    private float floatValue;
    private String stringValue;

    Value(int format) {
        this.format = format;
    }

    public void setInt(int value) {
        checkFormat(Field.FORMAT_INT32);
        intValue = value;
    }

    public void setFloat(float value) {
        checkFormat(Field.FORMAT_FLOAT);
        floatValue = value;
    }

    public void setString(String value) {
        checkFormat(Field.FORMAT_STRING);
        stringValue = value;
    }

    /** The activity is kept by its FitnessActivities name. */
    public void setActivity(String activity) {
        checkFormat(Field.FORMAT_INT32);
        stringValue = activity;
    }

    public int asInt() {
        checkFormat(Field.FORMAT_INT32);
        return intValue;
    }

    private void checkFormat(int wanted) {
        if (format != wanted) {
            throw new IllegalStateException("Value is not in format " + wanted);
        }
    }
}
