/*
 * Relays alarm events between devices through one lazily created instance. The instance registers
 * an event subscriber that turns trigger, charge-state and motion events into a
 * `TYPE::…&&EXTRA::…&&TIME::…&&` string, sent with `Command.sendRemote` to every contact that is
 * not the user. A receiving device that is not itself in alarm mode runs `receiveAlarmMsg`. That
 * method parses the string, raises a notification through `NotifManager`, stores the message and
 * posts a `MessageEvent`. The mode flag is static, read from preferences at construction and
 * updated by `AlarmModeEvent`.
 */
package com.miladex.alarmmode;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.FloatMath;

import com.miladex.base.Command;
import com.miladex.base.PowerManager;
import com.miladex.base.Preference;
import com.miladex.base.Strings;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.AlarmModeEvent;
import com.miladex.event.AlarmSimpleEvent;
import com.miladex.event.ChargeStateEvent;
import com.miladex.event.Events;
import com.miladex.event.MessageEvent;
import com.miladex.login.Nickname;
import com.miladex.main.contacts.Contact;
import com.miladex.main.contacts.ContactsAdapter;
import com.miladex.model.DaoHelper;
import com.miladex.model.Message;
import com.miladex.util.CrashReport;
import com.miladex.util.TimeHelper;
import com.miladex.util.VLog;

import java.util.HashMap;
import java.util.Locale;

public class AlarmModeManager {
    private static final String TYPE = "TYPE";
    private static final String EXTRA = "EXTRA";
    private static final String TIME = "TIME";
    private static final String VALUE_DELIM = "::";
    private static final String PAIR_DELIM = "&&";

    private static final String[] DATA_PAIRS = {TYPE, EXTRA, TIME};
    /**
     * Filled in by the static initializer below, before any message is formatted.
     */
    private static String DATA_TEMPLATE = "";

    /**
     * Assigned only in the constructor, so the static `receiveAlarmMsg` needs `get(app)` to have
     * run first.
     */
    public static DaoHelper daoHelper;
    private static AlarmModeManager _instance;
    private Handler _handler = new Handler();

    private VieApplication _app;
    private static final String ALARM_TEMPLATE = "<<< Alarm >>> from %s, event %s, time %s";
    private static boolean ENABLE_SENSOR_EVENT = false;
    private ContactsAdapter _adapter;

    private static boolean _isAlarmMode;

    private boolean _sensorCoolDown = false;
    /**
     * 20,000 ms, so motion reports come at most once every 20 seconds.
     */
    public static int coolDownTime = 1000*20;
    /**
     * Compared with the linear-acceleration magnitude, which Android reports in m/s².
     */
    public static float accelThreshold = 2f;

    private SensorManager _sensorManager;
    private Sensor _sensor;
    private float _accelarate;
    private float[] _accels;

    /**
     * Subscriber registered in the constructor. Every trigger or charge change is funneled into
     * `sendAlarmEventToAll`, which drops it unless the rules there allow it.
     */
    Events.EventHandler eventHandler = new Events.EventHandler() {
        public void onEvent(AlarmSimpleEvent event) {
            sendAlarmEventToAll(event.type, "");
        }

        public void onEvent(ChargeStateEvent event) {
            boolean isCharging = PowerManager.isCharging(_app);
            if (!isCharging) {
                VApplication.releasePartialLock();
            }
            String extra = "ChargeStateEvent:" + isCharging;
            // Unplugging first releases the partial wake lock, then reports `TYPE_UNPLUG`.
            // Plugging in reports `TYPE_PLUGIN`.
            int type = isCharging ? AlarmSimpleEvent.TYPE_PLUGIN : AlarmSimpleEvent.TYPE_UNPLUG;
            sendAlarmEventToAll(type, "");
        }

        public void onEventBackgroundThread(AlarmModeEvent event) {
            // Stores the new mode in the static flag that both the send and receive paths read.
            // The motion listener is toggled only when `ENABLE_SENSOR_EVENT` is set.
            _isAlarmMode = event.enabled;

            if (ENABLE_SENSOR_EVENT) {
                if (isAlarmMode()) {
                    registerMotion();
                } else {
                    unregisterMotion();
                }
            }
        }
    };

