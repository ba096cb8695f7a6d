/*
 * List adapter for the activity history, where each row shows one HistorialItem. The list is held
 * by reference, so changes the caller makes to it appear when the list is redrawn. getView reuses
 * the recycled row view when one is offered and fills its icons and text views from the item. It
 * hides the time field when that field is empty and starts a fade-in on every bind.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class HistorialAdapter extends BaseAdapter {

    //TARGET ACTIVITY REFERENCE
    final ActivityHistorialActividades owner;

    Activity activity;
    ArrayList<HistorialItem> items;
    /**
     * Holds only the row most recently returned by getView; each call overwrites it, so it keeps
     * no state per position.
     */
    private View cachedView = null;

    public HistorialAdapter(ActivityHistorialActividades mowner, Activity mactivity, ArrayList intems) {
        super();
        owner = mowner;
        this.activity = mactivity;
        this.items = intems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's itemId field, not its actividadId.
        return items.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        cachedView = convertView;

        if (cachedView == null) {
            LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout_ attributes on the row layout's root are
            // ignored.
            cachedView = inflator.inflate(R.layout.customlist_historial_actividades, null);
        }

        HistorialItem item = items.get(position);

        ImageView iconView=(ImageView) cachedView.findViewById(R.id.im_historial_mastipos);
        iconView.setVisibility(item.getIconVisibility());
        iconView=(ImageView) cachedView.findViewById(R.id.im_historialActividades);
        iconView.setImageDrawable(item.getIcon());

        TextView textView=(TextView) cachedView.findViewById(R.id.tx_historial_tituloActividad);
        textView.setText(item.getTitulo());
        textView=(TextView) cachedView.findViewById(R.id.tx_historial_descripcion);
        textView.setText(item.getDescripcion());
        textView=(TextView) cachedView.findViewById(R.id.tx_historial_fecha);
        textView.setText(item.getFecha());

        textView=(TextView) cachedView.findViewById(R.id.tx_historial_tiempo);

        // getTiempo must not be null here. An empty string hides the time view and any other value
        // shows it again, which matters for recycled rows that were hidden before.
        if (item.getTiempo().equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(item.getTiempo());
            textView.setVisibility(View.VISIBLE);
        }

        // animación de aparición de cada fila
        Animation anim=new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700);
        cachedView.setAnimation(anim);

        return cachedView;
    }
}
