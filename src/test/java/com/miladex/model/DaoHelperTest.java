/*
 * Exercises DaoHelper's message, recording and log tables, and RecordingManager's file sync. The
 * sync merges files found in the recording folder and rows from a second database file named
 * data-db in that folder into the recordings table, and drops rows whose file is gone. Before each
 * test, the tables are emptied through the shared DaoHelper instance. The last test points
 * DaoHelperOld at a data-db that cannot be opened.
 */
package com.miladex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.miladex.ScreenTest;
import com.miladex.base.Preference;
import com.miladex.base.Strings;
import com.miladex.base.VApplication;
import com.miladex.event.Events;
import com.miladex.recording.RecordingManager;
import com.miladex.util.TimeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoHelperTest {

    /** DaoHelper is a static singleton kept across tests of one sandbox: start from empty tables. */
    @Before
    public void clearTables() throws Exception {
        ScreenTest.awaitTasks(); // the app's start-up sync comes first
        DaoHelper dao = DaoHelper.get();
        dao.deleteAllMessages();
        dao.deleteAllLogs();
        for (Recording r : dao.getRecordings()) {
            dao.deleteRecording(r.getId());
        }
    }

    @Test
    public void storesAndQueriesMessagesRecordingsAndLogs() {
        DaoHelper dao = DaoHelper.get();
        dao.insertMessage(new Message(null, "camA1", 1, "a", "2015-01-01-10:00:00"));
        dao.insertMessage(new Message(null, "camA1", 2, "b", "2015-01-03-10:00:00"));
        dao.insertMessage(new Message(null, "camB1", 1, "c", "2015-01-02-10:00:00"));
        dao.insertMessage(new Message(null, "camB1", 99, "d", "2015-01-04-10:00:00"));
        // Messages come back newest date first, d (01-04) before b, c and a; the two-argument form
        // filters by type and nickname, with null meaning any.
        assertEquals("[d, b, c, a]", texts(dao.getMessages()));
        assertEquals("[c, a]", texts(dao.getMessages("1", null)));
        assertEquals("[b, a]", texts(dao.getMessages(null, "camA1")));
        assertEquals("[c]", texts(dao.getMessages("1", "camB1")));
        // type 99 is outside ALARM_TYPES and is left out
        assertEquals(new HashSet<>(Arrays.asList(Strings.ALARM_TYPES[1], Strings.ALARM_TYPES[2])),
                new HashSet<>(dao.getMessageTypes()));
        // Nicknames are listed without their trailing digit, and nicknameMap maps "camB" back to
        // the stored "camB1".
        assertEquals(new HashSet<>(Arrays.asList("camA", "camB")), new HashSet<>(dao.getMessageNicknames()));
        assertEquals("camB1", dao.nicknameMap.get("camB"));
        dao.deleteAllMessages();
        assertTrue(dao.getMessages().isEmpty());

        Recording older = new Recording(null, "/r/old", "u", "cam", 10, TimeHelper.getDate("2015-02-01-10:00:00"));
        Recording newer = new Recording(null, "/r/new", "u", "cam", 20, TimeHelper.getDate("2015-02-02-10:00:00"));
        dao.insertRecording(older);
        long id = dao.insertRecording(newer);
        // Recordings come back newest date first, recordingExist matches by nickname and date or
        // by file name, and a deleted row stops matching.
        assertEquals("[/r/new, /r/old]", files(dao.getRecordings()));
        assertEquals(20, dao.getRecording("/r/new").get(0).getDuration());
        assertTrue(dao.recordingExist("cam", older.getDate()));
        dao.deleteRecording(id);
        assertFalse(dao.recordingExist("/r/new"));

        dao.createLog("hello");
        // Log rows are read through a raw cursor by the "message" column, and each cursor is
        // closed after use.
        Cursor c = dao.getLogCursor();
        assertTrue(c.moveToFirst());
        assertEquals("hello", c.getString(c.getColumnIndexOrThrow("message")));
        c.close();
        dao.deleteAllLogs();
        c = dao.getLogCursor();
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void syncAddsFilesFromDiskAndOldDatabaseAndDropsMissingOnes() throws Exception {
        String dir = RecordingManager.getRecordingPath();
        DaoHelper dao = DaoHelper.get();
        // gone.tvr gets a row but no file, so the sync is expected to drop it.
        dao.insertRecording(new Recording(null, dir + "/gone.tvr", "u", "cam", 1, TimeHelper.getDate("2015-03-01-10:00:00")));
        String[] names = {"fromold.tvr", "u_cam1_2015-03-04-10:20:30_7000.tvr", "cam2-2015-03-05-10:20:30.tvr"};
        for (String n : names) {
            assertTrue(new File(dir, n).createNewFile());
        }
        // DevOpenHelper creates data-db in the old schema, and the row for fromold.tvr is put
        // there only.
        SQLiteDatabase old = new DaoMaster.DevOpenHelper(VApplication.context(), dir + "/data-db", null)
                .getWritableDatabase();
        new DaoMaster(old).newSession().getRecordingDao().insert(new Recording(null, dir + "/fromold.tvr",
                "olduser", "oldnick1", 5, TimeHelper.getDate("2015-03-06-10:00:00")));
        old.close();

        // The FileSyncFinished handler runs on the main thread and sets done; the loop polls up to
        // 100 times 50 ms, about 5 seconds.
        final boolean[] done = {false};
        Events.register(new Events.EventHandler() {
            public void onEventMainThread(RecordingManager.FileSyncFinished e) {
                done[0] = true;
            }
        });
        RecordingManager.syncRecordingFiles();
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> rows = new ArrayList<>();
        for (Recording r : dao.getRecordings()) {
            rows.add(new File(r.getFilename()).getName() + "|" + r.getUsername() + "|" + r.getNickname() + "|"
                    + r.getDuration());
        }
        // In date order: fromold.tvr takes user, duration 5 and the nickname, minus its digit,
        // from the old database; the dash-style name gets the last username, nickname cam2 and
        // duration 0; and the underscore name yields u, cam1 and 7000.
        assertEquals(Arrays.asList("fromold.tvr|olduser|oldnick|5", "cam2-2015-03-05-10:20:30.tvr|"
                + Preference.getLastUsername() + "|cam2|0",
                "u_cam1_2015-03-04-10:20:30_7000.tvr|u|cam1|7000"), rows);
    }

    @Test
    public void oldDatabaseThatCannotBeOpenedHoldsNoRecording() throws Exception {
        File old = new File(RecordingManager.getRecordingPath(), "data-db");
        old.delete();
        // A folder at the database path makes opening it fail.
        assertTrue(old.mkdirs()); // a folder where the database file should be
        // DaoHelperOld keeps its instance in a static field, so it is cleared to make get() build
        // one against the folder, and cleared again in finally so no later test reuses it.
        Field instance = DaoHelperOld.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            assertFalse(DaoHelperOld.get().recordingExist("a.tvr"));
        } finally {
            instance.set(null, null);
            old.delete();
        }
    }

    private static String texts(List<Message> list) {
        List<String> out = new ArrayList<>();
        for (Message m : list) {
            out.add(m.getText());
        }
        return out.toString();
    }

    private static String files(List<Recording> list) {
        List<String> out = new ArrayList<>();
        for (Recording r : list) {
            out.add(r.getFilename());
        }
        return out.toString();
    }
}
