/*
 * Builds the login screen on top of SenderLoginActivity, choosing which sign-in buttons appear
 * from Google Play Services availability and the build type. Clicks lead to the OAuth account
 * flow, a cancelable email and password dialog, or a sign-up path. OAuthManager receives the
 * launch extras in onCreate and every activity result before the superclass does, so an account
 * name passed in the intent starts token retrieval at once. Sign-up without Play Services loads a
 * web page into the inherited WebView with a JavaScript bridge, and the _webviewInited flag limits
 * that setup to one run until resetWebview clears it.
 */
package com.miladex.login;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.analytics.Analytics;
import com.miladex.base.VDevice;
import com.miladex.sender.SenderLoginActivity;
import com.miladex.ui.notify.VDialog;
import com.miladex.util.NotifyHelper;
import com.miladex.util.ViewHelper;

public class LoginActivity extends SenderLoginActivity {
    private static final boolean CN_SIGNUP_INTENT = false;

    /**
     * Built during field initialization, so it already holds this activity when onCreate forwards
     * the extras; its picker and retry results come back through onActivityResult below.
     */
    protected OAuthManager oauthManager = new OAuthManager(this);
    protected View _loginForm;

    protected CheckedTextView _pwdCb;
    protected View _signupBt;
    protected View _loginGoogleBt;
    protected TextView _loginGmailBt;

    protected View _loginStatusVw;
    protected TextView _subTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.showActionbar(this, false);

