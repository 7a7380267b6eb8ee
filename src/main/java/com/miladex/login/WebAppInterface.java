/*
 * Bridge exposed to the sign-up page's JavaScript. login passes the credentials on to the
 * activity's directLogin, and onRegisterSuccess only clears the activity's WebView setup flag, so
 * the page reloads the next time sign-up is shown.
 */
package com.miladex.login;

import android.webkit.JavascriptInterface;

import com.miladex.util.VLog;

public class WebAppInterface {
    LoginActivity _activity;

    WebAppInterface(LoginActivity activity) {
        _activity = activity;
    }

    @JavascriptInterface
    public void login(String username, String password) {
        VLog.i("WebAppInterface.login %s", username);
        _activity.directLogin(username, password);
    }

    @JavascriptInterface
    public void onRegisterSuccess(String username, String password) {
        VLog.i("WebAppInterface.onRegisterSuccess %s", username);
        _activity.resetWebview();
    }
}
