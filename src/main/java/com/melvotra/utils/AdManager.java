package com.melvotra.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.billing.SignatureVerifier;
import com.garvezo.pulsometer.util.Prefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Single shared ad state. Every field except context is static, so the instance built by init and
 * the static helpers see the same values.
 */
public class AdManager {

    static ProgressDialog progressDialog;
    Context context;
    static InterstitialAd interstitialAd;
    static long lastAdShownTime = 0;
    static Date birthday;
    static int gender = AdRequest.GENDER_UNKNOWN;
    static boolean birthdayConfigured = false;
    private static AdManager instance;
    private static boolean adsEnabled = true;
    private static WeakReference<Activity> activity;

    /**
     * Ads end up disabled exactly when SignatureVerifier.verify accepts the key after the two
     * replace calls; otherwise they stay enabled.
     */
    public AdManager(Context context) {
        this.context = context;
        // Desactivar los anuncios si la verificación con la clave resulta positiva
        setAdsEnabled(!isLicensed());
    }

    /**
     * True only when the stored licence (SignatureVerifier) is signed with the app's key.
     */
    public static boolean isLicensed() {
        return SignatureVerifier.verify("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAj7t70hvjt0RG3BUFyRAPfHgTKOu/1eE2oph+iWPOeUmtMbvS9XXL24JFZ7zmBScu56oq/4F45BvrCveFmxUnWQq+pig6pExl2gNDpjUFJa00QyAkJGP8cjtFBohgwTY9Raes6BwC/Fy/CW4/Ib7wAgXuApChqAglDhDH6szvmYasTrQBwqrw/NRfUbK8RhkHhVGsvssbV6PHx5LyVgURKSU25xBr/NMYToD67l+LbdE/Bj0PVwKW/mO6P5ex8Nl5ABckHeIMKD1J+V4je646X32lF454dIS3a1rrVJU7jEuLc/TTj3dPEZ5tcutWX3wUa5eWmu8LbqgdiYj8wb5zywIDAQAB"
                .replace("A", "z").replace("J", "b"));
    }

    /**
     * Must be called before any method from this class is to ensure any parameter is at its initial
     * state.
     */
    public static synchronized void init(Context context) {

        // Only the first call reads preferences and builds the ad; later calls, even with another
        // context, change nothing.
        if (instance == null) {
            //region Configuración del anuncio
            // Configurar birthday y gender para las peticiones de anuncios
            if (Prefs.getBoolean("FCMAX_CONFIGURADO", false)) {
                try {
                    // 0 maps to male and 1 to female; any other value, including the -1 default,
                    // means unknown.
                    switch (Prefs.getInt("SEXO", -1)) {
                    case 0:
                        gender = AdRequest.GENDER_MALE;
                        break;
                    case 1:
                        gender = AdRequest.GENDER_FEMALE;
                        break;
                    default:
                        gender = AdRequest.GENDER_UNKNOWN;
                        break;
                    }

                    // GregorianCalendar months are zero-based and the calendar is lenient, so
                    // missing keys (all 0) still yield a date instead of throwing.
                    birthday =
                            new GregorianCalendar(Prefs.getInt("BIRTHDAY_YEAR", 0),
                                    Prefs.getInt("BIRTHDAY_MONTH", 0),
                                    Prefs.getInt("BIRTHDAY_DAY", 0)).getTime();
                    // Stays false if anything above throws, so ad requests then omit birthday,
                    // gender and location.
                    birthdayConfigured = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //endregion Configuración del anuncio

            instance = new AdManager(context);

            // adsEnabled was just set by the constructor; when disabled, interstitialAd stays null
            // and setAdCallbackEnabled does nothing.
            if (adsEnabled) {
                interstitialAd = new InterstitialAd(getInstance().context);
                interstitialAd.setAdUnitId(getInstance().context.getString(R.string.banner_ad_unit_id));
            }
        }
    }

    public static synchronized AdManager getInstance() {
        return instance;
    }

    /**
     * Keeps a weak reference to the activity passed in the last call to showAdIfDue that loaded an ad.
     */
    private static synchronized void setActivity(Activity activity) {
        AdManager.activity = new WeakReference<Activity>(activity);
    }

    /**
     * The request is built on the main looper whatever thread calls this. getInstance must be
     * non-null, so init has to run first.
     */
    private static synchronized void loadAd() {

        // Do not load the ad if it is disabled or there is no network
        if (!isAdsEnabled() || !Utils2.isNetworkAvailable(getInstance().context)) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new AdRequestTask());
    }

    /**
     * Instance method, but it writes the static flag and so affects every caller.
     */
    public synchronized void setAdsEnabled(boolean adsEnabled) {
        AdManager.adsEnabled = adsEnabled;
    }

    private static synchronized boolean isAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Use this method to enable or disable a listener to the interstitialAd so it can be closed if
     * a changes occurs.
     *
     * @param enabled
     */
    public synchronized void setAdCallbackEnabled(boolean enabled) {
        if (interstitialAd != null) {
            if (enabled) {
                interstitialAd.setAdListener(new ProgressAdListener(this));
            } else {
                interstitialAd.setAdListener(null);
            }
        }
    }

    /**
     * Use this method to safely load the ad without the risk of a BadTokenException.
     */
    public synchronized void requestAdSafely() {
        // Only BadTokenException is swallowed; any other exception reaches the caller.
        try {
            loadAd();
        } catch (WindowManager.BadTokenException e) {
            // Happens when the ad is loaded from a non existing or closed activity.
        }
    }

    /**
     * @param minutes  Minimum time between consecutive ads
     * @param activity Activity from which the ad is requested.
     */
    public synchronized void showAdIfDue(int minutes, Activity activity) {
        // Int arithmetic in milliseconds: 5 minutes gives 300000. lastAdShownTime starts at 0, so
        // the first call always loads, and the activity is stored only then.
        if (System.currentTimeMillis() - lastAdShownTime > minutes * 60 * 1000) {
            loadAd();
            setActivity(activity);
        }
    }
}
