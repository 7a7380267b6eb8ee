/*
 * Drives Google account sign-in for an activity: it gets an account email from the launch extras
 * or the Play Services account picker, then runs a foreground or background name task with a fixed
 * Google Talk OAuth scope. The owning activity must forward its launch extras and its
 * onActivityResult calls here. The chosen email stays in mEmail and is reused for retries after
 * auth or Play Services recovery. Static helpers keep token age in Preference: storeLastTokenTime
 * records the time that isAccessTokenExpired checks against the 30-minute timeout.
 */
package com.miladex.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.AccountPicker;
import com.miladex.R;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.base.VDevice;
import com.miladex.event.Events;
import com.miladex.util.VLog;

public class OAuthManager {

    /**
     * These codes are matched in onActivityResult to route picker results and the two kinds of
     * recovery result.
     */
    public static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    public static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    public static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
    public static final long ACCESS_TOKEN_TIMEOUT = 1800000; // 30 mins.

    public static final String EXTRA_ACCOUNTNAME = "EXTRA_ACCOUNTNAME";

    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/googletalk";
    public static String TYPE_KEY = "type_key";

    private Activity mActivity;

    public static final String TYPE_WEB = "WEB";
    public static final String TYPE_NATIVE = "NATIVE";

    /**
     * Account types to display in the Account Manager.
     */
    public static final String[] ACCOUNT_TYPES = new String[]{"com.google"};
    private String mEmail; // picked in the account chooser

    public OAuthManager(Activity activity) {
        this.mActivity = activity;
    }

    public void onCreate(Bundle extras) {
        if (extras != null && extras.containsKey(EXTRA_ACCOUNTNAME)) {
            mEmail = extras.getString(EXTRA_ACCOUNTNAME);
            getTask(mEmail, SCOPE, Type.FOREGROUND).execute();
        }
    }

    /**
     * With no stored time the default of 0 makes the token count as expired, and an age of exactly
     * 1800000 ms still counts as valid.
     */
    public static boolean isAccessTokenExpired() {
        long lastTime = Preference.get().getLong("PREF_LAST_GTOKEN_TIME", 0);
        long curTime = System.currentTimeMillis();
        return (curTime - lastTime) > ACCESS_TOKEN_TIMEOUT;
    }

    /**
     * A null token is ignored, so neither the stored time nor the saved token is overwritten.
     */
    public static void storeLastTokenTime(String token) {
        if (token != null) {
            Preference.setLong("PREF_LAST_GTOKEN_TIME", System.currentTimeMillis());

            Preference.setLastOAuthToken(token);
        }
    }
    
    /**
     * Picker OK stores the chosen account name and calls getUsername again, which now runs the
     * task because mEmail is set; a cancel only shows a toast. Both recovery codes go to
     * handleAuthorizeResult, and other codes are ignored.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Receiving a result from the AccountPicker
            if (resultCode == Activity.RESULT_OK) {
                mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                getUsername();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                VApplication.showToastMust("Please pick an account");
            }
        } else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR ||
                requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)) {
            handleAuthorizeResult(resultCode, data);
        }
    }

    public static boolean isNativeLogin() {
        return Preference.getOAuthType().equals(TYPE_NATIVE);
    }

    private void handleAuthorizeResult(int resultCode, Intent data) {
        // A missing Intent counts as an unknown error unless the user cancelled. OK retries as a
        // background task with the saved email, cancel asks the user to authorize the app, and any
        // other code shows an unknown error.
        if (data == null && resultCode != Activity.RESULT_CANCELED) {
            VApplication.showToast(R.string.unknown_error);
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            VLog.i("Retrying");
            getTask(mEmail, SCOPE).execute();
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            VApplication.showToast(R.string.authorize_app_login);
        } else {
            VApplication.showToast(R.string.unknown_error);
        }
    }

    /**
     * Attempt to get the user name. If the email address isn't known yet,
     * then call pickUserAccount() method so the user can pick an account.
     */
    public void getUsername() {
        if (mEmail == null) {
            pickUserAccount();
        } else {
            // With a known email the task starts only while a network is connected, and a
            // LoadingEvent(true) is then posted for the login screen.
            if (isDeviceOnline()) {
                getTask(mEmail, SCOPE, Type.FOREGROUND).execute();
                Events.post(new LoginActivity.LoadingEvent(true));
            } else {
                VApplication.showToastMust("No network connection available");
            }
        }
    }

    /**
     * Starts an activity in Google Play Services so the user can pick an account
     */
    public void pickUserAccount() {
        // Does nothing without Play Services. Otherwise it opens the picker preselected to the
        // device's default account and limited to Google accounts, and the choice returns through
        // onActivityResult under REQUEST_CODE_PICK_ACCOUNT.
        if (VDevice.hasGooglePlayService()) {
            Account account = VDevice.getDefaultAccount();

            Intent intent = AccountPicker.newChooseAccountIntent(account, null,
                    ACCOUNT_TYPES, false, null, null, null, null);

            mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
        }

    }

    /**
     * Checks whether the device currently has a network connection
     *
     * @return true if the device has a network connection, false otherwise.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) mActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * The two-argument form defaults to a background task and is used for retries after recovery.
     */
    private AbstractGetNameTask getTask(String email, String scope) {
        return getTask(email, scope, Type.BACKGROUND);
    }

    /**
     * Starts a background name task with the last stored email and no activity, unless a name task
     * is already flagged as running.
     */
    public static void startBGTask() {
        if (!AbstractGetNameTask.isRunning) {
            (new GetNameInBackground(null, Preference.getLastEmail(), SCOPE)).execute();
        }
    }

    /**
     * Creates the name task matching the given type.
     */
    private AbstractGetNameTask getTask(String email, String scope, Type type) {
        AbstractGetNameTask task;
        // FOREGROUND builds GetNameInForeground; BACKGROUND, BACKGROUND_WITH_SYNC and any other
        // value fall through to GetNameInBackground.
        switch (type) {
            case FOREGROUND:
                task = new GetNameInForeground(mActivity, email, scope);
                break;
            case BACKGROUND:
            default:
                task = new GetNameInBackground(mActivity, email, scope);
        }
        return task;
    }


    public enum Type {
        FOREGROUND,
        BACKGROUND,
        BACKGROUND_WITH_SYNC;
    }

    /**
     * Pairs an account email with the OAuth token obtained for it.
     */
    public static class OAuthLoginEvent {
        public String email;
        public String token;

        public OAuthLoginEvent(String email, String token) {
            this.email = email;
            this.token = token;
        }
    }
}
