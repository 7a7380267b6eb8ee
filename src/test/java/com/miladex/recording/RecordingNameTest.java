/*
 * Checks the name renameFile gives a recording file and the fields a sync then reads back from
 * names in that and other formats.
 */
package com.miladex.recording;

import static org.junit.Assert.*;

import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.ScreenTest;
import com.miladex.util.TimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingNameTest {
    /**
     * The sync finishes in the background, so awaitTasks waits for it before the table is read.
     */
    private static void sync() throws Exception {
        RecordingManager.syncRecordingFiles();
        ScreenTest.awaitTasks();
    }

    @Test
    public void renamedAndOtherFileNamesAreReadBackBySync() throws Exception {
        DaoHelper dao = DaoHelper.get();
        sync();
        for (Recording r : dao.getRecordings()) {
            dao.deleteRecording(r.getId());
        }
        File dir = new File(RecordingManager.getRecordingPath());
        File from = new File(dir, "bob_Cam");
        assertTrue(from.createNewFile());
        // The date and duration are appended with underscores and ".tvr", so "bob_Cam" becomes
        // "bob_Cam_2016-01-02-03:04:05_5000.tvr"; null input returns "error".
        String name = RecordingManager.renameFile(from.getPath(), TimeHelper.getDate("2016-01-02-03:04:05"), 5000);
        assertEquals(from.getPath() + "_2016-01-02-03:04:05_5000.tvr", name);
        assertTrue(new File(name).exists() && !from.exists());
        assertEquals("error", RecordingManager.renameFile(null, null, 0));

        assertTrue(new File(dir, "ann_Door_2016-01-01-00:00:00_x.tvr").createNewFile());
        assertTrue(new File(dir, "plain.tvr").createNewFile());
        sync();
        List<String> rows = new ArrayList<>();
        for (Recording r : dao.getRecordings()) {
            rows.add(r.getUsername() + "|" + r.getNickname() + "|" + r.getDuration() + "|"
                    + (r.getDate() == null ? "-" : TimeHelper.getFullTime(r.getDate())));
        }
        // Newest first: the renamed file gives bob, Cam and 5000, the non-numeric "x" duration
        // reads as 1000, and "plain.tvr" gives empty user and nickname, 0 and no date.
        assertEquals(List.of("bob|Cam|5000|2016-01-02-03:04:05", "ann|Door|1000|2016-01-01-00:00:00", "||0|-"), rows);
    }
}
