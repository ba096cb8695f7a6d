package com.garvezo.pulsometerforwear.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvezo.pulsometerforwear.util.DatabaseHelper2;

/**
 * Holder of the watch database (set once by PulsometerForWear). getWriter and getDatabase hand
 * out the same writable connection, which is never closed.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    protected DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static synchronized void setInstance(DatabaseHelper2 helper) {
        instance = helper;
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null)
            throw new IllegalStateException(DatabaseHelper.class.getSimpleName() + " no se ha inicializado");
        return instance;
    }

    public SQLiteDatabase getWriter() {
        return getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }
}
