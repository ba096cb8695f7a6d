/*
 * Handles the confirm button of a delete dialog: removes the activity's heart-rate records, its
 * activity row and its measures row, then closes the screen. When the SYNC_WITH_GDRIVE preference
 * is on, the activity's UUID is first recorded in UUID_TO_IGNORE.
 */
package com.garvezo.pulsometer;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;

import com.garvezo.pulsometer.util.Prefs;

class DeleteActivityListener implements DialogInterface.OnClickListener {
    final ResumenActividad activity;

    DeleteActivityListener(ResumenActividad resumenActividad) {
        this.activity = resumenActividad;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Prefs.getBoolean("SYNC_WITH_GDRIVE", false)) {
            Cursor c = this.activity.database.rawQuery("SELECT UUID FROM ACTIVIDADES WHERE ID=" + this.activity.activityId, null);
            c.moveToFirst();
            // With sync on and no activity row for this id, the screen closes without running any
            // delete.
            if (c.getCount() < 1) {
                c.close();
                this.activity.finish();
                return;
            }
            String uuid = c.getString(c.getColumnIndex("UUID"));
            c.close();
            ContentValues cv = new ContentValues();
            cv.put("UUID", uuid);
            // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so a UUID already in the
            // table is left as is without error.
            this.activity.database.insertWithOnConflict("UUID_TO_IGNORE", null, cv, 4);
        }
        this.activity.database.execSQL("DELETE FROM REGISTRO_FC WHERE ID_ACTIVIDAD=" + this.activity.activityId);
        this.activity.database.execSQL("DELETE FROM ACTIVIDADES WHERE ID=" + this.activity.activityId);
        this.activity.database.execSQL("DELETE FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD=" + this.activity.activityId);
        this.activity.finish();
    }
}
