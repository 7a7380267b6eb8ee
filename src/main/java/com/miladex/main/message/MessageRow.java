/*
 * Draws one message as a list row: it inflates its row layout into itself and fills three text
 * views from a Message. The top-left view shows the display nickname placed into a string
 * template, the top-right view shows the message time in month-first form, and the bottom view
 * shows the alarm-mode text for the message type.
 */
package com.miladex.main.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.alarmmode.AlarmModeManager;
import com.miladex.base.VApplication;
import com.miladex.login.Nickname;
import com.miladex.model.Message;
import com.miladex.util.TimeHelper;

import java.util.Date;

public class MessageRow extends FrameLayout {
    /**
     * Read once, when the class loads; it is a format string that receives the display nickname as
     * its single argument.
     */
    public static final String NICK_TEMP = VApplication.string(R.string.nick_alert);

    /**
     * Static, so it applies to every row at once; while it is false, only the type text is shown.
     */
    private static boolean showDetail = false;
    private Message _msg;

    public TextView textL1;
    public TextView textR1;
    public TextView textBottom;
    public ImageView icon;

    /**
     * Both constructors call init, so rows made in code and rows inflated from XML get the same
     * child views.
     */
    public MessageRow(Context context) {
        super(context);
        init();
    }

    public MessageRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.list_row_message, this);
        textL1 = (TextView) findViewById(R.id.text_l1);
        textR1 = (TextView) findViewById(R.id.text_r1);
        textBottom = (TextView) findViewById(R.id.text_bottom);
        icon = (ImageView) findViewById(R.id.icon);
    }

    public void updateView(Message msg) {
        _msg = msg;

        String nick = msg.getNickname();
        nick = Nickname.display(nick);
        textL1.setText(String.format(NICK_TEMP, nick));

        Date date = TimeHelper.getDate(msg.getTime());
        textR1.setText(TimeHelper.getMonthFirstTime(date));

        String text = AlarmModeManager.getMessageText(msg.getType());
        // The message's own text is added after a colon only when details are on and the text is
        // not empty, giving for example "type text: message text".
        if (showDetail && !TextUtils.isEmpty(msg.getText())) {
            text += ": " + msg.getText();
        }
        textBottom.setText(text);
    }

}
