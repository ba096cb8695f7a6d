/*
 * Data for one history row. The constructor takes the icon, its visibility, date, title,
 * description, activity id and time text, and HistorialAdapter reads them through the getters to
 * fill a row. A click on the row passes the activity id on to the detail screen.
 */
package com.garvezo.pulsometer;

import android.graphics.drawable.Drawable;

class HistorialItem {

    //TARGET ACTIVITY REFERENCE
    final ActivityHistorialActividades owner;

    protected Drawable icon;
    protected String titulo;
    protected String descripcion;
    protected int iconVisibility;
    protected String fecha;
    protected long actividadId;

    protected String tiempo;
    protected long itemId;

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String othertiempo) {
        this.tiempo = othertiempo;
    }

    public long getActividadId() {
        return actividadId;
    }

    public String getFecha() {
        return fecha;
    }

    public int getIconVisibility(){return iconVisibility;};

    public Drawable getIcon() {
        return icon;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Parameters come in the order date, title, description, which differs from the field order,
     * so callers must pass fec before tit.
     */
    public HistorialItem(ActivityHistorialActividades mowner,
                         Drawable ico,
                         int iconVis,
                         String fec,
                         String tit,
                         String des,
                         long actividadID, String mtiempo
    ) {
        //assign owner
        owner = mowner;

        //assign the rest of the data
        icon = ico;
        titulo = tit;
        descripcion = des;
        iconVisibility = iconVis;
        fecha=fec;
        actividadId=actividadID;
        tiempo=mtiempo;
    }

    /**
     * The constructor never sets itemId, so this returns 0 unless a subclass or a class in the
     * package assigns the protected field.
     */
    public long getItemId(){return itemId;}
}
