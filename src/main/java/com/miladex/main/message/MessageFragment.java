/*
 * Shows stored messages in a list whose header holds a clear button and two filter spinners, one
 * for message type and one for device nickname. Each spinner choice is turned into a query
 * argument, with null meaning no filter. Both arguments go to an AsyncTask that loads matching
 * messages from the DAO helper and replaces the adapter data. Message events either add the new
 * message at the top or rerun the filtered query. The spinner listeners are attached only after
 * initData has filled the spinners and reset them to position 0.
 */
package com.miladex.main.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miladex.R;
import com.miladex.base.Strings;
import com.miladex.base.VFragment;
import com.miladex.base.VieApplication;
import com.miladex.event.Events;
import com.miladex.event.MessageEvent;
import com.miladex.model.Message;
import com.miladex.util.ViewHelper;
import com.miladex.view.LabelSpinner;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends VFragment {
	private LabelSpinner _typeSpinner;
	private LabelSpinner _deviceSpinner;
	private ListView _listVw;
	/**
	 * Entry 0 of each list is always Strings.ALL, so spinner position 0 means no filter and
	 * positions above 0 are values read from the database.
	 */
	private List<String> _typeList = new ArrayList<String>();
	private List<String> _deviceList = new ArrayList<String>();
	private VieApplication _app;
	private View _clearBt;
	private View _header;

	private MessageAdapter _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		_layoutId = R.layout.fragment_message;
		_app = (VieApplication) getActivity().getApplication();

        // Registered here and unregistered in onDestroy, so message events reach the fragment for
        // its whole lifetime.
        Events.register(eventHandler);
	}

    @Override
    public void onDestroy() {
        Events.unregister(eventHandler);
        super.onDestroy();
    }

    Events.EventHandler eventHandler = new Events.EventHandler() {
        public void onEventMainThread(MessageEvent event) {
            // New messages are loaded by id and put at the top of the list; this needs _adapter,
            // which exists only once initData found a DAO helper. With a filter chosen the list is
            // queried again, so it keeps matching the filters.
            if (_adapter == null) {
                return;
            }
            // Position 0 on both spinners means everything is shown, so the new message matches
            // without running a query.
            if (_typeSpinner.getSelection() == 0 && _deviceSpinner.getSelection() == 0) {
                _adapter.appendData(_app.daoHelper.messageDao.load(event.id));
            } else {
                new QueryTask().execute(new String[] {getSelectedType(), getSelectedDevice()});
            }
        }
    };

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		_listVw = (ListView) view.findViewById(R.id.listview);
		_header = ViewHelper.inflateById(getActivity(),
				R.layout.view_message_header);
		// The header is added before initData calls setAdapter, which older ListView versions
		// require.
		_listVw.addHeaderView(_header);
		_clearBt = _header.findViewById(R.id.clear_bt);
		_clearBt.setOnClickListener(_clearClicked);
		_typeSpinner = (LabelSpinner) _header.findViewById(R.id.type_spinner);
		_typeSpinner.setLabel(R.string.message_filter);
		_deviceSpinner = (LabelSpinner) _header
				.findViewById(R.id.device_spinner);
		_deviceSpinner.setLabel(R.string.device_filter);
		initData();
		_typeSpinner.setListener(_typeListener);
		_deviceSpinner.setListener(_deviceListener);
	}

	private void initSpinner() {
		initTypeList();
		initDeviceList();
	}
	private void initTypeList() {
		_typeList.clear();
		_typeList.add(Strings.ALL);
		_typeList.addAll(_app.daoHelper.getMessageTypes());
		// initTypeList and initDeviceList clear and refill their lists each time they run, so
		// entries never pile up across calls.
		_typeSpinner.setSpinner(ViewHelper.toArray(_typeList));
	}

	private void initDeviceList() {
		_deviceList.clear();
		_deviceList.add(Strings.ALL);
        _deviceList.addAll(_app.daoHelper.getMessageNicknames());
        _deviceSpinner.setSpinner(ViewHelper.toArray(_deviceList));
	}

	private void initData() {
		if (_app.daoHelper != null) {
			_adapter = new MessageAdapter(getActivity());
			_listVw.setAdapter(_adapter);
			_listVw.setOnItemClickListener(_itemClicked);

			initSpinner();

			_typeSpinner.setSelection(0);
			_deviceSpinner.setSelection(0);
			// The initial load is unfiltered, to match the spinners just reset to position 0.
			new QueryInitTask().execute(new String[] {null, null});
		}
	}

	private AdapterView.OnItemSelectedListener _typeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The query is skipped when the spinner says the selection should be ignored or has
			// not changed; otherwise the new position is recorded before querying.
			if (_typeSpinner.ignoreSelection() || _typeSpinner.sameSelection()) {
				return;
			}

			_typeSpinner._lastSelect = position;

			// Do query
            new QueryTask().execute(new String[] {getSelectedType(), getSelectedDevice()});
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener _deviceListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (_deviceSpinner.ignoreSelection()
					|| _deviceSpinner.sameSelection()) {
				return;
			}

			_deviceSpinner._lastSelect = position;
            if (position != 0) {
                _deviceSpinner.getSelectionName();
            }

            // Both current filters are sent, so changing the device keeps the type filter in
            // place.
            new QueryTask().execute(new String[] {getSelectedType(), getSelectedDevice()});
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemClickListener _itemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	private String getSelectedType() {
		String type = null;
		if (_typeSpinner.getSelection() != 0) {
			String name = _typeSpinner.getSelectionName();
			// The type argument is the position of the chosen name in ALARM_TYPES_LIST, as a
			// string. The third entry gives "2", and a name missing from that list gives "-1".
			int pos = Strings.ALARM_TYPES_LIST.indexOf(name);
			type = String.valueOf(pos);
		}
		return type;
	}

	private String getSelectedDevice() {
		String name = null;
		if (_deviceSpinner.getSelection() != 0) {
			String selectedName = _deviceSpinner.getSelectionName();
			// The argument is the value nicknameMap holds for the displayed nickname, not the
			// nickname itself.
			name = _app.daoHelper.nicknameMap.get(selectedName);
		}
		return name;
	}

	private View.OnClickListener _clearClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clearData();
		}
	};

	class QueryTask extends AsyncTask<String, Void, List<Message>> {
		@Override
		protected List<Message> doInBackground(String... params) {
			// params[0] is the type filter and params[1] the device filter; either may be null.
			return _app.daoHelper.getMessages(params[0], params[1]);
		}

		protected void onPostExecute(List<Message> result) {
			_adapter.setData(result);
		}
	}

	/**
	 * Used only for the first load in initData; it rebuilds the spinners once the messages arrive.
	 */
	class QueryInitTask extends QueryTask {
		protected void onPostExecute(List<Message> result) {
			super.onPostExecute(result);
			initSpinner();
		};
	}

	private void clearData() {
		if (_app.daoHelper != null) {
			// The database rows are deleted first, then the adapter is emptied and the spinners
			// are rebuilt from what the database now holds.
			_app.daoHelper.deleteAllMessages();
			_adapter.deleteAll();

			initSpinner();
		}
	}

}
