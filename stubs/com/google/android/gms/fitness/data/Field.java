// Stand-in for com.google.android.gms.fitness.data.Field of play-services-fitness (not served by any
// registry): a named, typed field of a data type.
package com.google.android.gms.fitness.data;

/**
 * Only three of the library's predefined fields are defined here.
 */
public final class Field {
    public static final int FORMAT_INT32 = 1;
    public static final int FORMAT_FLOAT = 2;
    public static final int FORMAT_STRING = 3;
    public static final int FORMAT_MAP = 4;

    public static final Field FIELD_ACTIVITY = new Field("activity", FORMAT_INT32);
    public static final Field FIELD_BPM = new Field("bpm", FORMAT_FLOAT);
    public static final Field FIELD_CALORIES = new Field("calories", FORMAT_FLOAT);

    private final String name;
    private final int format;

    public Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Field && name.equals(((Field) other).name) && format == ((Field) other).format;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
