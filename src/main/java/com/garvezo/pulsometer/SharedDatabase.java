/*
 * Process-wide holder that hands out one writable SQLiteDatabase built from a helper set by
 * initialize. getInstance throws IllegalStateException until initialize has run, and later
 * initialize calls keep the first helper. openDatabase counts its calls and opens the database
 * only on the first one. closeDatabase leaves it open, so every caller shares the same handle.
 */
package com.garvezo.pulsometer;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SharedDatabase
{
    private SQLiteDatabase database;
    private int openCount;
    private static SharedDatabase instance;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(SQLiteOpenHelper helper)
    {
        if (instance == null)
        {
            instance = new SharedDatabase();
            SharedDatabase.helper = helper;
        }
    }

    public static synchronized SharedDatabase getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException(
                SharedDatabase.class.getSimpleName() +
                " is not initialized, call initializeInstance(..) method first."
            );
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase()
    {
        this.openCount += 1;

        // The counter never goes down, so only the very first call opens the database, and every
        // later call returns the stored handle.
        if (this.openCount == 1)
        {
            // Opening new database
            this.database = SharedDatabase.helper.getWritableDatabase();
        }

        return this.database;
    }

    public synchronized void closeDatabase()
    {
        // No-op, keep database open for reuse
    }
}
