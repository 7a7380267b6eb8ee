package com.miladex.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.miladex.R;
import com.miladex.TestLogin;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.main.MainActivity;
import com.miladex.model.Recording;
import com.miladex.playback.BottomBar;
import com.miladex.playback.PlaybackActivity;
import com.miladex.util.ActivityHelper;
import com.miladex.util.OneTask;
import com.miladex.util.TimeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ShadowViEAndroidJavaAPIPlayFile;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private static final String NEW_NAME = "bob_Cam_2016-01-02-03:04:05_5000.tvr";
    private static final String OLD_NAME = "Door-2015-12-01-10:00:00.tvr";

    private ActivityController<MainActivity> _main;

    @Before
    public void setUp() throws Exception {
        ShadowViEAndroidJavaAPIPlayFile.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        syncFiles();
        for (Recording r : VieApplication.daoHelper.getRecordings()) {
            VieApplication.daoHelper.deleteRecording(r.getId());
        }
    }

    @After
    public void tearDown() {
        if (_main != null) {
            _main.pause().stop().destroy();
        }
    }

    /** Runs the recording sync as at start and waits for it. */
    private static void syncFiles() throws Exception {
        RecordingManager.syncRecordingFiles();
        CountDownLatch done = new CountDownLatch(1);
        OneTask.run(new OneTask.Task() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static File file(String name, int size) throws Exception {
        File f = new File(RecordingManager.getRecordingPath(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private ListView openRecordings() {
        Intent intent = ActivityHelper.getMainIntent(VApplication.context(), 1);
        _main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return (ListView) _main.get().findViewById(R.id.listview);
    }

    private static List<String> rows(ListView list) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecordingRow row = (RecordingRow) list.getChildAt(i);
            rows.add(row.textL1.getText() + "|" + row.textL2.getText() + "|" + row.textR1.getText() + "|" + row.textR2.getText());
        }
        return rows;
    }

    @Test
    public void listShowsSyncedFilesNewestFirstAndNewRecordings() throws Exception {
        file(NEW_NAME, 1);
        file(OLD_NAME, 1);
        VieApplication.daoHelper.insertRecording(new Recording(null, RecordingManager.getRecordingPath() + "/gone.tvr",
                "bob", "Gone", 1, TimeHelper.getDate("2017-01-01-00:00:00")));
        syncFiles();
        ListView list = openRecordings();
        String newDate = TimeHelper.getMonthFirstTime(TimeHelper.getDate("2016-01-02-03:04:05"));
        String oldDate = TimeHelper.getMonthFirstTime(TimeHelper.getDate("2015-12-01-10:00:00"));
        List<String> expected = new ArrayList<>(Arrays.asList("Cam|bob|5000 ms|" + newDate, "Door||N/A|" + oldDate));
        assertEquals(expected, rows(list));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String cam = TestLogin.signIn("bob", "Kitchen1").get(0);
        VieApplication app = (VieApplication) VApplication.context();
        app.callerStartCall(cam, "Kitchen1");
        app.startRecording();
        app.stopRecording();
        idle();
        assertTrue(rows(list).get(0).startsWith("Kitchen|bob|"));
        assertEquals(3, list.getChildCount());
    }

    private void chooseFromMenu(ListView list, int row, int item) {
        list.getChildAt(row).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void tapPlaysAndContextMenuPlaysOrDeletes() throws Exception {
        File mp4 = file("clip.mp4", 1);
        VieApplication.daoHelper.insertRecording(new Recording(null, mp4.getAbsolutePath(), "bob", "Clip", 1,
                TimeHelper.getDate("2017-01-01-00:00:00")));
        File newer = file(NEW_NAME, 1);
        File older = file(OLD_NAME, 1);
        syncFiles();
        ListView list = openRecordings();

        chooseFromMenu(list, 0, 0);
        Intent view = shadowOf(_main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());

        chooseFromMenu(list, 1, 1);
        assertFalse(newer.exists());
        assertEquals(2, VieApplication.daoHelper.getRecordings().size());
        assertEquals(2, rows(list).size());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = shadowOf(_main.get()).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), play.getStringExtra(ActivityHelper.EXTRA_FILENAME));
    }

    private static int waitForProgress(BottomBar bar) throws Exception {
        for (int i = 0; i < 100 && bar._progressBar.getProgress() < 100; i++) {
            Thread.sleep(50);
            idle();
        }
        return bar._progressBar.getProgress();
    }

    private static int icon(BottomBar bar) {
        return shadowOf(bar._playBt.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playbackFollowsTheFileAndPausesAndResumes() throws Exception {
        File f = file("bob_Cam_2016-01-02-03:04:05_5000.tvr", 200_000);
        Intent intent = new Intent(VApplication.context(), PlaybackActivity.class)
                .putExtra(ActivityHelper.EXTRA_FILENAME, f.getAbsolutePath());
        ActivityController<PlaybackActivity> playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        BottomBar bar = (BottomBar) playback.get().findViewById(R.id.bottom_bar);
        assertEquals(100, waitForProgress(bar));
        assertEquals(R.drawable.ic_pause_selectable, icon(bar));

        bar._playBt.performClick();
        assertEquals(R.drawable.ic_play_selectable, icon(bar));
        bar._playBt.performClick();
        assertEquals(R.drawable.ic_pause_selectable, icon(bar));

        playback.pause().stop();
        assertFalse(playback.get().isPlaying());
        playback.destroy();
    }
}
