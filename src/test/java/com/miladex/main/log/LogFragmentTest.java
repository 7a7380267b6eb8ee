/*
 * Opens MainActivity on tab index 3 and checks that lines logged with VLog.i, before or after
 * opening, show in the list prefixed "I ". Share must start a chooser wrapping an ACTION_SEND with
 * every line, and clear must empty the list. Because the list fills from a background query, each
 * check first calls settle().
 */
package com.miladex.main.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.main.MainActivity;
import com.miladex.util.ActivityHelper;
import com.miladex.util.VLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShadowViEAndroidJavaAPIPlayFile;

/** The Log tab lists, shares and clears the lines logged with VLog.i. */
@RunWith(RobolectricTestRunner.class)
public class LogFragmentTest {
    private MainActivity _activity;

    @Before
    public void setUp() {
        // Resets ShadowViEAndroidJavaAPIPlayFile before each test.
        ShadowViEAndroidJavaAPIPlayFile.reset();
    }

    private void openLogTab() throws InterruptedException {
        Intent intent = ActivityHelper.getMainIntent(RuntimeEnvironment.getApplication(), 3);
        _activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first query runs in the background, so rows are only present after settling.
        settle();
    }

    /** Lets OneTask's background query finish and its result reach the main thread. */
    private void settle() throws InterruptedException {
        // Five rounds of a 100 ms sleep plus a main looper idle, about half a second: the sleep
        // gives the background thread time, and the idle runs what it posted.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds each row through the adapter rather than from ListView children, so rows not laid out
     * on screen still count.
     */
    private String rows() {
        ListView list = (ListView) _activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh view, and the cast expects each
            // row to be a TextView.
            sb.append(((TextView) adapter.getView(i, null, list)).getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void listsStoredLinesAndNewOnes() throws Exception {
        VLog.i("before %s", "open");
        openLogTab();
        VLog.i("camera %s started", "Kitchen");
        // A line logged after the tab opened needs another settle before it shows.
        settle();
        String rows = rows();
        assertTrue(rows, rows.contains("I before open"));
        assertTrue(rows, rows.contains("I camera Kitchen started"));
    }

    @Test
    public void shareSendsAllLinesThroughChooser() throws Exception {
        VLog.i("line to share");
        openLogTab();
        _activity.findViewById(R.id.share_bt).performClick();
        // Share starts a chooser, and the real send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Logs of this device.", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("I line to share"));
    }

    @Test
    public void clearEmptiesTheList() throws Exception {
        VLog.i("line to clear");
        openLogTab();
        assertTrue(rows().contains("line to clear"));
        _activity.findViewById(R.id.clear_bt).performClick();
        settle();
        // With no rows, rows() appends nothing, so the result is the empty string.
        assertEquals("", rows());
    }
}
