package com.miladex.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.view.MenuItem;

import com.miladex.R;
import com.miladex.alarmmode.NotifManager;
import com.miladex.base.EmailHelper;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.main.config.ConfigFragment;
import com.miladex.main.contacts.ContactsFragment;
import com.miladex.main.log.LogFragment;
import com.miladex.main.message.MessageFragment;
import com.miladex.recording.RecordingFragment;
import com.miladex.util.ActivityHelper;

/**
 * Main screen: tabs Contacts, Recordings, Messages, Log and Settings, in that order; the int extra
 * ActivityHelper.EXTRA_TAB selects the tab shown first.
 */
public class MainActivity extends VFragmentActivity {
    static final int MENU_CONTACT_US = Menu.FIRST;
    static final int MENU_LOGOUT = Menu.FIRST + 1;

    private static final String[] TAB_TAGS = {"contacts", "recordings", "messages", "log", "settings"};
    private static final int[] TAB_TITLES = {R.string.main_tab_contacts, R.string.main_tab_recordings,
            R.string.main_tab_messages, R.string.main_tab_log, R.string.main_tab_settings};
    private static final Class<?>[] TAB_FRAGMENTS = {ContactsFragment.class, RecordingFragment.class,
            MessageFragment.class, LogFragment.class, ConfigFragment.class};

    private VieApplication _app;
    private FragmentTabHost _tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _app = (VieApplication) getApplication();
        init();

        NotifManager.tryShowPromotion();
        // Signs in again when signed out with stored credentials.
        _app.loginWithStored();
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_main);
        _tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        _tabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
        for (int i = 0; i < TAB_TAGS.length; i++) {
            _tabHost.addTab(_tabHost.newTabSpec(TAB_TAGS[i]).setIndicator(getString(TAB_TITLES[i])),
                    TAB_FRAGMENTS[i], null);
        }
        _tabHost.setCurrentTab(getIntent().getIntExtra(ActivityHelper.EXTRA_TAB, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CONTACT_US, Menu.NONE, R.string.contact_us);
        menu.add(Menu.NONE, MENU_LOGOUT, Menu.NONE, R.string.main_log_out);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CONTACT_US:
                EmailHelper.showContactDialog(this);
                return true;
            case MENU_LOGOUT:
                _app.doLogout();
                ActivityHelper.goLogin(this);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
