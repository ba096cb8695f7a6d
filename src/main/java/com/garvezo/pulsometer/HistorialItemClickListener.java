/*
 * Handles a tap on a history row. It shows an indeterminate progress dialog, looks up the tapped
 * HistorialItem through the activity's list adapter, and starts DetallesActividad with the item's
 * activity id and the row position.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

class HistorialItemClickListener implements AdapterView.OnItemClickListener {

    //TARGET ACTIVITY REFERENCE
    final ActivityHistorialActividades activity;
    final Context context;

    //MAIN CONSTRUCTOR
    HistorialItemClickListener(ActivityHistorialActividades mactivity, Context mcontext)
    {
        activity = mactivity;
        context = mcontext;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The dialog is stored in the activity's field, replacing any earlier reference there, so
        // the activity can still reach it after this listener returns.
        activity.progressDialog = new ProgressDialog(context);
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setMessage("loading..");
        activity.progressDialog.show();

        ListAdapter adapter = activity.listView.getAdapter();
        // The cast requires the list's adapter to hold HistorialItem objects, as HistorialAdapter
        // does.
        HistorialItem item = (HistorialItem) adapter.getItem(position);

        Intent intent = new Intent(context, DetallesActividad.class);
        intent.putExtra("ID_ACTIVIDAD", item.getActividadId());
        intent.putExtra("REGISTRO_BORRADO", position);
        activity.startActivity(intent);

        AppLogger.info("[HISTORICO]", "pulsado item lista "+id);
    }
}
