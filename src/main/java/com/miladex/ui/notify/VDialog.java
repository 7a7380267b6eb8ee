/*
 * Builds a dialog from a fixed layout whose header, message, content area, list and two buttons
 * are found once in the constructor. Each setter fills one part and sets it VISIBLE, so a caller
 * controls which parts appear by which setters it calls. The buttons report to a DialogInterface
 * listener with BUTTON_POSITIVE or BUTTON_NEGATIVE, as a Dialog's own buttons would.
 */
package com.miladex.ui.notify;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miladex.R;

/**
 * The app's dialog: a title header, a message, a content area, a list of items with icons, and
 * positive and negative buttons. Each part shows once it is set. A button without a listener
 * closes the dialog.
 */
public class VDialog extends Dialog {
    private View _headerVw;
    private TextView _titleTv;
    private TextView _messageTv;
    private FrameLayout _contentVw;
    private ListView _listVw;
    private Button _positiveBt;
    private Button _negativeBt;

    public VDialog(Context context) {
        super(context);
        // Must come before the layout is set, because Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.dialog_v);
        _headerVw = findViewById(R.id.dialog_header);
        _titleTv = (TextView) findViewById(R.id.dialog_title);
        _messageTv = (TextView) findViewById(R.id.dialog_message);
        _contentVw = (FrameLayout) findViewById(R.id.dialog_content);
        _listVw = (ListView) findViewById(R.id.dialog_list);
        _positiveBt = (Button) findViewById(R.id.dialog_positive);
        _negativeBt = (Button) findViewById(R.id.dialog_negative);
    }

    @Override
    public void setTitle(int titleRes) {
        // Goes through the CharSequence overload so the header is shown for resource titles too.
        setTitle(getContext().getText(titleRes));
    }

    @Override
    public void setTitle(CharSequence title) {
        _titleTv.setText(title);
        _headerVw.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageRes) {
        setMessage(getContext().getText(messageRes));
    }

    public void setMessage(CharSequence message) {
        _messageTv.setText(message);
        _messageTv.setVisibility(View.VISIBLE);
    }

    /** Puts the view into the content area (the header and buttons stay). */
    public void setContent(View v) {
        // The content takes the full width and only the height it needs.
        setContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Puts the view into the content area (the header and buttons stay). */
    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        // Old content is removed first, so the area holds one view at a time; because of this
        // override, Dialog.setContentView with a view fills the content area instead of replacing
        // the whole layout.
        _contentVw.removeAllViews();
        _contentVw.addView(v, params);
        _contentVw.setVisibility(View.VISIBLE);
    }

    /** Shows the items, each with its icon on the left. */
    public void setItems(String[] items, final Drawable[] icons, AdapterView.OnItemClickListener listener) {
        _listVw.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // icons may be null or shorter than items: with 3 items and 2 icons, the third row
                // gets null, which also clears an icon left on a recycled row view.
                Drawable icon = icons != null && position < icons.length ? icons[position] : null;
                tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                return tv;
            }
        });
        _listVw.setOnItemClickListener(listener);
        _listVw.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        setButton(_positiveBt, textRes, listener, BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        setButton(_negativeBt, textRes, listener, BUTTON_NEGATIVE);
    }

    private void setButton(Button bt, int textRes, final DialogInterface.OnClickListener listener,
                           final int which) {
        bt.setText(textRes);
        bt.setVisibility(View.VISIBLE);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open, so the listener must dismiss it; without
                // one, the click only dismisses.
                if (listener != null) {
                    listener.onClick(VDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    public View getHeaderVw() {
        // Returns the header view itself, so callers can change it beyond what setTitle does.
        return _headerVw;
    }

    public TextView getTitleTextView() {
        return _titleTv;
    }
}
