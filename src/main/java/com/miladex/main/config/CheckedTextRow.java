/*
 * A settings row that pairs a title, an optional subtitle and a checkbox inside a FrameLayout, and
 * flips the checkbox when the whole row is tapped. The constructor inflates the layout into itself
 * and caches the child views, and the setters only touch those cached views, so they must not be
 * called before construction finishes.
 */
package com.miladex.main.config;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.util.ViewHelper;

public class CheckedTextRow extends FrameLayout {
    /**
     * Field initializers run after super() returns, so this id is already set when the constructor
     * inflates it.
     */
    private int _layoutId = R.layout.row_checkbox;

    TextView titleTv;
    TextView subtitleTv;
    CheckBox checkBox;
    View divider;
    boolean isSmallTitle;

    public CheckedTextRow(Context context) {
        this(context, null);
    }

    public CheckedTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(_layoutId, this, true);
        findAllViews();
    }

    protected void findAllViews() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        subtitleTv = (TextView) findViewById(R.id.subtitle_tv);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        divider = findViewById(R.id.divider);

        // Default tap handling; any listener a caller sets later replaces this one, and that
        // caller must then call toggle itself.
        setOnClickListener(_clickListener);
    }

    public void setSmallTitle(boolean small) {
        isSmallTitle = small;
        // Small titles are normal weight at 16sp, other titles are bold at 17sp.
        titleTv.setTypeface(null, small ? Typeface.NORMAL : Typeface.BOLD);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 16f : 17f);
    }

    public void setTitle(int stringId) {
        titleTv.setText(stringId);
    }

    public void setSubtitle(int stringId) {
        subtitleTv.setText(stringId);
        // Lets links inside the subtitle text respond to taps.
        subtitleTv.setMovementMethod(LinkMovementMethod.getInstance());
        ViewHelper.setVisibility(subtitleTv, true);
    }

    public void setDividerVis(boolean visible) {
        ViewHelper.setVisibility(divider, visible);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Returns the state after flipping, e.g. an unchecked row becomes checked and this returns
     * true.
     */
    public boolean toggle() {
        setChecked(!isChecked());
        return isChecked();
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    private OnClickListener _clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggle();
        }
    };
}
