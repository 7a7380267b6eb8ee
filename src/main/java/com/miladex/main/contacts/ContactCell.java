/*
 * A list cell that shows one Contact's display nickname and hosts a ContactSlider for its actions.
 * setContact passes the contact on to the slider and redraws the title.
 */
package com.miladex.main.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.base.VApplication;
import com.miladex.login.Nickname;

public class ContactCell extends FrameLayout {
    /**
     * Set by field initialization before the constructor body inflates it.
     */
    private int _layoutId = R.layout.list_cell_contact;
    private Contact _contact;

    TextView titleTv;
    TextView subtitleTv;

    ContactSlider slider;
    ImageView mapIv;

    public ContactCell(Context context) {
        this(context, null);
    }

    public ContactCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(_layoutId, this, true);
        findAllViews();
    }

    protected void findAllViews() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        subtitleTv = (TextView) findViewById(R.id.subtitle_tv);
        slider = (ContactSlider) findViewById(R.id.slider);
    }

    public void setContact(Contact contact) {
        _contact = contact;
        slider.setContact(contact);
        updateViews();

    }

    private void updateViews() {
        // A null contact leaves the previous title and slider icon in place.
        if (_contact != null) {
            String nick = Nickname.display(_contact.nickname);
            // For the local user the title uses the yourself string with the nickname passed in,
            // and the slider switches to the lm icon.
            if (_contact.isMe()) {
                nick = VApplication.string(R.string.yourself, nick);
                slider.setLMSlider();
            } else {
                slider.setVideoSlider();
            }
            titleTv.setText(nick);
        }
    }
}
