// Stand-in for com.google.android.gms.fitness.request.DataTypeCreateRequest of play-services-fitness (not served by any
// registry): the name and fields of a custom data type to create.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Field;

import java.util.ArrayList;
import java.util.List;

public final class DataTypeCreateRequest {
    private final String name;
    private final List<Field> fields;

    private DataTypeCreateRequest(Builder builder) {
        name = builder.name;
        fields = builder.fields;
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    public static final class Builder {
        private String name;
        private final List<Field> fields = new ArrayList<Field>();

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder addField(String name, int format) {
            fields.add(new Field(name, format));
            return this;
        }

        /**
         * build checks nothing here; the library's builder throws when no name is set or no field
         * was added.
         */
        public DataTypeCreateRequest build() {
            return new DataTypeCreateRequest(this);
        }
    }
}
