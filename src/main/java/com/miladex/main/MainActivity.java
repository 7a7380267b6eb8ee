/*
 * Main screen with five tabs: the tab view at each index of TAB_IDS opens the fragment class at
 * the same index of TAB_FRAGMENTS, so both arrays must keep the same order and length. onCreate
 * builds the layout through init, which wires the tab clicks and shows the tab named by the intent
 * extra, or tab 0 when the extra is absent. The options menu offers contact-us and logout.
 */
package com.miladex.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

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
 * Main screen: tabs Contacts, Recordings, Messages, Log and Settings, in that order (a row of
 * tab views above the fragment container); the int extra ActivityHelper.EXTRA_TAB selects the tab
 * shown first.
 */
public class MainActivity extends VFragmentActivity {
    static final int MENU_CONTACT_US = Menu.FIRST;
    static final int MENU_LOGOUT = Menu.FIRST + 1;

    private static final int SELECTED_TAB_COLOR = 0xFFB3D4FC;
    private static final int[] TAB_IDS = {R.id.tab_contacts, R.id.tab_recordings, R.id.tab_messages,
            R.id.tab_log, R.id.tab_settings};
    private static final Class<?>[] TAB_FRAGMENTS = {ContactsFragment.class, RecordingFragment.class,
            MessageFragment.class, LogFragment.class, ConfigFragment.class};

    private VieApplication _app;
    /**
     * -1 matches no tab index, so the first showTab call with a real index goes ahead.
     */
    private int _currentTab = -1;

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
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(_tabClicked);
        }
        // The extra must be 0 to 4, the indexes into TAB_IDS and TAB_FRAGMENTS.
        showTab(getIntent().getIntExtra(ActivityHelper.EXTRA_TAB, 0));
    }

    private void showTab(int index) {
        // Tapping the tab already shown does nothing, so its fragment is not rebuilt.
        if (index == _currentTab) {
            return;
        }
        _currentTab = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Only the chosen tab gets the highlight color; the others are reset to transparent.
            findViewById(TAB_IDS[i]).setBackgroundColor(i == index ? SELECTED_TAB_COLOR : Color.TRANSPARENT);
        }
        // Each switch makes a new fragment instance, and replace removes the previous tab's
        // fragment from tab_content.
        Fragment fragment = Fragment.instantiate(this, TAB_FRAGMENTS[index].getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, fragment).commit();
    }

    private View.OnClickListener _tabClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's id is looked up in TAB_IDS, and its index picks the fragment.
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (v.getId() == TAB_IDS[i]) {
                    showTab(i);
                }
            }
        }
    };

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
                // After signing out, the login screen opens, and finish closes this activity so
                // Back does not return to it.
                ActivityHelper.goLogin(this);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