        Bundle extras = getIntent().getExtras();
        // extras can be null when the activity starts without extras; OAuthManager.onCreate acts
        // only when EXTRA_ACCOUNTNAME is present.
        oauthManager.onCreate(extras);
    }

    @Override
    protected void init() {
        layoutId = R.layout.activity_login;
        super.init();
    }

    @Override
    protected void initView() {
        _loginForm = findViewById(R.id.login_form);
        _pwdCb = (CheckedTextView) findViewById(R.id.password_cb);
        _pwdCb.setOnClickListener(pwdCbClicked);

        _subTitle = (TextView) findViewById(R.id.sub_tv);
        _loginStatusVw = findViewById(R.id.login_status);
        _loginGmailBt = (TextView) findViewById(R.id.login_gmail);
        _loginGmailBt.setOnClickListener(_loginClicked);

        _loginGoogleBt = findViewById(R.id.login_google);
        _loginGoogleBt.setOnClickListener(_loginClicked);
        _loginGoogleBt.requestFocus();

        View orTv = findViewById(R.id.or_tv);

        _signupBt = findViewById(R.id.signup);
        _signupBt.setOnClickListener(_signupClicked);

        // The Google button is hidden when Play Services are missing or in a China build. In a
        // China build the Gmail button becomes a plain Login button with no icon, and the "or"
        // divider and web login are hidden; otherwise the Gmail button is hidden and web login is
        // shown. With Play Services and a non-China build, every view keeps its layout default.
        if (!VDevice.hasGooglePlayService() || VDevice.isChinaBuild()) {
            // no Google Play Service or China build
            ViewHelper.setVisibility(_loginGoogleBt, false);

            if (VDevice.isChinaBuild()) {
                _loginGmailBt.setText(R.string.login);
                ViewHelper.setLeftDrawable(_loginGmailBt, 0);
                ViewHelper.setVisibility(orTv, false);
                ViewHelper.setVisibility(_loginGmailBt, true);
                ViewHelper.setVisibility(_loginWebBt, false);
            } else {
                ViewHelper.setVisibility(_loginGmailBt, false);
                ViewHelper.setVisibility(_loginWebBt, true);
            }
        }
    }

    /**
     * The checked state is flipped by hand on each click. A null transformation shows the password
     * as plain text, and a new PasswordTransformationMethod masks it again.
     */
    private View.OnClickListener pwdCbClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean showPwd = !_pwdCb.isChecked();
            _pwdCb.setChecked(showPwd);
            if (showPwd) {
                _passwordVw.setTransformationMethod(null);
            } else {
                _passwordVw
                        .setTransformationMethod(new PasswordTransformationMethod());
            }
        }
    };

    /**
     * One listener serves both login buttons, which are told apart by identity. Google starts the
     * OAuth username flow and Gmail opens the email dialog, and each first logs a BT_LOGIN event
     * naming its method.
     */
    private View.OnClickListener _loginClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == _loginGoogleBt) {
                Analytics.logEvent(Analytics.BT_LOGIN, Analytics.LOGIN_GOOGLE);
                oauthManager.getUsername();

            } else if (v == _loginGmailBt) {
                Analytics.logEvent(Analytics.BT_LOGIN, Analytics.LOGIN_GMAIL);
                showGmailLoginDialog();
            }
        }
    };

    /**
     * Without Play Services, sign-up uses the in-app web page; otherwise the system Add Account
     * screen opens, limited to the Google type in OAuthManager.ACCOUNT_TYPES.
     */
    private View.OnClickListener _signupClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!VDevice.hasGooglePlayService()) {
                showChinaSignup();
            } else {
                Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES,
                        OAuthManager.ACCOUNT_TYPES);
                startActivity(intent);
            }
        }
    };

    private Runnable testLogin = new Runnable() {
        @Override
        public void run() {
            new WebAppInterface(LoginActivity.this).login("testuser", "PASSWORD_PLACEHOLDER");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OAuthManager sees the picker and recovery request codes first, and the result is still
        // passed to the superclass for any codes it handles.
        oauthManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showChinaSignup() {
        String url = getString(R.string.signup_url, "203.0.113.10");

        // The WebView is configured and loaded only on the first call; later calls just show the
        // container again until resetWebview clears the flag.
        if (!_webviewInited) {
            initWebView(url);
        }
        ViewHelper.setVisibility(_webCtr, true);
    }

    @Override
    protected void onDestroy() {
        resetWebview();
        super.onDestroy();
    }

    /**
     * Enables JavaScript and exposes a WebAppInterface under the name "Android", so the sign-up
     * page can call login and onRegisterSuccess on this activity; the plain WebViewClient keeps
     * page navigation inside the WebView.
     */
    private void initWebView(String url) {
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.setWebChromeClient(new WebChromeClient());
        _webview.setWebViewClient(new WebViewClient());
        _webview.addJavascriptInterface(new WebAppInterface(this), "Android");
        _webview.loadUrl(url);
        _webviewInited = true;
    }

    /**
     * Clears only the flag, so the next showChinaSignup reconfigures and reloads the page; it is
     * called from onDestroy and from the page bridge after registration.
     */
    public void resetWebview() {
        _webviewInited = false;
    }

    /**
     * Inflates a fresh dialog view on each call and points the inherited _emailVw, _passwordVw and
     * _loginBt fields at it, prefilled with the last username and password, so attemptLogin reads
     * this dialog's inputs.
     */
    private void showGmailLoginDialog() {
        final VDialog dialog = NotifyHelper.getVDialogCancelable(this);
        View v = ViewHelper.inflateById(this, R.layout.dialog_login_gmail);
        dialog.setContent(v);
        dialog.setTitle(R.string.login);

        _emailVw = (EditText) v.findViewById(R.id.email);
        _emailVw.setText(_lastUsername);
        _passwordVw = (EditText) v.findViewById(R.id.password);
        _passwordVw.setText(_lastPassword);
        _loginBt = v.findViewById(R.id.login_button);

        _loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and the keyboard hides only when attemptLogin returns true; on
                // false it stays open for correction.
                if (LoginActivity.this.attemptLogin()) {
                    dialog.dismiss();
                    VDevice.hideSoftKeyboard(_passwordVw);
                }
            }
        });
        dialog.show();
    }

    /**
     * OAuthManager.getUsername posts this through Events with show set to true as soon as it
     * starts the foreground name task.
     */
    public static class LoadingEvent {
        public boolean show;

        public LoadingEvent(boolean show) {
            this.show = show;
        }
    }
}
