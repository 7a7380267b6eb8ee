package com.miladex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.miladex.R;
import com.miladex.activity.SwitcherActivity;
import com.miladex.base.BGService;
import com.miladex.base.Command;
import com.miladex.base.VApplication;
import com.miladex.call.CallActivity;
import com.miladex.camera.PreviewActivity;
import com.miladex.event.Events;
import com.miladex.event.StopLMEvent;
import com.miladex.login.LoginActivity;
import com.miladex.main.MainActivity;
import com.miladex.main.contacts.Contact;
import com.miladex.map.ShowMapActivity;
import com.miladex.map.ShowOwnMapActivity;
import com.miladex.playback.PlaybackActivity;

/**
 * Starts the app's screens and services, and sends the contact actions.
 */
public class ActivityHelper {
    /**
     * Receiving screens must read extras with these same constants.
     */
    public static final String EXTRA_CONTACT = "com.miladex.EXTRA_CONTACT";
    public static final String EXTRA_FILENAME = "com.miladex.EXTRA_FILENAME";
    public static final String EXTRA_NOTIF = "com.miladex.EXTRA_NOTIF";
    public static final String EXTRA_TAB = "com.miladex.EXTRA_TAB";

    public static void goMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /** The main screen on the given tab (0 Contacts, 1 Recordings, 2 Messages, 3 Log, 4 Settings). */
    public static Intent getMainIntent(Context context, int tab) {
        return new Intent(context, MainActivity.class).putExtra(EXTRA_TAB, tab);
    }

    /** The notification entry screen; callers add EXTRA_NOTIF. */
    public static Intent getSwitcherIntent(Context context) {
        return new Intent(context, SwitcherActivity.class);
    }

    public static void goLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void goLearnMore(Activity activity) {
        goWeb(activity, R.string.learn_more_url);
    }

    public static void goDownload(Activity activity) {
        goWeb(activity, R.string.download_url);
    }

    private static void goWeb(Activity activity, int urlRes) {
        // The URL comes from a string resource, so it can differ by locale.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VApplication.string(urlRes))));
    }

    public static void goPlayback(Activity activity, String filename) {
        activity.startActivity(new Intent(activity, PlaybackActivity.class).putExtra(EXTRA_FILENAME, filename));
    }

    /** The own device opens the local monitor, another device the call screen. */
    public static void goContactCall(Activity activity, Contact contact) {
        Class<?> cls = contact.isMe() ? PreviewActivity.class : CallActivity.class;
        activity.startActivity(new Intent(activity, cls).putExtra(EXTRA_CONTACT, contact));
    }

    /** The own device shows its own location, another device is asked for its location. */
    public static void goContactMap(Activity activity, Contact contact) {
        Class<?> cls = contact.isMe() ? ShowOwnMapActivity.class : ShowMapActivity.class;
        activity.startActivity(new Intent(activity, cls).putExtra(EXTRA_CONTACT, contact));
    }

    /** Buzzes the device: it plays its alarm sound. */
    public static void sendContactAlarm(Contact contact) {
        Command.sendRemote(contact.jid, Command.FIRE_ALARM);
    }

    /** Switches local monitoring of the device; for the own device it is done here directly. */
    public static void sendContactEnableLocalMonitor(Context context, Contact contact, boolean enable) {
        // For the own device nothing is sent. Enabling opens the monitor screen, and disabling
        // only posts StopLMEvent without closing any screen itself.
        if (contact.isMe()) {
            if (enable) {
                goLocalMonitor(context);
            } else {
                Events.post(new StopLMEvent());
            }
        } else {
            Command.sendRemote(contact.jid, enable ? Command.ENABLE_LM : Command.DISABLE_LM);
        }
    }

    /** Opens the local monitor screen (camera preview with motion and sound detection). */
    public static void goLocalMonitor(Context context) {
        // NEW_TASK lets a non-Activity context, such as a service, start this screen; without it
        // the platform throws.
        context.startActivity(new Intent(context, PreviewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void keepScreenOn(Activity activity) {
        // Holds only while this window is shown; stopKeepScreenOn clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void stopKeepScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void startBGService(Context context) {
        // Starting a running service again creates no second instance; it gets another
        // onStartCommand.
        context.startService(new Intent(context, BGService.class));
    }

    public static void stopBGService(Activity activity) {
        // stopService ends the service however many starts came before.
        activity.stopService(new Intent(activity, BGService.class));
    }
}
