/*
 * greenDAO session that builds one DAO each for Message, Log and Recording from the shared config
 * map. Each config is cloned and given its own identity scope of the requested type, so entity
 * caches belong to this session. The DAOs are registered by entity class so the base session's
 * generic entity operations can find them.
 */
package com.miladex.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session that knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageDaoConfig;
    private final DaoConfig logDaoConfig;
    private final DaoConfig recordingDaoConfig;

    private final MessageDao messageDao;
    private final LogDao logDao;
    private final RecordingDao recordingDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from the shared map; the map must
        // contain all three DAO classes, or get returns null and this line throws.
        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        logDaoConfig = daoConfigMap.get(LogDao.class).clone();
        logDaoConfig.initIdentityScope(type);

        recordingDaoConfig = daoConfigMap.get(RecordingDao.class).clone();
        recordingDaoConfig.initIdentityScope(type);

        messageDao = new MessageDao(messageDaoConfig, this);
        logDao = new LogDao(logDaoConfig, this);
        recordingDao = new RecordingDao(recordingDaoConfig, this);

        // Maps each entity class to its DAO for the generic methods of AbstractDaoSession.
        registerDao(Message.class, messageDao);
        registerDao(Log.class, logDao);
        registerDao(Recording.class, recordingDao);
    }
    
    /**
     * Empties the cached entities, so later loads read from the database again.
     */
    public void clear() {
        messageDaoConfig.getIdentityScope().clear();
        logDaoConfig.getIdentityScope().clear();
        recordingDaoConfig.getIdentityScope().clear();
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public LogDao getLogDao() {
        return logDao;
    }

    public RecordingDao getRecordingDao() {
        return recordingDao;
    }

}
