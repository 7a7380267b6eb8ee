/*
 * Shows one Recording as a row inflated into this view: nick and username on the left, duration
 * and date on the right. Both constructors run init, so the TextView fields are set before
 * updateView can be called.
 */
package com.miladex.recording;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.base.VApplication;
import com.miladex.model.Recording;
import com.miladex.util.TimeHelper;

public class RecordingRow extends FrameLayout {
    /**
     * Read once when the class loads, so a later change to the string resource does not affect
     * rows already using it.
     */
    private static final String DURATION_FORMAT = VApplication.string(R.string.duration_format);

    public TextView textL1;
    public TextView textL2;
    public TextView textR1;
    public TextView textR2;

    public RecordingRow(Context context) {
        super(context);
        init();
    }

    public RecordingRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.list_row_recording, this);
        textL1 = (TextView) findViewById(R.id.text_l1);
        textL2 = (TextView) findViewById(R.id.text_l2);
        textR1 = (TextView) findViewById(R.id.text_r1);
        textR2 = (TextView) findViewById(R.id.text_r2);
    }

    public void updateView(Recording recording) {
        // A null recording leaves the row's earlier text in place, which a reused row may still
        // hold.
        if(recording != null) {
            String nick = recording.getNickname();
            textL1.setText(nick);
            textL2.setText(recording.getUsername());
            // A zero duration shows N/A. Any other value is passed as it is to DURATION_FORMAT, so
            // 5000 is formatted as 5000.
            if(recording.getDuration() == 0) {
                textR1.setText("N/A");
            } else {
                textR1.setText(String.format(DURATION_FORMAT, recording.getDuration()));
            }
            textR2.setText(TimeHelper.getMonthFirstTime(recording.getDate()));
        }
    }
}
