package com.garvezo.pulsometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvezo.pulsometer.util.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Acerca de: información, licencias y ayuda; envío de logs y canje de códigos promocionales.
 */
public class AboutActivity extends AppCompatActivity implements ActionBar.TabListener {

    /** Dirección del servidor de cupones; por defecto un servicio de esta misma máquina. */
    static final String COUPONS_SERVER_URL = "COUPONS_SERVER_URL";
    static final String DEFAULT_COUPONS_SERVER_URL = "http://localhost:8089/coupons";

    static Activity currentActivity;
    String deviceId;
    ProgressDialog progressDialog;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.activity_about);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        AboutPagerAdapter adapter = new AboutPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager_about);
        viewPager.setAdapter(adapter);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            for (int i = 0; i < adapter.getCount(); i++)
                actionBar.addTab(actionBar.newTab().setText(adapter.getPageTitle(i)).setTabListener(this));
        }
        viewPager.addOnPageChangeListener(new AboutPageChangeListener(this, actionBar));

        CheckBox tutorial = (CheckBox) findViewById(R.id.chb_about_tutorial);
        tutorial.setChecked(Prefs.getBoolean("MOSTRAR_TUTO_FORZADO", false));
        tutorial.setOnCheckedChangeListener(new TutorialPrefsListener(this));

        // La vista del exportado oculto está en la primera página, que el pager crea después.
        new Handler(Looper.getMainLooper()).postDelayed(new AboutUiPoster(this), 500);
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this)
            currentActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_promocode) {
            showPromoCodeDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showPromoCodeDialog() {
        EditText promoCodeField = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.tx_about_promocode)
                .setView(promoCodeField)
                .setPositiveButton(R.string.ok, new PromoCodeDialogListener(this, promoCodeField))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Consulta el código al servidor de cupones (en un hilo de trabajo) y comprueba la respuesta
     * en el hilo de la interfaz.
     */
    void redeemPromoCode(String code) {
        String response = "";
        try {
            Authenticator.setDefault(new CouponAuthenticator(this));
            URL url = new URL(Prefs.getString(COUPONS_SERVER_URL, DEFAULT_COUPONS_SERVER_URL));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("code=" + URLEncoder.encode(code, "UTF-8") + "&device_id="
                    + URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8")).getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; )
                    body.write(buffer, 0, n);
                in.close();
                response = body.toString("UTF-8");
            }
            connection.disconnect();
        } catch (Exception e) {
            AppLogger.debug("[ABOUT]", "Error al canjear el código: " + e.toString());
        }
        // Dialog.dismiss se puede llamar desde cualquier hilo.
        if (progressDialog != null)
            progressDialog.dismiss();
        runOnUiThread(new UnlockCodeVerifier(this, response));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
