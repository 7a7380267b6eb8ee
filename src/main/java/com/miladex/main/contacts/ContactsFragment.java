/*
 * Shows the contacts screen and keeps it in step with app events. The event handler is registered
 * as sticky in onCreate and unregistered in onDestroy. Once the view exists the fragment binds the
 * shared ContactsAdapter, gives the adapter a link back to itself for the tip view and, if already
 * logged in, rebuilds the list from the last sticky roster event. Roster events refill the
 * adapter, login and network events work out whether the list or the empty view is shown, and
 * status replies are decoded into flags for the adapter's actions dialog.
 */
package com.miladex.main.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miladex.R;
import com.miladex.base.VDevice;
import com.miladex.base.VFragment;
import com.miladex.base.VieApplication;
import com.miladex.event.Events;
import com.miladex.event.LMStatusReceivedEvent;
import com.miladex.event.LoginStatusChangeEvent;
import com.miladex.event.NetworkChangeEvent;
import com.miladex.event.RosterChangeEvent;
import com.miladex.event.StateChangeEvent;
import com.miladex.ui.list.ListEmptyView;
import com.miladex.util.ActivityHelper;
import com.miladex.util.VLog;

public class ContactsFragment extends VFragment {
    private ListEmptyView _emptyVw;
    private ListView _listVw;
    private ContactsAdapter _adapter;
    private VieApplication _application;
    public View _learnMoreBt;
    public View tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _layoutId = R.layout.fragment_contacts;
        _application = (VieApplication) getActivity().getApplication();
        // Handlers can run before onViewCreated; updateListEmptyState returns early while _listVw
        // is null.
        Events.registerSticky(eventHandler);
    }

    @Override
    public void onDestroy() {
        Events.unregister(eventHandler);
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        _emptyVw = (ListEmptyView) v.findViewById(R.id.empty_vw);
        // Until a roster is applied, the empty view shows either waiting or no internet.
        int emptyState = VDevice.hasInternet()
                ? ListEmptyView.STATE_WAITING : ListEmptyView.STATE_NO_INTERNET;
        ListEmptyView.setState(_emptyVw, emptyState);

        // Set up list view and adapter
        _listVw = (ListView) v.findViewById(R.id.listview);
        // Kept hidden until updateListEmptyState finds rows to show.
        hideList();
        _adapter = ContactsAdapter.get(getActivity());
        // The adapter is shared, so each new view points it back to this fragment; setTipVis then
        // reaches this fragment's tip.
        _adapter.fragment = this;
        _listVw.setAdapter(_adapter);
        _listVw.setOnItemClickListener(_adapter.mItemClicked);
        _listVw.setOnItemLongClickListener(_adapter.mItemLongClicked);
        tip = v.findViewById(R.id.device_tip);
        _learnMoreBt = v.findViewById(R.id.learn_more_bt);
        _learnMoreBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.goLearnMore(getActivity());
            }
        });

        if (_application.isLoggedin()) {
            restoreContacts();
        }
    }

    /**
     * Uses the last sticky roster so a recreated view does not wait for a new event, then
     * re-expands the selected row 300 ms later, once getView has had time to rebind cells.
     */
    private void restoreContacts() {
        RosterChangeEvent event =
                (RosterChangeEvent) Events.getSticky(RosterChangeEvent.class);
        populateContactList(event);
        _listVw.postDelayed(new Runnable() {
            public void run() {
                _adapter.restoreSelected();
            }
        }, 300);
    }

    /**
     * Populate the contact list based on account contacts
     */
    private void populateContactList(RosterChangeEvent event) {
        // A null event or a missing adapter leaves the list and the empty state as they were.
        if (_adapter != null && event != null) {
            _adapter.setRoster(event == null ? "" : event.getRoster());
            updateListEmptyState();
        }
    }

    /**
     * Bit 0 is local monitoring, bit 1 is motion and bit 2 is sound, so "5" gives LM and SD true
     * and MD false. A non-numeric or null string leaves all three false, and they are still passed
     * on, so the dialog offers to enable.
     */
    private void parseStringLMStatus(String strStatus) {
        boolean bLM = false;
        boolean bMD = false;
        boolean bSD = false;
        try {
            int bits = Integer.parseInt(strStatus);
            if ((bits & 1) != 0) {
                bLM = true;
            }
            if ((bits & 2) != 0) {
                bMD = true;
            }
            if ((bits & 4) != 0) {
                bSD = true;
            }
        } catch (Exception e) {
            ;
        }
        _adapter.setLMStatus(bLM, bMD, bSD);
    }

    /**
     * Update the list visibility and the empty view state
     */
    private void updateListEmptyState() {
        if (_adapter == null || _listVw == null) {
            // avoid NPE before onViewCreated()
            return;
        }

        // Need internet to be able to get contacts
        boolean hasInternet = VDevice.hasInternet();

        // The list is shown only when online, logged in and holding at least one row; after any
        // roster is applied the own row makes the count at least 1.
        boolean showListVw = false;

        if (hasInternet) {
            if (_application.isLoggedin()) {
                if (_adapter.getCount() == 0) {
                    ListEmptyView.setState(_emptyVw, ListEmptyView.STATE_NO_CONTACTS);
                } else {
                    showListVw = true;
                }
            } else {
                if (_application.isLoginProgress()) {
                    // Wait for "login successful" event
                    ListEmptyView.setState(_emptyVw, ListEmptyView.STATE_WAITING);
                } else {
                    ListEmptyView.setState(_emptyVw, ListEmptyView.STATE_NOT_LOGGED_IN);
                }
            }
        } else {
            ListEmptyView.setState(_emptyVw, ListEmptyView.STATE_NO_INTERNET);
        }
        if (showListVw) {
            showList();
        } else {
            hideList();
        }
    }

    private void hideList() {
        _listVw.setVisibility(View.GONE);
    }

    private void showList() {
        _listVw.setVisibility(View.VISIBLE);
        ListEmptyView.setState(_emptyVw, ListEmptyView.STATE_HIDDEN);
    }

    Events.EventHandler eventHandler = new Events.EventHandler() {
        public void onEventMainThread(StateChangeEvent event) {
            // Right after login the list holds only the own row until a roster event arrives.
            if ("LOGIN_SUCCESSFUL".equals(event.state) && _adapter != null) {
                _adapter.setRoster();
                showList();
            }
        }

        public void onEventMainThread(RosterChangeEvent event) {
            populateContactList(event);
        }

        public void onEventMainThread(LMStatusReceivedEvent event) {
            VLog.e("LMStatusReceivedEvent: %s %s", event.jid, event.data);
            parseStringLMStatus(event.data);
        }

        public void onEventMainThread(LoginStatusChangeEvent event) {
            updateListEmptyState();
        }

        public void onEventMainThread(NetworkChangeEvent event) {
            updateListEmptyState();
        }
    };
}
