/*
 * Lets the user pick a Google account and checks that a Google Fit client can connect with it,
 * finishing with RESULT_OK on success and RESULT_CANCELED otherwise. onCreate opens the account
 * picker, and onActivityResult passes the chosen name to handleAccountResult. That method saves
 * the name in Prefs and calls connectToFit, whose client callbacks then call finishWithSuccess or
 * cancelAndFinish. Other code can later call the static createFitClient to build a client from the
 * saved name without this activity.
 */
package com.garvezo.pulsometer.googlefit;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.util.Prefs;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;

public class GoogleFitActivity extends FragmentActivity {

    /**
     * Built in connectToFit and disconnected in onDestroy if it is still connected.
     */
    private GoogleApiClient fitClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentactivity_fit);
        // Uses request code 1, which onActivityResult checks for.
        launchAccountPicker();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info("[GOOGLEFIT_SELECTOR_ACCNT]", "Request code: " + requestCode);
        // Codes 1 and 65537 are handled the same way: a result is used only with RESULT_OK and
        // non-null extras, and every other request code cancels.
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
                    this.cancelAndFinish();
                    return;
                }
                handleAccountResult(data);
                return;
            case 65537:
                if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
                    this.cancelAndFinish();
                    return;
                }
                handleAccountResult(data);
                return;
            default:
                cancelAndFinish();
                return;
        }
    }

    private void handleAccountResult(Intent data){
        String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        AppLogger.info("[GOOGLEFIT_SELECTOR_ACCNT]", "Account name: " + accountName);
        // The name is saved before the null check, so a null account name is written to Prefs as
        // well.
        Prefs.putString("SYNC_WITH_FIT_ACCOUNTNAME", accountName);
        if(accountName != null)
            connectToFit(accountName);
        else
            cancelAndFinish();
    }

    private void launchAccountPicker(){
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE}, true, null, null, null,
                null);
        startActivityForResult(intent, 1);
    }

    public static GoogleApiClient createFitClient(Context context){
        // A missing preference reads as the empty string, so this returns null until an account
        // has been saved; the returned client is not connected, so callers must connect it.
        String accountName = Prefs.getString("SYNC_WITH_FIT_ACCOUNTNAME", "");
        if(accountName.equals(""))
            return null;
        // Same APIs and write scopes as connectToFit plus SENSORS_API, but with no connection
        // callbacks and no auto-manage.
        GoogleApiClient mClient = new GoogleApiClient.Builder(context)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.SESSIONS_API)
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.CONFIG_API)
                .addApi(Fitness.SENSORS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .setAccountName(Prefs.getString("SYNC_WITH_FIT_ACCOUNTNAME", ""))
                .build();


        return mClient;
    }

    private void connectToFit(String accountName){
        AppLogger.error("[GOOGLEFIT_SELECTOR_ACCNT]", "Intentando logear");

        try {
            // enableAutoManage with client id 0 binds the client to this FragmentActivity's
            // lifecycle; any exception while building, such as that id already being in use, lands
            // in the catch and cancels.
            fitClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addApi(Fitness.SESSIONS_API)
                    .addApi(Fitness.RECORDING_API)
                    .addApi(Fitness.CONFIG_API)
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                    .addConnectionCallbacks(new GoogleFitConnectionCallbacks(this))
                    .enableAutoManage(this, 0, new GoogleFitConnectionFailedListener(this))
                    .setAccountName(accountName)
                    .build();
        }catch(Exception ex){
            ex.printStackTrace();
            AppLogger.debug("[GOOGLEFIT_SELECTOR_ACCNT]", "Error al inciar sesión en GFit" + ex.toString());
            cancelAndFinish();
            return;
        }


        // The outcome arrives in GoogleFitConnectionCallbacks, which ends the activity on both
        // connection and suspension.
        fitClient.connect();
    }

    /**
     * Package-private so the connection callbacks can end the activity with a result.
     */
    final void cancelAndFinish(){
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    final void finishWithSuccess() {
        this.setResult(RESULT_OK);
        this.finish();
    }


    public static void startLogin(Activity activity) {
        // Fixed request code 101, which the caller's onActivityResult receives back.
        startLoginForResult(activity, 101);
    }

    public static void startLoginForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(createLoginIntent(activity), requestCode);
    }

    public static Intent createLoginIntent(Activity activity) {
        Intent intent = new Intent(activity, GoogleFitActivity.class);

        intent.putExtra("com.garvezo.pulsometer.fit.login", 101);

        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(fitClient != null && fitClient.isConnected())
            fitClient.disconnect();
    }

}
