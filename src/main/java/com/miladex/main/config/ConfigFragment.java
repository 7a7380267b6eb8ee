/*
 * Settings screen that binds each CheckedTextRow to a stored preference and an optional analytics
 * event, and shows a rate-and-share banner when Social says to. onViewCreated looks up the rows
 * and hides the mute and audio-only rows on sender-only devices. It then calls initData to fill
 * titles, load saved values and attach one shared click listener. That listener toggles the tapped
 * row, writes the new value back through Preference and, for rows that have an event name, logs
 * it.
 */
package com.miladex.main.config;

import android.os.Bundle;
import android.view.View;

import com.miladex.R;
import com.miladex.analytics.Analytics;
import com.miladex.base.Preference;
import com.miladex.base.Social;
import com.miladex.base.VDevice;
import com.miladex.base.VFragment;
import com.miladex.base.VieApplication;
import com.miladex.util.ViewHelper;

public class ConfigFragment extends VFragment {

    private RateShareDialog _rateDlg;
    private VieApplication _app;
    private CheckedTextRow _alarmCb;
    private CheckedTextRow _powerCb;
    private CheckedTextRow _screenOnCb;
    private CheckedTextRow _disableNotifCb;
    private CheckedTextRow _muteNotifCb;
    private CheckedTextRow _audioOnlyCb;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chosen in onCreate, which the fragment lifecycle runs before the view is created.
        _layoutId = R.layout.fragment_config;
        _app = (VieApplication)getActivity().getApplication();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        _alarmCb =  (CheckedTextRow) rootView.findViewById(R.id.alarm_cb);
        _powerCb = (CheckedTextRow) rootView.findViewById(R.id.power_cb);
        _screenOnCb = (CheckedTextRow) rootView.findViewById(R.id.screen_on_cb);
        _muteNotifCb = (CheckedTextRow) rootView.findViewById(R.id.mute_notif_cb);
        // Sender-only devices hide the mute and audio-only rows, and initData then leaves them
        // unset as well.
        ViewHelper.setVisibility(_muteNotifCb, !VDevice.isSenderOnly());
        _audioOnlyCb = (CheckedTextRow) rootView.findViewById(R.id.audio_only_cb);
        ViewHelper.setVisibility(_audioOnlyCb, !VDevice.isSenderOnly());
        _rateDlg = (RateShareDialog) rootView.findViewById(R.id.rate_dlg);
        // The banner appears only when Social.shouldShowRateDialog returns true.
        ViewHelper.setVisibility(_rateDlg, Social.shouldShowRateDialog());

        initData();
    }

    private void initData() {
        _alarmCb.setTitle(R.string.enable_alarm_mode);
        _alarmCb.setSubtitle(R.string.alarm_mode_text);
        _alarmCb.setChecked(Preference.getAlarmMode());
        // Replaces the row's own toggle listener, so each tap is toggled exactly once, by
        // _clickListener below.
        _alarmCb.setOnClickListener(_clickListener);

        _screenOnCb.setTitle(R.string.power_saving_mode);
        _screenOnCb.setSubtitle(R.string.callee_screen_on_text);
        _screenOnCb.setChecked(Preference.getCalleeScreenOff());
        _screenOnCb.setOnClickListener(_clickListener);

        // Matches the visibility rule above, so hidden rows get no text, saved state or listener.
        if (!VDevice.isSenderOnly()) {
            _audioOnlyCb.setTitle(R.string.audio_only_mode);
            _audioOnlyCb.setSubtitle(R.string.audio_only_mode_text);
            _audioOnlyCb.setChecked(Preference.getAudioOnlyMode());
            _audioOnlyCb.setOnClickListener(_clickListener);
        }

        if (!VDevice.isSenderOnly()) {
            _muteNotifCb.setTitle(R.string.mute_notif);
            _muteNotifCb.setSubtitle(R.string.mute_notif_text);
            _muteNotifCb.setChecked(Preference.getMuteNotif());
            _muteNotifCb.setOnClickListener(_clickListener);
        }
    }

    private View.OnClickListener _clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof CheckedTextRow) {
                CheckedTextRow cb = (CheckedTextRow) v;
                // Toggle first so that the value read next is the new one the user just chose.
                cb.toggle();

                boolean checked = cb.isChecked();
                String option = null;
                if (v == _alarmCb) {
                    Preference.setAlarmMode(checked);
                    option = "BUTTON_ALARM_MODE";
                } else if (v == _powerCb) {
                    Preference.setPowerSaving(checked);
                } else if (v == _screenOnCb) {
                    Preference.setCalleeScreenOff(checked);
                    option = "BUTTON_SCREEN_OFF";
                } else if (v == _disableNotifCb) {
                    Preference.setDisableNotif(checked);
                } else if (v == _muteNotifCb) {
                    Preference.setMuteNotif(checked);
                    option = "BUTTON_MUTE_NOTIF";
                } else if (v == _audioOnlyCb) {
                    Preference.setAudioOnlyMode(checked);
                    option = "BUTTON_AUDIO_ONLY";
                }

                // Rows without an event name only save the preference; e.g. a tap that checks the
                // alarm row saves true and logs BUTTON_ALARM_MODE with true.
                if (option != null) {
                    Analytics.logEventBoolean(option, checked);
                }
            }
        }
    };
}
