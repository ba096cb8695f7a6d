package com.garvezo.pulsometer;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.garvezo.pulsometer.util.Prefs;
import com.melvotra.utils.Utils2;

import java.util.ArrayList;

/**
 * History of the recorded activities, newest first. A row opens DetallesActividad; the list is
 * read again after a data change (broadcast, or an activity edited or deleted in the details).
 */
public class ActivityHistorialActividades extends AppCompatActivity {

    ListView listView;
    boolean needsRefresh;
    ProgressDialog progressDialog;
    private RefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_actividades);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        listView = (ListView) findViewById(R.id.lv_historial);
        listView.setEmptyView(findViewById(R.id.tx_historial_vacio));
        listView.setOnItemClickListener(new HistorialItemClickListener(this, this));
        refreshReceiver = new RefreshReceiver(this);
        registerReceiver(refreshReceiver, new IntentFilter("com.example.pulsometer.intents.REFRESH_UI_BY_DATA_CHANGED"));
        loadList();
    }

    private void loadList() {
        Prefs.putBoolean("ACTUALIZAR_LISTA_HISTORICO", false);
        needsRefresh = false;
        ArrayList<HistorialItem> items = new ArrayList<HistorialItem>();
        Cursor c = SharedDatabase.getInstance().openDatabase().rawQuery(
                "SELECT A.ID, A.FECHA, A.TITLE, A.DESCRIPCION, A.ACTIVIDADES_REALIZADAS, M.DURACION "
                        + "FROM ACTIVIDADES A LEFT JOIN REGISTRO_MEDIDAS M ON M.ID_ACTIVIDAD = A.ID ORDER BY A.ID DESC", null);
        while (c.moveToNext()) {
            String titulo = c.isNull(2) ? "" : c.getString(2);
            // Sports are kept as "@3@5" while recording and as "3,5" once edited; the first one
            // gives the icon, and a mark shows when there are more.
            ArrayList<Integer> sports = new ArrayList<Integer>();
            for (String sport : (c.isNull(4) ? "" : c.getString(4)).split("[@,]")) {
                if (!sport.trim().equals("")) sports.add(Integer.valueOf(sport.trim()));
            }
            items.add(new HistorialItem(this,
                    Utils2.getSportIcon(this, sports.isEmpty() ? -1 : sports.get(0)),
                    sports.size() > 1 ? View.VISIBLE : View.GONE,
                    c.isNull(1) ? "" : c.getString(1),
                    titulo.equals("") ? getString(R.string.detallesactividad_noTitle) : titulo,
                    c.isNull(3) ? "" : c.getString(3),
                    c.getLong(0),
                    c.isNull(5) ? "" : Utils2.formatDuration(c.getLong(5))));
        }
        c.close();
        listView.setAdapter(new HistorialAdapter(this, this, items));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (needsRefresh || Prefs.getBoolean("ACTUALIZAR_LISTA_HISTORICO", false)) {
            loadList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
