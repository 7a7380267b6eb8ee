/*
 * Keeps messages in an in-memory list and binds each one to a MessageRow for a ListView. Every
 * method that changes the list calls notifyDataSetChanged so the view redraws.
 */
package com.miladex.main.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miladex.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context _context;
	private List<Message> _data;

	public MessageAdapter(Context context) {
		_data = new ArrayList<Message>();
		_context = context;
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Message getItem(int i) {
		// An out-of-range position returns null instead of throwing.
		if (i < 0 || i >= getCount()) {
			return null;
		} else {
			return _data.get(i);
		}
	}

	@Override
	public long getItemId(int i) {
		return _data.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		MessageRow row;
		// A recycled view is reused only when it is a MessageRow; any other view gets a fresh row.
		if (view != null && view instanceof MessageRow) {
			row = (MessageRow) view;
		} else {
			row = new MessageRow(_context);
		}

		Message msg = getItem(i);
		row.updateView(msg);

		return row;
	}

	public void setData(List<Message> data) {
		// The caller's list is kept by reference, so later appends and deletes change that same
		// list.
		_data = data;
		notifyDataSetChanged();
	}
	public void appendData(Message msg) {
		// Inserting at index 0 shows the newest message at the top.
		_data.add(0, msg);
		notifyDataSetChanged();
	}

	public void deleteData(int i) {
		_data.remove(i);
		notifyDataSetChanged();
	}

	public void deleteAll() {
		_data.clear();
		notifyDataSetChanged();
	}
}
