package com.miladex.main.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miladex.R;

/**
 * Content of the contact-us dialog: the kind of problem and whether to attach the log.
 */
public class ContactUsView extends LinearLayout {
    private RadioGroup _problemRg;
    private CheckBox _attachLogCb;

    public ContactUsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Converts 12 dp to pixels; for example, density 2.0 gives 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        inflate(context, R.layout.view_contact_us, this);
        _problemRg = (RadioGroup) findViewById(R.id.contact_problem_rg);
        _attachLogCb = (CheckBox) findViewById(R.id.attach_log_cb);
    }

    /** The chosen problem as a subject prefix like "[Login] ", or "" when none is chosen. */
    public String gatherSelection() {
        int id = _problemRg.getCheckedRadioButtonId();
        // RadioGroup returns -1 when no button is checked.
        if (id == -1) {
            return "";
        }
        // The subject uses the button's shown text, so the label as displayed ends up in the
        // subject.
        return "[" + ((RadioButton) findViewById(id)).getText() + "] ";
    }

    public boolean shouldAttachLog() {
        return _attachLogCb.isChecked();
    }
}
