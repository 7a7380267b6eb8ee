package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * A label followed by a spinner. The listener should skip a selection when ignoreSelection() (the
 * callback that follows filling or setting the spinner in code) or sameSelection() (the item in
 * _lastSelect, which the listener updates) is true.
 */
public class LabelSpinner extends LinearLayout {
    private TextView _labelTv;
    private Spinner _spinner;
    /** The position set in code whose callback is still to be ignored; -1 for none. */
    private int _codeSelect = -1;
    public int _lastSelect = 0;

    public LabelSpinner(Context context) {
        this(context, null);
    }

    /**
     * The label is child 0 and the spinner child 1; tests reach the spinner by that index. Weight
     * 1 gives the spinner the remaining width.
     */
    public LabelSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        _labelTv = new TextView(context);
        addView(_labelTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        _spinner = new Spinner(context);
        addView(_spinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLabel(int stringRes) {
        _labelTv.setText(stringRes);
    }

    public void setListener(AdapterView.OnItemSelectedListener listener) {
        _spinner.setOnItemSelectedListener(listener);
    }

    /** Fills the spinner; it then shows item 0. */
    public void setSpinner(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinner.setAdapter(adapter);
        // The spinner reports its first selection after the adapter is set, not during this call,
        // so position 0 is marked to be ignored.
        _codeSelect = 0;
        _lastSelect = 0;
    }

    public void setSelection(int position) {
        _spinner.setSelection(position);
        // Marked after the call because the callback comes later. _lastSelect moves too, so
        // sameSelection holds for it.
        _codeSelect = position;
        _lastSelect = position;
    }

    public int getSelection() {
        return _spinner.getSelectedItemPosition();
    }

    /** The shown text of the selected item, or null. */
    public String getSelectionName() {
        Object item = _spinner.getSelectedItem();
        return item == null ? null : item.toString();
    }

    /** True (once) when the selection is the one last set in code. */
    public boolean ignoreSelection() {
        // Clears the mark whether or not it matched, so only the next callback can be skipped.
        boolean ignore = getSelection() == _codeSelect;
        _codeSelect = -1;
        return ignore;
    }

    /** True when the selection is the item in _lastSelect. */
    public boolean sameSelection() {
        return getSelection() == _lastSelect;
    }
}
