/*
 * Keeps one shared adapter for the contacts list. A roster string is parsed into Contact rows, and
 * the row for the logged-in user, built from saved preferences, always comes first. setData then
 * swaps the list in, sets the fragment's tip and redraws. A click expands one row's slider and
 * shrinks the one selected before, tracked by both position and cell. A long click may open an
 * actions dialog: for another device the first call only requests remote status, and setLMStatus
 * reopens the dialog for the stored index once the reply arrives.
 */
package com.miladex.main.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.miladex.R;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.base.VDevice;
import com.miladex.base.VieApplication;
import com.miladex.camera.LocalMonitor;
import com.miladex.login.Nickname;
import com.miladex.ui.notify.VDialog;
import com.miladex.util.ActivityHelper;
import com.miladex.util.NotifyHelper;
import com.miladex.util.VLog;
import com.miladex.util.ViewHelper;

import java.util.ArrayList;

/**
 * Adapter for the Contacts view list
 */
public class ContactsAdapter extends BaseAdapter {
    /**
     * Created lazily by get and static, so the data and the selection outlive any one fragment or
     * view.
     */
    private static ContactsAdapter _instance;
    private static boolean _onlyShowMyself = true;
    private static final String DELIM_NICK = "/";
    private static final String DELIM_STATUS = " - ";
    private static final String DELIM_ID = "#";
    private static final String DELIM_CONTACT = "\n";
    private static final String VSKY_SIG = "%%"; // marker contained in the JID of a device

    /**
     * Each non-null context passed to get replaces it; it is used to build cells and dialogs.
     */
    private Context _context;
    private ArrayList<Contact> _data = new ArrayList<Contact>();

    /**
     * -1 means no row is selected; restoreSelected and setSelected compare against it.
     */
    private int _selectedPos = -1;
    /**
     * The cell currently drawing the selected row; getView clears it when that cell is recycled
     * for another position.
     */
    private ContactCell _selectedCell;
    /**
     * Row of the last dialog request, so setLMStatus can reopen the dialog for the same contact
     * when the remote reply comes.
     */
    private int _preIndex = 0;
    public ContactsFragment fragment;
    /**
     * Set by setLMStatus and consumed by initActions: true means a remote status has just arrived
     * and the dialog may be built.
     */
    private boolean _bupdateLMStatus = false;
    private boolean _bMD = false;
    private boolean _bLM = false;
    private boolean _bSD = false;
    /**
     * Left false when initActions returned early to wait for remote status; showActionsDialog then
     * shows nothing.
     */
    public boolean _bInitOk;

    private ContactsAdapter() {

    }