    private AlarmModeManager(VieApplication app) {
        Events.register(eventHandler);

        _app = app;
        daoHelper = VieApplication.daoHelper;
        _adapter = ContactsAdapter.get(null);
        // Restores the last saved mode so the flag is correct before any `AlarmModeEvent` arrives.
        _isAlarmMode = Preference.getAlarmMode();
        _sensorManager = (SensorManager) _app.getSystemService(_app.SENSOR_SERVICE);
        // Null on devices without a linear-acceleration sensor, which `hasMotionSensor` checks.
        _sensor = _sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    public static AlarmModeManager get() {
        return get(null);
    }

    /**
     * The first call must pass a non-null app, because the constructor calls `getSystemService` on
     * it. Later calls return the same instance and ignore the argument.
     */
    public static AlarmModeManager get(VieApplication app) {
        if (_instance == null) {
            _instance = new AlarmModeManager(app);
        }
        return _instance;
    }

    static {
        // Static initializers run in textual order, so this block must stay below the
        // `DATA_TEMPLATE = ""` field initializer. Otherwise that initializer would reset the
        // template to empty.
        init();
    }

    // Builds the format "TYPE::%s&&EXTRA::%s&&TIME::%s&&"
    private static void init() {
        // With the three keys this yields a template where type 3, an empty extra and time t
        // become "TYPE::3&&EXTRA::&&TIME::t&&".
        StringBuilder sb = new StringBuilder();
        for (String d : DATA_PAIRS) {
            sb.append(d).append(VALUE_DELIM).append("%s").append(PAIR_DELIM);
        }
        DATA_TEMPLATE = sb.toString();
    }

    public static boolean isAlarmMode() {
        return _isAlarmMode;
    }

    public boolean hasMotionSensor() {
        return _sensor != null;
    }

    public void registerMotion() {
        // Registers only when a sensor exists and alarm mode is on, so turning the mode on later
        // needs another call.
        if (hasMotionSensor() && isAlarmMode()) {
            _sensorManager.registerListener(_sensorListener, _sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterMotion() {
        _sensorManager.unregisterListener(_sensorListener);
    }

    /**
     * Every other type, including `TYPE_MOVED`, is sent only while alarm mode is on.
     */
    private void sendAlarmEventToAll(int type, String msg) {
        // Sound and motion detections are sent even when alarm mode is off.
        if (isAlarmMode()
                || type == AlarmSimpleEvent.TYPE_SOUND_DETECTED
                || type == AlarmSimpleEvent.TYPE_MOTION_DETECTED) {
            msg.replaceAll("\\s", "-");
            int total = _adapter.getCount();
            // Read once before the loop so every contact receives the same timestamp.
            String time = TimeHelper.getFullTimeEn();
            for (int i = 0; i < total; i++) {
                Contact contact = _adapter.getItem(i);
                // Skips the user's own entry so the device does not alert itself.
                if (!contact.isMe()) {
                    String data = String.format(Locale.US, DATA_TEMPLATE,
                            String.valueOf(type), msg, time);
                    Command.sendRemote(contact.jid, Command.ALARM_MSG, data);
                }
            }
        }
    }

    public static void receiveAlarmMsg(String jid, Command cmd) {
        // A device that is itself in alarm mode ignores incoming alarms.
        if (!isAlarmMode()) {
            Nickname nick = Nickname.getFromJid(jid);
            // `String.split` drops trailing empty strings, so the final "&&" yields no extra pair.
            // Example: "TYPE::3&&EXTRA::&&TIME::t&&" splits into "TYPE::3", "EXTRA::" and
            // "TIME::t".
            String[] pairs = cmd.data.split(PAIR_DELIM);
            HashMap<String, String> map = new HashMap<>();
            for (String pair : pairs) {
                String[] keyvalue = pair.split(VALUE_DELIM);
                String k = keyvalue[0];
                // "EXTRA::" splits into just ["EXTRA"], so a missing value becomes "".
                String v = keyvalue.length > 1 ? keyvalue[1] : "";
                if (k != null && v !=null) {
                    map.put(k, v);
                }
            }
            // Throws `NumberFormatException` when TYPE is absent or not numeric. This is outside
            // the try, so no notification or storage happens.
            int type = Integer.valueOf(map.get(TYPE));
            String msg = map.get(EXTRA);
            String time = map.get(TIME);
            Message message = new Message(null, nick.getNick(), type, msg, time);
            // The notification is shown before the insert, so it appears even when storing the
            // message fails.
            NotifManager.notifyAlert(message);

            try {
                long id = daoHelper.insertMessage(message);
                // Posted only after a successful insert, carrying the new row id.
                Events.post(new MessageEvent(id));
            } catch (Exception e) {
                CrashReport.logException(e);
            }
        }
    }

    private SensorEventListener _sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (!_sensorCoolDown
                    && event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                // Copied because the framework may reuse the event's values array.
                _accels = event.values.clone();
                float x = _accels[0];
                float y = _accels[1];
                float z = _accels[2];
                // Vector magnitude. For (1.2, 1.6, 0) it is 2.0, which is not above 2. For (1.2,
                // 1.6, 1) it is about 2.24, which triggers.
                _accelarate = FloatMath.sqrt(x*x + y*y + z*z);

                if (_accelarate > accelThreshold) {
                    VLog.i("onSensorChanged accelarate: " + _accelarate);
                    sendAlarmEventToAll(AlarmSimpleEvent.TYPE_MOVED,
                            "accelarate:" + _accelarate);
                    // Suppresses further readings. Removing any pending reset before reposting
                    // keeps a single timer running.
                    _sensorCoolDown = true;
                    _handler.removeCallbacks(_coolDownRunnable);
                    _handler.postDelayed(_coolDownRunnable, coolDownTime);
                }
            }
        }
    };

    private Runnable _coolDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler after `coolDownTime` and re-enables motion detection.
            _sensorCoolDown = false;
        }
    };

    public static String getMessageText(int type) {
        int max = Strings.ALARM_TYPES.length;
        // Types outside the array fall back to `Others`. With five entries, type 5 or -1 gives
        // `Others`.
        return (type < 0 || type >= max) ? Strings.Others : Strings.ALARM_TYPES[type];
    }
}
