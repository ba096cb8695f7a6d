/*
 * Defines the session database's schema by creating its two tables in onCreate. ActivityExporter
 * also calls onCreate on a separate export file, so that file gets the same columns.
 */
package com.garvezo.pulsometerforwear.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvezo.pulsometerforwear.utils.DatabaseHelper;

/**
 * The watch database: INFO (one row per session) and HEARTBEAT_DATA (one row per sample), with
 * the columns of the file the phone imports (see ActivityExporter).
 */
public class DatabaseHelper2 extends DatabaseHelper {

    public DatabaseHelper2(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is the key that HEARTBEAT_DATA rows point to through ID_ACTIVITY_SESSION. PZ_FROM and
        // PZ_TO default to -1, and DB_VERSION to 0, when an insert omits them.
        db.execSQL("CREATE TABLE INFO (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "UUID TEXT, " +
                "DATED TEXT, " +
                "TITLE TEXT, " +
                "DESCRIPTION TEXT, " +
                "SCORE REAL, " +
                "ACTIVITIES TEXT, " +
                "VERSION INTEGER, " +
                "BR_AVERAGE INTEGER, " +
                "BR_MAX INTEGER, " +
                "TIME_BASICZ_A INTEGER, " +
                "TIME_BASICZ_FB INTEGER, " +
                "CALORIES INTEGER, " +
                "DURATION TEXT, " +
                "TIME_INZONE_P INTEGER, " +
                "TIME_ABOVEZONE_P INTEGER, " +
                "TIME_BELOWZONE_P INTEGER, " +
                "PERC_Z0 INTEGER, " +
                "PERC_Z1 INTEGER, " +
                "PERC_Z2 INTEGER, " +
                "PERC_Z3 INTEGER, " +
                "PERC_Z4 INTEGER, " +
                "PERC_Z5 INTEGER, " +
                "PZ_FROM INTEGER DEFAULT -1, " +
                "PZ_TO INTEGER DEFAULT -1, " +
                "DB_VERSION INTEGER DEFAULT 0" +
                ")");
        // There is no primary key, so duplicate samples are all kept. EVENT_POINT_TYPE defaults to
        // 0, which the sample rows written by RecordTask get because they do not set it;
        // EventPointTask writes 1 for a pause and 0 for a resume.
        db.execSQL("CREATE TABLE HEARTBEAT_DATA (" +
                "ID_ACTIVITY_SESSION INTEGER, " +
                "TIMESPAN INTEGER, " +
                "PULSE INTEGER, " +
                "CURRENT_ACTIVITY INTEGER, " +
                "RR_INTERVALS TEXT, " +
                "EVENT_POINT_TYPE INTEGER DEFAULT 0" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
