/*
 * Lazily created singleton that owns the app's greenDAO database file "data-db2" in the private
 * files directory. It exposes the generated DAOs for logs, recordings and messages, along with
 * query helpers built on their QueryBuilder. getMessageTypes and getMessageNicknames run distinct
 * queries on the message table. The latter also refills nicknameMap so a display name chosen in
 * the UI can be mapped back to the stored nickname.
 */
package com.miladex.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.miladex.base.Strings;
import com.miladex.base.VApplication;
import com.miladex.login.Nickname;
import com.miladex.util.VLog;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DaoHelper {
	/**
	 * Appended to the files directory path; the leading slash is the path separator.
	 */
	private static final String _dbName = "/data-db2";

	private static DaoHelper _instance;

	public SQLiteDatabase db;
	public DaoMaster daoMaster;
	public DaoSession daoSession;
	public LogDao logDao;
	public RecordingDao recordingDao;
	public MessageDao messageDao;

	/**
	 * Display name to stored nickname; cleared and rebuilt on each getMessageNicknames call, so it
	 * reflects only the latest call.
	 */
	public HashMap<String, String> nicknameMap = new HashMap<String, String>();

	/**
	 * The first call opens the database; this is not synchronized.
	 */
	public static DaoHelper get() {
		if (_instance == null)
			_instance = new DaoHelper();
		return _instance;
	}

	private DaoHelper() {
		init();
	}

	private void init() {
		String dbPath = VApplication.context().getFilesDir() + _dbName;

		// The helper only opens the database and creates its tables; the DAOs below are wired to
		// the resulting handle.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(VApplication.context(), dbPath, null);
		try {
			// An open failure is logged with its cause, leaving db null; the DAOs below are still
			// built on it and fail only when used.
			db = helper.getWritableDatabase();
		} catch (Exception e) {
			VLog.e("Cannot open %s: %s", dbPath, e);
		}

		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		logDao = daoSession.getLogDao();
		recordingDao = daoSession.getRecordingDao();
		messageDao = daoSession.getMessageDao();
	}

	public Long createLog(String body) {
		// The id is null, so insert assigns a new row key, which getId then returns.
		com.miladex.model.Log log = new com.miladex.model.Log(null, body);
		logDao.insert(log);
		return log.getId();
	}

	public Long insertRecording(Recording recording) {
		try {
			// Insert failures are swallowed, so the returned id is whatever the recording already
			// carried, null for a new one.
			recordingDao.insert(recording);
		} catch (Exception e) {
		}
		return recording.getId();
	}

	public void deleteAllLogs() {
		logDao.deleteAll();
	}

	public Cursor getLogCursor() {
		// Raw cursor over every column of the log table; the caller must close it.
		return db.query(logDao.getTablename(), logDao.getAllColumns(), null, null, null, null, null);
	}

	public List<Recording> getRecordings() {
		QueryBuilder<Recording> builder = recordingDao.queryBuilder();
		// Newest recording first.
		return builder.orderDesc(RecordingDao.Properties.Date).list();
	}

	public boolean recordingExist(String nick, Date date) {
		QueryBuilder<Recording> builder = recordingDao.queryBuilder();
		// Matches only when both the nickname and the date are equal.
		builder.where(RecordingDao.Properties.Nickname.eq(nick),
				RecordingDao.Properties.Date.eq(date));
		return builder.list().size() > 0;
	}

	public boolean recordingExist(String filename) {
		return getRecording(filename).size() > 0;
	}

	public List<Recording> getRecording(String filename) {
		QueryBuilder<Recording> builder = recordingDao.queryBuilder();
		builder.where(RecordingDao.Properties.Filename.eq(filename));
		return builder.list();
	}

	public void deleteRecording(long id) {
		recordingDao.deleteByKey(id);
	}

	public List<Message> getMessages() {
		return getMessages(null, null);
	}

	/**
	 * A null argument means no filter on that column; both null returns every message.
	 */
	public List<Message> getMessages(String type, String nick) {
		QueryBuilder<Message> builder = messageDao.queryBuilder();
		VLog.d("getMessages type: %s, nick: %s", type, nick);
		if (type != null || nick != null) {
			if (nick == null) {
				// Here the type string is parsed to an int, so a non-numeric type throws
				// NumberFormatException.
				int t = Integer.valueOf(type);
				builder = builder.where(MessageDao.Properties.Type.eq(t));
			}
			else if (type == null) {
				builder = builder.where(
						MessageDao.Properties.Nickname.eq(nick));
			}
			else {
				builder = builder.where(
					MessageDao.Properties.Type.eq(type),
					MessageDao.Properties.Nickname.eq(nick));
			}
		}
		// Every branch sorts newest time first.
		builder.orderDesc(MessageDao.Properties.Time);
		return builder.list();
	}

	public Long insertMessage(Message message) {
		messageDao.insert(message);
		return message.getId();
	}

	public void deleteAllMessages() {
		messageDao.deleteAll();
	}

	public List<String> getMessageTypes() {
		String[] columns = {MessageDao.Properties.Type.name};
		// Distinct query over the single type column.
		Cursor c = db.query(true, messageDao.getTablename(), columns, null, null, null, null, null, null);
		List<String> types = new ArrayList<String>();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop never runs.
		c.moveToFirst();
		int max = Strings.ALARM_TYPES.length;
		while (!c.isAfterLast()) {
			int type = c.getInt(0);
			// Example: with three labels in ALARM_TYPES, type 2 maps to ALARM_TYPES[2], while -1
			// or 3 are skipped.
			if (type < 0 || type >= max) {
				c.moveToNext();
				continue;
			}
			types.add(Strings.ALARM_TYPES[type]);
			c.moveToNext();
		}
		c.close();
		return types;
	}

	public List<String> getMessageNicknames() {
		String[] columns = {MessageDao.Properties.Nickname.name};
		Cursor c = db.query(true, messageDao.getTablename(), columns, null, null, null, null, null, null);
		List<String> nicks = new ArrayList<String>();
		nicknameMap.clear();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String v = c.getString(0);
			String k = Nickname.display(v);
			// Null stored or display names are skipped; two stored names with the same display
			// form both appear in the list, but the map keeps the later one.
			if (k != null && v != null) {
				nicknameMap.put(k, v);
				nicks.add(k);
			}
			c.moveToNext();
		}
		c.close();
		return nicks;
	}

	/**
	 * Opens the given path read-only and returns null instead of throwing when it cannot be
	 * opened; the caller owns and closes the result.
	 */
	public static SQLiteDatabase getDataBase(String dbName) {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(dbName,
					null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}

		return checkDB;
	}
}
