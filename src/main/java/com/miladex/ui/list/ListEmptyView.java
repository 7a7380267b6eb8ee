/*
 * Centered TextView that stands in for an empty list, showing one message per state or hiding
 * itself; callers switch it through the static setState.
 */
package com.miladex.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.miladex.R;

/**
 * Text shown in place of an empty list, telling why it is empty.
 */
public class ListEmptyView extends TextView {
    public static final int STATE_HIDDEN = -1;
    public static final int STATE_WAITING = 0;
    public static final int STATE_NO_CONTACTS = 1;
    public static final int STATE_NO_INTERNET = 2;
    public static final int STATE_NOT_LOGGED_IN = 4;

    public ListEmptyView(Context context) {
        // Chains to the two-argument constructor with no attributes, so both paths center the
        // text.
        this(context, null);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** States: 0 waiting, 1 no contacts, 2 no internet, 4 not logged in; -1 hides the view. */
    public static void setState(ListEmptyView v, int state) {
        int text;
        switch (state) {
            case STATE_WAITING: text = R.string.empty_waiting; break;
            case STATE_NO_CONTACTS: text = R.string.empty_no_contacts; break;
            case STATE_NO_INTERNET: text = R.string.empty_no_internet; break;
            case STATE_NOT_LOGGED_IN: text = R.string.empty_not_logged_in; break;
            default:
                // STATE_HIDDEN and any value not listed, such as 3, land here, so the view is
                // hidden and its text is left as it was.
                v.setVisibility(View.GONE);
                return;
        }
        v.setText(text);
        v.setVisibility(View.VISIBLE);
    }
}
