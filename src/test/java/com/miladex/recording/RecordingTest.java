/*
 * Tests the recordings tab (tab 1): its list of synced files, a new row added by recording a call,
 * the long-press menu's play and delete items, and tap-to-play. It also covers PlaybackActivity's
 * progress bar and play/pause button. Every test starts by syncing and deleting all recording
 * rows, then creates files named in the two formats kept in NEW_NAME (user, nickname, date,
 * duration) and OLD_NAME (nickname and date).
 */
package com.miladex.recording;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.miladex.R;
import com.miladex.ScreenTest;
import com.miladex.base.VieApplication;
import com.miladex.model.Recording;
import com.miladex.playback.BottomBar;
import com.miladex.playback.PlaybackActivity;
import com.miladex.util.ActivityHelper;
import com.miladex.util.TimeHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.videoengineapp.IViEAndroidCallbackPlayback;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

public class RecordingTest extends ScreenTest {
    private static final String NEW_NAME = "bob_Cam_2016-01-02-03:04:05_5000.tvr";
    private static final String OLD_NAME = "Door-2015-12-01-10:00:00.tvr";

    @Before
    public void clearRecordings() throws Exception {
        syncFiles();
        for (Recording r : VieApplication.daoHelper.getRecordings()) {
            VieApplication.daoHelper.deleteRecording(r.getId());
        }
    }

    /** The sync done at start; waits for it. */
    private static void syncFiles() throws Exception {
        RecordingManager.syncRecordingFiles();
        awaitTasks();
        idle();
    }

    /**
     * Writes size zero bytes, giving a file of a known length.
     */
    private static File file(String name, int size) throws Exception {
        File f = new File(RecordingManager.getRecordingPath(), name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /**
     * Joins the four text fields of a row as L1|L2|R1|R2.
     */
    private static String row(ListView list, int i) {
        RecordingRow row = (RecordingRow) list.getChildAt(i);
        return row.textL1.getText() + "|" + row.textL2.getText() + "|" + row.textR1.getText() + "|" + row.textR2.getText();
    }

    @Test
    public void listShowsSyncedFilesNewestFirstAndNewRecordings() throws Exception {
        file(NEW_NAME, 1);
        file(OLD_NAME, 1);
        VieApplication.daoHelper.insertRecording(new Recording(null, RecordingManager.getRecordingPath() + "/gone.tvr",
                "bob", "Gone", 1, TimeHelper.getDate("2017-01-01-00:00:00")));
        syncFiles();
        ListView list = (ListView) openTab(1).findViewById(R.id.listview);
        // The gone.tvr row has no file and is dropped by sync, leaving 2 rows; the old-style name
        // shows no user and "N/A" for the duration.
        assertEquals(2, list.getChildCount());
        assertEquals("Cam|bob|5000 ms|01-02 03:04", row(list, 0));
        assertEquals("Door||N/A|12-01 10:00", row(list, 1));

        // Mounted storage comes first; then recording a call with Kitchen1 adds a row at the top.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String kitchen = signIn("bob", "Kitchen1").get(0);
        app().callerStartCall(kitchen, "Kitchen1");
        app().startRecording();
        app().stopRecording();
        idle();
        assertEquals(3, list.getChildCount());
        // Only the first 12 characters, "Kitchen|bob|", are compared, leaving duration and time
        // unchecked.
        assertEquals("Kitchen|bob|", row(list, 0).substring(0, 12));
    }

    private void chooseFromMenu(ListView list, int row, int item) {
        list.getChildAt(row).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void tapOrMenuPlaysAndMenuDeletes() throws Exception {
        File mp4 = file("clip.mp4", 1);
        VieApplication.daoHelper.insertRecording(new Recording(null, mp4.getAbsolutePath(), "bob", "Clip", 1,
                TimeHelper.getDate("2017-01-01-00:00:00")));
        File newer = file(NEW_NAME, 1);
        File older = file(OLD_NAME, 1);
        syncFiles();
        ListView list = (ListView) openTab(1).findViewById(R.id.listview);

        // Row 0 is the 2017 clip.mp4, and its play item hands an .mp4 to an ACTION_VIEW intent
        // typed video/mp4.
        chooseFromMenu(list, 0, 0);
        Intent view = nextStarted();
        assertEquals(List.of(Intent.ACTION_VIEW, "video/mp4"), List.of(view.getAction(), view.getType()));
        shadowOf(app()).checkActivities(true); // no video player installed
        // With activity checks on, the same choice finds no viewer and shows the no-video-player
        // toast.
        chooseFromMenu(list, 0, 0);
        idle();
        assertEquals(app().getString(R.string.no_video_player), ShadowToast.getTextOfLatestToast());
        shadowOf(app()).checkActivities(false);
        // Row 1 is NEW_NAME, and menu item 1 deletes both its file and its row.
        chooseFromMenu(list, 1, 1);
        idle();
        assertFalse(newer.exists());
        assertEquals(2, VieApplication.daoHelper.getRecordings().size());
        assertEquals(2, list.getChildCount());

        // Row 1 is now OLD_NAME, and tapping it opens PlaybackActivity with the file path as an
        // extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = nextStarted();
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), play.getStringExtra(ActivityHelper.EXTRA_FILENAME));
    }

    private static int icon(BottomBar bar) {
        // Returns the resource id the play button's drawable was created from.
        return shadowOf(bar._playBt.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playbackProgressesAndPausesAndResumes() throws Exception {
        Intent intent = new Intent(app(), PlaybackActivity.class)
                .putExtra(ActivityHelper.EXTRA_FILENAME, file(NEW_NAME, 200_000).getAbsolutePath());
        ActivityController<PlaybackActivity> playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        BottomBar bar = (BottomBar) playback.get().findViewById(R.id.bottom_bar);
        // Polls up to 100 times 50 ms until the progress bar reaches 100.
        for (int i = 0; i < 100 && bar._progressBar.getProgress() < 100; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(100, bar._progressBar.getProgress());
        // While playing, the button shows the pause icon, and each click swaps it.
        assertEquals(R.drawable.ic_pause_selectable, icon(bar));
        bar._playBt.performClick();
        assertEquals(R.drawable.ic_play_selectable, icon(bar));
        bar._playBt.performClick();
        assertEquals(R.drawable.ic_pause_selectable, icon(bar));

        // 30 MB of 40 MB read: 100 times the count is past the int range
        Field callback = PlaybackActivity.class.getDeclaredField("vieCallback");
        callback.setAccessible(true);
        ((IViEAndroidCallbackPlayback) callback.get(playback.get())).PlayBackStats(40_000_000, 30_000_000, 0, 0);
        // The wait lets the stats reach the bar: 30 000 000 of 40 000 000 gives 75.
        Thread.sleep(200);
        assertEquals(75, bar._progressBar.getProgress());

        // Pausing and stopping the activity ends playback.
        playback.pause().stop();
        assertFalse(playback.get().isPlaying());
        playback.destroy();
    }
}
