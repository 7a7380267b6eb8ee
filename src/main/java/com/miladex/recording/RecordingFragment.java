/*
 * Shows stored recordings in a list, loads them off the main thread, and lets the user play or
 * delete one by tap or context menu. onCreate registers a bus handler that puts recordings
 * announced by RecordingEvent at the top of the list. onViewCreated builds the adapter and starts
 * QueryTask, whose result replaces the adapter data. Playback uses the in-app player for names
 * ending in tvr and an external mp4 viewer for anything else. Deletion removes the file, then the
 * adapter entry, then the database row.
 */
package com.miladex.recording;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miladex.R;
import com.miladex.base.VFragment;
import com.miladex.base.VieApplication;
import com.miladex.event.Events;
import com.miladex.event.RecordingEvent;
import com.miladex.model.Recording;
import com.miladex.util.ActivityHelper;
import com.miladex.util.VLog;

import java.io.File;
import java.util.List;

public class RecordingFragment extends VFragment {
    private VieApplication _app;
    private ListView _listVw;
    private RecordingAdapter _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _layoutId = R.layout.fragment_recording;
        _app = (VieApplication) getActivity().getApplication();
        // Registered in onCreate, before the view exists, and unregistered in onDestroy. Events
        // can therefore arrive while _adapter is still null, which the handler checks for.
        Events.register(eventHandler);
    }

    @Override
    public void onDestroy() {
        Events.unregister(eventHandler);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _listVw = (ListView) view.findViewById(R.id.listview);
        initData();
    }

    private void initData() {
        // Without the DAO the adapter is never created; the event handler skips then, and menu
        // actions would hit a null adapter.
        if (VieApplication.daoHelper == null) {
            return;
        }

        _adapter = new RecordingAdapter(getActivity());
        _listVw.setAdapter(_adapter);
        _listVw.setOnItemClickListener(_itemClicked);

        // The list stays empty until QueryTask.onPostExecute hands the loaded recordings to the
        // adapter.
        new QueryTask().execute();
        registerForContextMenu(_listVw);
    }

    Events.EventHandler eventHandler = new Events.EventHandler(){
        @SuppressWarnings("unused")
        public void onEventMainThread(RecordingEvent event) {
            // Runs on the main thread because it changes the adapter; the loaded recording goes to
            // the top of the list. Before the view and its adapter exist it is skipped.
            if (_adapter != null) {
                _adapter.appendData(VieApplication.daoHelper.recordingDao.load(event.id));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    private AdapterView.OnItemClickListener _itemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            playbackFile(position);
        }
    };

    private AdapterView.OnItemLongClickListener _itemLongPressed = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            VLog.d("_itemLongPressed: %d, %d. id:%d", position, id, _adapter.getItemId(position));
            return true;
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_context_recording, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        // info.position indexes the adapter. info.id is the adapter's getItemId value for that
        // row, which here is the recording's id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.menu_play:
                playbackFile(info.position);
                break;
            case R.id.menu_delete:
                deleteRecording(info);
                break;
            default:
                // Menu items not handled here go to the superclass, and its return value is passed
                // on.
                handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    private void deleteRecording(AdapterView.AdapterContextMenuInfo info) {
        // The file goes first because deleteFile finds the recording by position. Once deleteData
        // removes that entry, the same position would point to the next recording.
        deleteFile(info.position);
        _adapter.deleteData(info.position);
        VieApplication.daoHelper.deleteRecording(info.id);
    }

    private void deleteFile(int position) {
        Recording recording = _adapter.getItem(position);
        final String filename = recording.getFilename();
        File file = new File(filename);
        // File.delete reports failure as false rather than throwing. The result is only logged,
        // and the adapter entry and database row are removed anyway.
        boolean deleted = file.delete();
        VLog.d("Deleted file: %s, result: %b", filename, deleted);
    }

    private void playbackFile(int position) {
        Recording recording = _adapter.getItem(position);
        final String filename = recording.getFilename();
        VLog.d("playback file: %s", filename);

        int len = filename.length();
        // The last three characters decide the player: rec.tvr gives tvr and goes in-app, while
        // rec.mp4 gives mp4 and goes to an external app.
        String suffix = filename.substring(len-3, len);
        if(suffix.equals("tvr")) {
            ActivityHelper.goPlayback(getActivity(), filename);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Other files are offered to external apps as a file URI typed video/mp4. If no app
            // can handle it, a toast is shown instead.
            intent.setDataAndType(Uri.parse("file://" + filename), "video/mp4");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VieApplication.showToastMust(R.string.no_video_player);
            }
        }
    }

    /**
     * Reads all recordings through daoHelper in doInBackground and hands them to the adapter in
     * onPostExecute, which runs on the main thread.
     */
    class QueryTask extends AsyncTask<Void, Void, List<Recording>> {
        @Override
        protected List<Recording> doInBackground(Void... params) {
            return VieApplication.daoHelper.getRecordings();
        }

        @Override
        protected void onPostExecute(List<Recording> result) {
            _adapter.setData(result);
        }
    }
}