    /**
     * A null context keeps the context stored by an earlier call, so callers without one still get
     * a usable adapter.
     */
    public static ContactsAdapter get(Context context) {
        if (_instance == null) {
            _instance = new ContactsAdapter();
        }

        if (context != null) {
            _instance._context = context;
        }

        return _instance;
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Contact getItem(int i) {
        // Returns null instead of throwing for an out-of-range index, which showActionsDialog
        // relies on to skip.
        if (i >= 0 && i < getCount()) {
            return _data.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ContactCell cell;
        // A recycled view is reused only if it is a ContactCell; any other view is replaced by a
        // new cell.
        if (view != null && view instanceof ContactCell) {
            cell = (ContactCell) view;
        } else {
            cell = new ContactCell(_context);
        }

        Contact contact = getItem(i);
        cell.setContact(contact);

        // Remembering the cell that draws the selected row lets later selection changes and
        // restoreSelected act on a visible cell.
        if (i == _selectedPos) {
            _selectedCell = cell;
        } else if (cell == _selectedCell) {
            // The selected cell is reused for another row: it shrinks and no longer stands for
            // the selection.
            cell.slider.shrink();
            _selectedCell = null;
        }

        return cell;
    }

    /**
     * The old list is emptied and the given list is then held directly, not copied, so later
     * changes by the caller show in the adapter.
     */
    public void setData(ArrayList<Contact> data) {
        _data.clear();
        _data = data;
        VLog.i("ContactsAdapter.setData: " + data.size());
        // Row 0 is always the own user, so a roster with two kept devices gives size 3 and hides
        // the tip.
        if (data.size() <= 1) { // no camera found
            setTipVis(View.VISIBLE);
        } else {
            setTipVis(View.GONE);
        }
        notifyDataSetChanged();
    }

    private void setTipVis(int vis) {
        if (fragment != null) {
            ViewHelper.setVisibility(fragment.tip, vis);
        }
    }

    private void printData() {
        for (Contact c : _data) {
            VLog.e(" " + c);
        }
    }

    // Set contacts from roster string.
    public void setRoster(String roster) {
        setData(getContactsFromRoster(roster));
    }

    // Set contacts only with the own row.
    public void setRoster() {
        setData(getOwnRow());
    }

    /**
     * Splits on newline, then each row on '#' into nick and jid; with no '#' or with more than
     * one, the first field serves as the jid. The roster must be non-null. For example, with own
     * user bob and own nickname Phone, the row "bob/Kitchen - online#a%%b" keeps user bob,
     * nickname Kitchen and status online.
     */
    public static ArrayList<Contact> getContactsFromRoster(String roster) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        String[] rows = roster.split(DELIM_CONTACT);

        Contact ownUser = getOwnContact();
        contacts.add(ownUser);

        for (int i = 0; i < rows.length; i++) {
            if (!TextUtils.isEmpty(rows[i])) {
                String nick;
                Contact contact = new Contact();
                String[] fields = rows[i].split(DELIM_ID);
                nick = fields[0];
                if (fields.length == 2) {
                    contact.jid = fields[1];
                } else {
                    contact.jid = fields[0];
                }

                // Only device entries of the logged-in user are kept.
                if (contact.jid.contains(VSKY_SIG)) {
                    String[] statuses = nick.split(DELIM_STATUS);
                    if (statuses.length > 1) {
                        nick = statuses[0];
                        contact.setStatus(statuses[1]);
                    }
                    // With "bob//x" the nickname is empty, which the length check below drops;
                    // with "bob/" there is no second part at all.
                    String[] nickParts = nick.split(DELIM_NICK);
                    contact.user = nickParts[0];
                    if (ownUser.user.equalsIgnoreCase(contact.user) && nickParts.length > 1) {
                        contact.nickname = nickParts[1];
                        if (contact.nickname.length() >= 1) {
                            // The own device is already row 0, so a roster entry with the login
                            // nickname would repeat it.
                            if (ownUser.nickname.equals(contact.nickname)) {
                                VLog.i("Skip a contact same as login nickname: %s", ownUser.nickname);
                            } else {
                                contacts.add(contact);
                            }
                        }
                    }
                }
            }

        }

        return contacts;
    }

    public static ArrayList<Contact> getOwnRow() {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        contacts.add(getOwnContact());
        return contacts;
    }

    /**
     * Only the user and nickname are set; the jid stays unset, and isMe() is what tells this row
     * apart in initActions.
     */
    private static Contact getOwnContact() {
        String lastUsername = Preference.getLastUsername();
        String lastNick = Preference.getLastNickname();
        Contact user = new Contact();
        user.user = lastUsername;
        user.nickname = lastNick;
        return user;
    }

    /**
     * Called by the fragment shortly after the list is refilled, so that getView has already
     * rebound _selectedCell.
     */
    public void restoreSelected() {
        if (_selectedPos != -1 && _selectedCell != null) {
            _selectedCell.slider.expand(true);
        }
    }

    public void setSelected(int pos, ContactCell cell) {
        setSelected(pos, cell, false);
    }

    /**
     * Expands the new cell first and shrinks the old one only when the position differs, so
     * clicking the selected row again leaves it expanded.
     */
    public void setSelected(int pos, ContactCell cell, boolean force) {
        cell.slider.expand();
        if (_selectedCell != null && _selectedPos != pos) {
            _selectedCell.slider.shrink();
        }

        _selectedPos = pos;
        _selectedCell = cell;
    }

    public AdapterView.OnItemClickListener mItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The cast holds because getView only ever returns ContactCell views.
            ContactCell cell = (ContactCell) v;
            setSelected(position, cell);
        }
    };

    public AdapterView.OnItemLongClickListener mItemLongClicked = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showActionsDialog(position);
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    /**
     * Only _bLM drives the dialog; the motion and sound flags are just stored.
     */
    void setLMStatus(boolean blm, boolean bmd, boolean bsd) {
        _bupdateLMStatus = true;
        _bLM = blm;
        _bMD = bmd;
        _bSD = bsd;
        showActionsDialog(_preIndex);
    }

    private String[] actionItems;
    private Drawable[] actionIcons;

    /**
     * The own row reads local monitor state at once. For another row the first call requests
     * status and returns with _bInitOk false, and the second call, made via setLMStatus, consumes
     * the flag and builds a single enable or disable item.
     */
    private void initActions(int index) {
        actionItems = null;
        if (actionItems == null) {
            Contact contact = getItem(index);
            ArrayList<String> dialogItems = new ArrayList<String>();
            _bInitOk = true;

            if (contact.isMe()) {
                // Always initialize LM status from local on own user
                LocalMonitor lm = LocalMonitor.get();
                _bLM = lm.isEnabled();
            } else {
                // Request LM status from remote
                if (!_bupdateLMStatus) {
                    // Skipped when a reply has already been delivered, so the second pass does not
                    // ask again.
                    VieApplication.requestLMStatus(contact.jid);
                }

                // Initialize LM status from remote message LMStatusReceivedEvent
                if (!_bupdateLMStatus) {
                    // return until user remote status received.
                    _bInitOk = false;
                    return;
                } else {
                    // Cleared so that the next long press requests fresh status instead of reusing
                    // this reply.
                    _bupdateLMStatus = false;
                }
            }
            if (_bLM) {
                dialogItems.add(VApplication.string(R.string.disable_local_monitoring));
            } else {
                dialogItems.add(VApplication.string(R.string.enable_local_monitoring));
            }
            actionItems = dialogItems.toArray(new String[dialogItems.size()]);

            ArrayList<Drawable> dialogIcons = new ArrayList<Drawable>();
            dialogIcons.add(VApplication.res().getDrawable(R.drawable.ic_lm_btn));
            actionIcons = dialogIcons.toArray(new Drawable[dialogIcons.size()]);
        }
    }

    private void showActionsDialog(final int index) {
        // Outside this device mode a long press does nothing, yet it is still consumed.
        if (VDevice.isLocalDetectionRemoteControl()) {
            final Contact contact = getItem(index);
            if (contact != null) {
                _preIndex = index;
                initActions(index);
                if (_bInitOk) {
                    Context context;
                    context = _context;
                    final VDialog dialog = NotifyHelper.getVDialogCancelable(context);
                    String title = Nickname.display(contact.nickname);

                    dialog.setTitle(title);
                    dialog.setItems(actionItems, actionIcons, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            switch (i) {
                                case 0:
                                    // Sends the opposite of the current state: with _bLM true,
                                    // choosing the item sends false and so disables monitoring.
                                    ActivityHelper.sendContactEnableLocalMonitor(context, contact, !_bLM);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }
}
