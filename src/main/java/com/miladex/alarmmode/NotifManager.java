/*
 * Builds and posts the app's notifications through one cached `NotificationManager`. A received
 * alarm message and the "being tracked" status both use `NOTIF_ID`, so whichever is posted last
 * replaces the other. A promotion uses its own id. `tryShowPromotion` shows it at most three
 * times, at least a day apart, and stops once the stored clicked flag is set.
 */
package com.miladex.alarmmode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.miladex.R;
import com.miladex.analytics.Analytics;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.base.VDevice;
import com.miladex.login.Nickname;
import com.miladex.main.message.MessageRow;
import com.miladex.model.Message;
import com.miladex.util.ActivityHelper;
import com.miladex.util.TimeHelper;

import java.util.Date;
import java.util.Locale;

public class NotifManager {
    private static final int ICON_ID = R.drawable.ic_home;
    private static NotificationManager _notifManager;
    /**
     * Captured when the class loads, so `VApplication.context()` must already be available by
     * then.
     */
    private static Context context = VApplication.context();
    public static final int NOTIF_ID = 13579;
    public static final int NOTIF_NV_ID = 13580;

    public static final int CODE_BEING_WATCHED = 0;
    /**
     * Both codes serve as `PendingIntent` request codes, intent extras and analytics values.
     * Distinct request codes keep the two pending intents from replacing each other.
     */
    public static final int CODE_NV = 1;

    public static final int PROMOTION_MAX_COUNT = 3;

    public static void notifyAlert(Message msg) {
        String nick = msg.getNickname();
        String display = String.format(Locale.US, MessageRow.NICK_TEMP, Nickname.display(nick));
        Date date = TimeHelper.getDate(msg.getTime());
        String text = AlarmModeManager.getMessageText(msg.getType());

        Intent intent = ActivityHelper.getMainIntent(context, 2);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(display)
                .setContentText(text)
                .setSmallIcon(ICON_ID)
                .setOnlyAlertOnce(true)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setWhen(date.getTime())
                .setVibrate(new long[]{500, 500});
        // Sound is added only while the mute preference is off. Vibration is always set.
        if (!Preference.getMuteNotif()) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(alarmSound);
        }
        Notification notif = builder.build();
        // A fixed id, so each new alert replaces the previous one and only the latest shows.
        getManager().notify(NOTIF_ID, notif);
    }

    private static NotificationManager getManager() {
        // Fetched once and then reused by every notify and cancel call.
        if (_notifManager == null) {
            _notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return _notifManager;
    }

    public static void clearNotif() {
        // Also removes the tracking notification, since both share this id.
        getManager().cancel(NOTIF_ID);
    }

    public static void notifyBeingTracked(String text) {
        Intent intent = ActivityHelper.getSwitcherIntent(context);
        intent.putExtra(ActivityHelper.EXTRA_NOTIF, CODE_BEING_WATCHED);

        PendingIntent pending = PendingIntent.getActivity(context, CODE_BEING_WATCHED, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(VApplication.string(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(ICON_ID)
                .setContentIntent(pending)
                .setAutoCancel(false)
                .setVibrate(null);
        showNotif(builder, CODE_BEING_WATCHED, NOTIF_ID);
    }


    public static void notifyNightVision() {
        Intent intent = ActivityHelper.getSwitcherIntent(context);
        intent.putExtra(ActivityHelper.EXTRA_NOTIF, CODE_NV);
        intent.setData(Uri.parse(VApplication.GOOGLE_PLAY_URI_NV));

        PendingIntent pending = PendingIntent.getActivity(context, CODE_NV, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(VApplication.string(R.string.promote_night_vision_title))
                .setContentText(VApplication.string(R.string.promote_night_vision_text))
                .setSmallIcon(ICON_ID)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setVibrate(null);

        // The expanded view shows the full promotion text, which the one-line content text may cut
        // off.
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(VApplication.string(R.string.promote_night_vision_text)));

        showNotif(builder, CODE_NV, NOTIF_NV_ID);
    }

    private static void showNotif(NotificationCompat.Builder builder, int code, int id) {
        Notification notif = builder.build();
        // The analytics event is logged before the notification is posted.
        Analytics.logEvent(Analytics.NOTIF_SHOWN, code);
        getManager().notify(id, notif);
    }

    public static void tryShowPromotion() {
        if (VDevice.isNightVision()) {
            return;
        }

        // Once this flag is set, the promotion never shows again.
        boolean clicked = Preference.get().getBoolean("PREF_PROMOTION_CLICKED", false);
        if (clicked) {
            return;
        }

        int count = Preference.get().getInt("PREF_PROMOTION_SHOWN_COUNT", 0);
        if (count >= PROMOTION_MAX_COUNT) {
            return;
        }

        long now = System.currentTimeMillis();
        long lastTime = Preference.get().getLong("PREF_PROMOTION_SHOWN_TIME", 0);
        // The stored time starts at 0, so the first call always passes. Example: count 2 with the
        // last show 25 hours ago gives count 3 and a show. The next call then stops at the count
        // check.
        if (now - lastTime >= DateUtils.DAY_IN_MILLIS) {
            count ++;
            // Count and time are saved before posting, so a failure while posting still uses up
            // one of the three shows.
            Preference.setInt("PREF_PROMOTION_SHOWN_COUNT", count);
            Preference.setLong("PREF_PROMOTION_SHOWN_TIME", now);

            notifyNightVision();
        }
    }
}
