// Stand-in for com.google.android.gms.fitness.data.DataSource of play-services-fitness (not served by any
// registry): where data points come from (app, name, type, data type).
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * build() accepts a builder without a data type or with type still -1, where the library's build()
 * throws IllegalStateException for either.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;
    private final String name;
    private final int type;
    private final String appPackageName;

    private DataSource(Builder builder) {
        this.dataType = builder.dataType;
        this.name = builder.name;
        this.type = builder.type;
        this.appPackageName = builder.appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private DataType dataType;
        private String name = "";
        private int type = -1;
        private String appPackageName;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setAppPackageName(Context context) {
            this.appPackageName = context.getPackageName();
            return this;
        }

        public DataSource build() {
            return new DataSource(this);
        }
    }
}
