/*
 * Shows stored log entries in a list backed by a database cursor, with one button that deletes all
 * logs and one that sends them through a mail chooser. The cursor is loaded in a QueryTask run
 * through OneTask and then handed to the adapter. Later, log events and clearing both requery that
 * same cursor and refresh the adapter. Loading and clearing happen only when a DAO helper exists
 * and DB logging is enabled.
 */
package com.miladex.main.log;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.miladex.R;
import com.miladex.base.VConstants;
import com.miladex.base.VFragment;
import com.miladex.base.VieApplication;
import com.miladex.event.Events;
import com.miladex.event.LogEvent;
import com.miladex.model.LogDao;
import com.miladex.util.OneTask;

public class LogFragment extends VFragment {
    private static final String EMAIL_TITLE = "Logs of this device.";
    private ListView _listVw;
    private VieApplication _app;
    private View _clearBt;
    private View _shareBt;

    private SimpleCursorAdapter _adapter;

    /**
     * Shared by QueryTask, which assigns it, by RequeryTask and the event handler, which requery
     * it, by getAllLogs, which reads it, and by onDestroy, which closes it. It stays null until
     * QueryTask has run.
     */
    private Cursor cursor;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_layoutId = R.layout.fragment_log;
		_app = (VieApplication) getActivity().getApplication();

        // Registered here and unregistered in onDestroy, so the handler stays active for the
        // fragment's whole lifetime.
        Events.register(eventHandler);
	}

    @Override
    public void onDestroy() {
        Events.unregister(eventHandler);
        // The cursor is still null if initData skipped loading or the query had not finished yet.
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }


    Events.EventHandler eventHandler = new Events.EventHandler() {
        public void onEventMainThread(LogEvent event) {
            if (cursor != null) {
                // requery reruns the cursor's own query in place, so the adapter can show the new
                // rows without swapping cursors.
                cursor.requery();
                _adapter.notifyDataSetChanged();
            }
        }
    };

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        _listVw = (ListView)view.findViewById(R.id.listview);

        _clearBt = view.findViewById(R.id.clear_bt);
        _clearBt.setOnClickListener(_clearClicked);
        _shareBt = view.findViewById(R.id.share_bt);
        _shareBt.setOnClickListener(_shareClicked);

        initData();
	}

	private void initData() {
		if (_app.daoHelper != null && VConstants.ENABLE_DB_LOG) {
            String[] from = {LogDao.Properties.Text.columnName};
            int[] to = { R.id.text1 };
            // The adapter starts with a null cursor, so the list stays empty until QueryTask
            // supplies one. It maps the Text column of each row to text1.
            _adapter =  new SimpleCursorAdapter(getActivity(),
                    R.layout.list_row_log, null, from, to);
            _listVw.setAdapter(_adapter);
            OneTask.run(new QueryTask());
		}
	}

    private View.OnClickListener _clearClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearData();
        }
    };

    private View.OnClickListener _shareClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VConstants.ENABLE_DB_LOG) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_SUBJECT, EMAIL_TITLE);
                // The mail body is every log message in cursor order, each followed by a newline.
                i.putExtra(Intent.EXTRA_TEXT , getAllLogs());
                Intent mailer = Intent.createChooser(i, null);
                startActivity(mailer);
            }
        }
    };

    private void clearData() {
        if (_app.daoHelper != null && VConstants.ENABLE_DB_LOG) {
            // Rows are deleted on the calling thread; only the cursor refresh goes through
            // OneTask.
            _app.daoHelper.deleteAllLogs();
            OneTask.run(new RequeryTask());
        }
    }

    class RequeryTask extends OneTask.Task {
        @Override
        public void run() {
            cursor.requery();
        }

        public void onPostExecute() {
            _adapter.notifyDataSetChanged();
        }
    }

    class QueryTask extends OneTask.Task {
        @Override
        public void run() {
            cursor = _app.daoHelper.getLogCursor();
        }

        public void onPostExecute() {
            // changeCursor installs the new cursor and closes any previous one, so only one query
            // result stays open.
            _adapter.changeCursor(cursor);
        }
    }

    private String getAllLogs() {
        StringBuilder sb = new StringBuilder();
        // Starting at the first row lets the loop walk every row; on an empty cursor isAfterLast
        // is true at once and an empty string is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no column
            // named "message".
            String log = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            sb.append(log + "\n");
            cursor.moveToNext();
        }
        return sb.toString();
    }
}
