/*
 * Lazily created singleton for the older "data-db" file kept under the recordings directory,
 * opened read-only and exposing only the recording DAO. If opening fails, init returns early and
 * leaves db, daoMaster, daoSession and recordingDao null. Of the query methods, only getRecording
 * and recordingExist(filename) check for that case.
 */
package com.miladex.model;

import android.database.sqlite.SQLiteDatabase;

import com.miladex.base.VApplication;
import com.miladex.recording.RecordingManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public class DaoHelperOld {
	private static final String _dbName = "/data-db";
	/**
	 * Full path of the old database, set as a side effect of the first get() call.
	 */
	public static String dbPath;

	private static DaoHelperOld _instance;

	public SQLiteDatabase db;
	public DaoMaster daoMaster;
	public DaoSession daoSession;
	public RecordingDao recordingDao;

	public static DaoHelperOld get() {
		if (_instance == null)
			_instance = new DaoHelperOld();
		return _instance;
	}

	private DaoHelperOld() {
		init();
	}

	private void init() {
		dbPath = RecordingManager.getRecordingPath() + _dbName;
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(VApplication.context(), dbPath, null);
		try {
			// Read-only access, with no writes to the old file expected through this path.
			db = helper.getReadableDatabase();
		} catch (Exception e) {
			return;
		}
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		recordingDao = daoSession.getRecordingDao();
	}

	public List<Recording> getRecordings() {
		QueryBuilder<Recording> builder = recordingDao.queryBuilder();
		return builder.orderDesc(RecordingDao.Properties.Date).list();
	}

	public boolean recordingExist(String nick, Date date) {
		QueryBuilder<Recording> builder = recordingDao.queryBuilder();
		builder.where(RecordingDao.Properties.Nickname.eq(nick),
				RecordingDao.Properties.Date.eq(date));
		return builder.list().size() > 0;
	}

	public boolean recordingExist(String filename) {
		List<Recording> list = getRecording(filename);
		// A null list from a database that failed to open counts as not found.
		return list != null && list.size() > 0;
	}

	public List<Recording> getRecording(String filename) {
		// Returns null rather than an empty list when the database could not be opened.
		if (recordingDao == null) return null;
		QueryBuilder<Recording> builder = recordingDao.queryBuilder();
		builder.where(RecordingDao.Properties.Filename.eq(filename));
		return builder.list();
	}

	public void deleteRecording(long id) {
		recordingDao.deleteByKey(id);
	}
}
