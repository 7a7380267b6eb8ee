/*
 * Backs a list view with Recording rows and reuses RecordingRow views. The list is either replaced
 * wholesale by setData or edited in place by appendData and deleteData. Each of these calls
 * notifyDataSetChanged so the view redraws.
 */
package com.miladex.recording;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miladex.model.Recording;

import java.util.ArrayList;
import java.util.List;

public class RecordingAdapter extends BaseAdapter {
    private Context _context;
    private List<Recording> _data = new ArrayList<Recording>();

    public RecordingAdapter(Context context) {
        _context = context;
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Recording getItem(int position) {
        // Out-of-range positions return null rather than throwing. getView passes that null to
        // updateView, which then leaves the row as it was.
        return position >= 0 && position < getCount() ? _data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItem, this does no bounds check, so an invalid position throws.
        return _data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a RecordingRow; any other view type gets a new
        // row.
        RecordingRow row = (convertView != null && (convertView instanceof RecordingRow)) ?
                (RecordingRow)convertView : new RecordingRow(_context);
        Recording r = getItem(position);
        row.updateView(r);
        return row;
    }

    public void setData(List<Recording> data){
        // The given list is kept as the backing list, so appendData and deleteData later change
        // that same list.
        _data = data;
        notifyDataSetChanged();
    }

    public void appendData(Recording recording) {
        // Inserting at index 0 puts new recordings on top. In a list of 3, the new one becomes
        // item 0 and the others shift to 1..3.
        _data.add(0, recording);
        notifyDataSetChanged();
    }

    public void deleteData(int position) {
        _data.remove(position);
        notifyDataSetChanged();
    }
}
