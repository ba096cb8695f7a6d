package com.garvezo.pulsometerforwear;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.analytics.core.FullAnalytics;
import com.garvezo.pulsometerforwear.utils.DatabaseHelper;
import com.garvezo.pulsometerforwear.util.DatabaseHelper2;
import com.garvezo.pulsometerforwear.utils.EventRecorder;
import com.garvezo.pulsometerforwear.utils.Logger;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;
import com.garvezo.pulsometerforwear.utils.ServiceController;

import java.util.HashMap;

public class PulsometerForWear extends Application {
    public final int version = 1;


    /** Acepta el valor del activity id **/
    private static long id_activity = 0;

    /** Almacena los servicios que se encuentran en ejecucion **/
    static HashMap<String, Boolean> servicios = new HashMap<>();

    @Override
    public void onCreate() {
        // Analytics is set up first, even before super.onCreate.
        FullAnalytics.instanciar(this, new CBAnalytics(this));
        super.onCreate();

        Logger.setDirectory(getFilesDir());

        // PreferenceStore must be initialised before the ID_ACTIVITY read below.
        PreferenceStore.init(this);
        EventRecorder.initialize();

        // Database version 1. This is the instance that DatabaseHelper.getInstance() later returns
        // to ActivitySyncService.
        DatabaseHelper.setInstance(new DatabaseHelper2(
                getApplicationContext(),
                "PULSOMETER_FOR_WEAR",
                null,
                1));

        WearClient.init(this);

        // Restores the last activity id, or 0 when none was stored.
        setActivityId(PreferenceStore.getLong("ID_ACTIVITY", 0));

        ServiceController.init(this);

        Logger.info("LOG", "Start App!");
    }

    /**
     * Recupera el id de la actividad.
     * @return el id de la actividad
     */
    public synchronized static long getActivityId(){
        // Reads and writes of id_activity both take the class lock.
        return(id_activity);
    }

    /**
     * Interfaz para cambiar el id de la actividad
     * @param id_activity el nuevo id de la actividad
     */
    public synchronized static void setActivityId(long id_activity){
        PulsometerForWear.id_activity = id_activity;
    }

    /**
     * Informa al sistema el estado del servicio
     * @param c_temp El servicio a informar sobre su estado
     * @param estado true si se encuentra en ejecucion, false si se ha detenido
     */
    public synchronized static void setServiceRunning(Class<?> c_temp, boolean estado){
        // SERVICIO_INICIADO is written as true on every call, including when estado is false.
        servicios.put(c_temp.getName(), estado);
        PreferenceStore.putBoolean("SERVICIO_INICIADO", true);
    }

    /**
     * Retorna si un servicio esta corriendo o no.
     * @param c_temp El servicio a consultar su estado
     * @return true si se encuentra en ejecucion, false si se ha detenido
     */
    public synchronized static boolean isServiceRunning(Class<?> c_temp){
        // A service that never reported its state counts as not running.
        if(servicios.containsKey(c_temp.getName()))
            return servicios.get(c_temp.getName());
        return false;
    }

    /**
     * Detiene el watchdog y el servicio indicado, y programa un ServiceRestarter
     * en el hilo principal tras ms_delay milisegundos.
     */
    public synchronized static void restartServiceDelayed(Class<?> c_temp, long ms_delay){
        // Stopping the watchdog first keeps it from starting BluetoothLeService again while the
        // delay runs.
        ServiceController.stopWatchdog();
        ServiceController.stopService(c_temp);

        // The handler uses the main looper, so the restart runs on the main thread whatever thread
        // calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new ServiceRestarter(c_temp), ms_delay);
    }
}
