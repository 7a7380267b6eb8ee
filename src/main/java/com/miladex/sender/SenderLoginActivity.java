package com.miladex.sender;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.miladex.R;
import com.miladex.base.Preference;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.event.Events;
import com.miladex.event.StateChangeEvent;
import com.miladex.login.LoginActivity;
import com.miladex.login.LoginUtil;
import com.miladex.login.OAuthManager;
import com.miladex.util.ActivityHelper;
import com.miladex.util.ViewHelper;

/**
 * Base of the login screen: sets the layout, holds the account form and the web view, signs in
 * through VieApplication and leaves for the main screen once the login succeeds.
 */
public class SenderLoginActivity extends VFragmentActivity {
    /**
     * Layout resource used by init(); it must be set before onCreate reaches init, since
     * setContentView needs a valid id.
     */
    protected int layoutId;

    protected View _loginWebBt;
    protected View _webCtr;
    protected WebView _webview;
    protected boolean _webviewInited;

    protected EditText _emailVw;
    protected EditText _passwordVw;
    protected View _loginBt;
    protected String _lastUsername;
    protected String _lastPassword;

    private View _accountForm;
    private View _statusVw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before init() and unregistered in onDestroy, so login results reach this
        // screen for its whole life.
        Events.register(_eventHandler);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no login result reaches a destroyed activity.
        Events.unregister(_eventHandler);
        super.onDestroy();
    }

    /**
     * Sets layoutId's layout, finds the shared views and calls initView().
     */
    @Override
    protected void init() {
        // The layout must contain every id looked up below; a missing button makes its
        // setOnClickListener call throw NullPointerException.
        setContentView(layoutId);
        _statusVw = findViewById(R.id.login_status);
        _webCtr = findViewById(R.id.web_ctr);
        _webview = (WebView) findViewById(R.id.webview);

        _accountForm = findViewById(R.id.account_form);
        _emailVw = (EditText) findViewById(R.id.email);
        _passwordVw = (EditText) findViewById(R.id.password);
        _loginBt = findViewById(R.id.login_button);
        _loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        _loginWebBt = findViewById(R.id.login_web_bt);
        _loginWebBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the web login button for the account form.
                ViewHelper.setVisibility(_loginWebBt, false);
                ViewHelper.setVisibility(_accountForm, true);
                _emailVw.requestFocus();
            }
        });

        // Runs after the shared views are found, so subclasses can use them.
        initView();

        // On a first install the user agreement dialog opens over the form.
        if (Preference.getFirstInstall()) {
            LoginUtil.showUserAgreementDialog(this, getString(R.string.login_terms_text));
        }
    }

    /**
     * Finds and sets up the subclass's own views.
     */
    protected void initView() {
    }

    /**
     * Checks the email and password fields and signs in with them.
     *
     * @return false when a field is empty (its error is shown and nothing is sent)
     */
    protected boolean attemptLogin() {
        // The username is trimmed but the password is not, because spaces in a password count.
        String username = _emailVw.getText().toString().trim();
        String password = _passwordVw.getText().toString();

        // The email is checked first, so only one field gets the error and the focus at a time.
        if (TextUtils.isEmpty(username)) {
            _emailVw.setError(getString(R.string.login_field_required));
            _emailVw.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            _passwordVw.setError(getString(R.string.login_field_required));
            _passwordVw.requestFocus();
            return false;
        }

        directLogin(username, password);
        return true;
    }

    /**
     * Signs in without the form; also called from the web page's script thread.
     */
    public void directLogin(final String username, final String password) {
        // This may be called off the UI thread, so the fields and the progress view are touched
        // only in here; runOnUiThread runs the block at once when already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _lastUsername = username;
                _lastPassword = password;
                showProgress(true);
                ((VieApplication) getApplication()).login(username, password);
            }
        });
    }

    private void showProgress(boolean show) {
        ViewHelper.setVisibility(_statusVw, show);
    }

    private Object _eventHandler = new Events.EventHandler() {
        public void onEventMainThread(StateChangeEvent event) {
            // The constant comes first, so a null state matches neither branch; any other state is
            // ignored.
            if (VieApplication.LOGIN_SUCCESSFUL.equals(event.state)) {
                ActivityHelper.goMain(SenderLoginActivity.this);
                // finish() keeps Back on the main screen from returning here.
                finish();
            } else if (VieApplication.LOGIN_FAILED.equals(event.state)) {
                showProgress(false);
                LoginUtil.showLoginFailureDialog(SenderLoginActivity.this);
            }
        }

        /** The Google token is the password of the account named by the email. */
        public void onEventMainThread(OAuthManager.OAuthLoginEvent event) {
            showProgress(true);
            ((VieApplication) getApplication()).login(event.email, event.token);
        }

        public void onEventMainThread(LoginActivity.LoadingEvent event) {
            showProgress(event.show);
        }
    };
}
