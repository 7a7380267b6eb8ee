package com.miladex.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.event.Events;
import com.miladex.util.VLog;

/**
 * Fetches the Google token of an account off the main thread, keeps it and posts
 * OAuthManager.OAuthLoginEvent so the app signs in with it.
 */
public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, String> {
    /** True while a task runs. */
    static boolean isRunning;

    protected Activity _activity;
    protected String _email;
    protected String _scope;

    /**
     * @param activity may be null: the application context is used then
     */
    AbstractGetNameTask(Activity activity, String email, String scope) {
        _activity = activity;
        _email = email;
        _scope = scope;
    }

    @Override
    protected void onPreExecute() {
        isRunning = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        // With no activity, the token is fetched with the application context.
        Context context = (_activity != null) ? _activity : VApplication.context();
        try {
            return GoogleAuthUtil.getToken(context, _email, _scope);
        } catch (Exception e) {
            VLog.e("getToken failed for %s: %s", _email, e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        isRunning = false;
        if (token == null) {
            onTokenFailed();
            return;
        }
        // The token time and email are stored before the event is posted, so handlers of
        // OAuthLoginEvent already see them.
        OAuthManager.storeLastTokenTime(token);
        Preference.setLastEmail(_email);
        Events.post(new OAuthManager.OAuthLoginEvent(_email, token));
    }

    /**
     * Called on the main thread when no token could be fetched.
     */
    protected abstract void onTokenFailed();
}
