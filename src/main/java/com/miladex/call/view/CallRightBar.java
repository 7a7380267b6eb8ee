package com.miladex.call.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miladex.R;
import com.miladex.main.contacts.Contact;
import com.miladex.util.ActivityHelper;

/**
 * Map and buzz buttons for the watched device, the same actions as the contact slider.
 */
public class CallRightBar extends LinearLayout {
    private Contact _user;

    public CallRightBar(Context context) {
        this(context, null);
    }

    public CallRightBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_call_right_bar, this, true);
        findViewById(R.id.call_map_bt).setOnClickListener(_clicked);
        findViewById(R.id.call_buzz_bt).setOnClickListener(_clicked);
    }

    /**
     * Until this is called _user is null, and clicks pass that null on.
     */
    public void setUser(Contact user) {
        _user = user;
    }

    /**
     * Both buttons share this listener, and any id other than the map button counts as buzz.
     */
    private View.OnClickListener _clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.call_map_bt) {
                // The bar lives in an activity layout, so its context is the activity.
                ActivityHelper.goContactMap((Activity) getContext(), _user);
            } else {
                ActivityHelper.sendContactAlarm(_user);
            }
        }
    };
}
