/*
 * Drives LoginActivity through email sign-in, Google account sign-in, the show-password check,
 * sign-up and the first-install terms dialog. The Google paths depend on whether the Play services
 * package is installed, so setPlayServices changes the package list and clears VDevice's cached
 * answer by reflection. Sign-in completes on other threads, so tests poll with waitUntil, which
 * sleeps and idles the main looper, before checking that the activity finished and started
 * MainActivity. Every activity a test builds is kept in _started and destroyed afterwards.
 */
package com.miladex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.base.Preference;
import com.miladex.base.VDevice;
import com.miladex.base.VieApplication;
import com.miladex.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ShadowViEAndroidJavaAPIPlayFile;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Collects each controller built by start, so tearDown can destroy them all even in tests that
     * open more than one screen.
     */
    private final List<ActivityController<LoginActivity>> _started = new ArrayList<>();
    private final VieApplication _app = (VieApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowViEAndroidJavaAPIPlayFile.reset();
        // Each test starts without Play services, which keeps the Google button hidden unless a
        // test turns them on. It also starts with the first-install preference set, which keeps
        // the terms dialog from opening.
        setPlayServices(false);
        Preference.setFirstInstall();
    }

    @After
    public void tearDown() {
        _started.forEach(ActivityController::destroy); // leaves the event bus shared by these tests
    }

    @Test
    public void emailAndPasswordSignIn() throws Exception {
        ShadowViEAndroidJavaAPIPlayFile.addAccount("alice", "secret");
        LoginActivity activity = start();
        assertTrue(activity.findViewById(R.id.login_form).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.login_google).getVisibility());
        activity.findViewById(R.id.login_web_bt).performClick();
        EditText email = (EditText) activity.findViewById(R.id.email);
        EditText password = (EditText) activity.findViewById(R.id.password);
        View loginBt = activity.findViewById(R.id.login_button);

        // With no email, the click sets an error on the email field and no login starts. A wrong
        // password then brings up the error_login dialog, and the right password finishes the
        // screen and starts MainActivity.
        password.setText("secret");
        loginBt.performClick();
        assertNotNull(email.getError());
        assertFalse(_app.isLoginProgress());

        email.setText("alice");
        password.setText("wrong");
        loginBt.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertDialogTitle(R.string.error_login).dismiss();

        password.setText("secret");
        loginBt.performClick();
        waitUntil(activity::isFinishing);
        assertStarted(activity, MainActivity.class);
    }

    @Test
    public void googleAccountSignsInWithItsToken() throws Exception {
        // With Play services present, the Google button starts an account picker for a result, and
        // the test answers it with the account name. No password is typed on this path, and the
        // chosen email is stored as the last email.
        setPlayServices(true);
        String gmail = "bob@example.com";
        shadowOf(AccountManager.get(_app)).addAccount(new Account(gmail, "com.google"));
        ShadowViEAndroidJavaAPIPlayFile.addAccount(gmail, "not-the-token");
        LoginActivity activity = start();

        activity.findViewById(R.id.login_google).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, gmail));
        waitUntil(activity::isFinishing);
        assertStarted(activity, MainActivity.class);
        assertEquals(gmail, Preference.getLastEmail());
    }

    @Test
    public void googleAccountNamedByTheCallerSignsInAtOnce() throws Exception {
        String gmail = "carol@example.com";
        shadowOf(AccountManager.get(_app)).addAccount(new Account(gmail, "com.google"));
        ShadowViEAndroidJavaAPIPlayFile.addAccount(gmail, "not-the-token");
        // Passing OAuthManager.EXTRA_ACCOUNTNAME skips the picker, so sign-in starts as soon as
        // the activity is set up, even though this test runs without Play services.
        LoginActivity activity = start(new Intent(_app, LoginActivity.class).putExtra(OAuthManager.EXTRA_ACCOUNTNAME, gmail));
        waitUntil(activity::isFinishing);
        assertStarted(activity, MainActivity.class);
        assertEquals(gmail, Preference.getLastEmail());
    }

    @Test
    public void showPasswordCheckTogglesVisibility() {
        LoginActivity activity = start();
        activity.findViewById(R.id.login_web_bt).performClick();
        EditText password = (EditText) activity.findViewById(R.id.password);
        CheckedTextView check = (CheckedTextView) activity.findViewById(R.id.password_cb);

        // The first click removes the transformation so the password shows as plain text; the
        // second click puts a PasswordTransformationMethod back.
        check.performClick();
        assertNull(password.getTransformationMethod());
        check.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void signUpUsesWebViewOrAddAccount() throws Exception {
        LoginActivity activity = start();
        // Without Play services, sign-up loads the formatted signup_url into the embedded WebView;
        // with them, the same button on the same activity opens the system add-account screen.
        // This works because setPlayServices clears the cached check.
        activity.findViewById(R.id.signup).performClick();
        assertTrue(activity.findViewById(R.id.web_ctr).isShown());
        assertEquals(activity.getString(R.string.signup_url, "203.0.113.10"),
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        setPlayServices(true);
        activity.findViewById(R.id.signup).performClick();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void termsOnFirstInstall() {
        // Clearing every preference makes the screen show the terms of service dialog. Accepting
        // keeps the activity open and clears the first-install flag; refusing finishes the
        // activity once the main looper has run.
        Preference.get().edit().clear().commit();
        LoginActivity agreed = start();
        assertDialogTitle(R.string.term_of_service).findViewById(R.id.dialog_positive).performClick();
        assertFalse(agreed.isFinishing());
        assertFalse(Preference.getFirstInstall());

        Preference.get().edit().clear().commit();
        LoginActivity refused = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
    }

    private LoginActivity start() {
        return start(new Intent(_app, LoginActivity.class));
    }

    private LoginActivity start(Intent intent) {
        _started.add(Robolectric.buildActivity(LoginActivity.class, intent).setup());
        return _started.get(_started.size() - 1).get();
    }

    /** Installs or removes the Play services package and drops VDevice's cached answer. */
    private void setPlayServices(boolean present) throws Exception {
        if (present) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.google.android.gms";
            shadowOf(_app.getPackageManager()).installPackage(info);
        } else {
            shadowOf(_app.getPackageManager()).removePackage("com.google.android.gms");
        }
        // VDevice keeps its answer in a static field named isPlayServiceAvailable; setting it to
        // null makes the next check ask the package manager again. If that field is renamed, every
        // test here fails with NoSuchFieldException.
        Field cache = VDevice.class.getDeclaredField("isPlayServiceAvailable");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /**
     * Compares the title view of the latest dialog with a string resource, and returns the dialog
     * so the caller can click or dismiss it.
     */
    private static Dialog assertDialogTitle(int titleRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(titleRes),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    /**
     * getNextStartedActivity also removes the intent from the shadow's queue, so each started
     * activity can be asserted only once.
     */
    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lets the engine thread, the token task and the main looper run until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all. The sleeps let
        // background threads run in real time, and idling delivers what they posted to the main
        // looper; the final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
