/*
 * Drives the main screen against a stub server that setUp starts, after a student is signed in.
 * The tests check that courses load into the first tab and that bottom-bar taps move the selection
 * between tabs. They also check that one back press only shows the exit prompt. The update check
 * must fetch and open a newer package only when the installed version code is lower. Each test
 * opens a fresh main screen after setUp, so the server and sign-in are already in place when
 * openMain runs.
 */
package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestSupport.rows;
import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.bean.TestBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test assigns this through openMain, and installRequest reads this instance's
     * started-activity queue, so it must be set before that helper is called.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Started before signIn so both are ready by the time a test opens the main screen.
        TestSupport.startServer();
        TestSupport.signIn("101", "张三", "计算机2301班");
    }

    @Test
    public void loadsCoursesAndShowsTheFirstTabsList() throws Exception {
        main = TestSupport.openMain();
        assertEquals("高等数学", ((TextView) main.findViewById(R.id.top_bar_1_tv)).getText().toString());
        TestBean first = (TestBean) rows((PullToRefreshListView) main.findViewById(R.id.fragment_1_ptr)).getItem(0);
        assertEquals("随堂测 12：定积分", first.getTitle());
        assertTrue(main.findViewById(R.id.main_bottom_layout_1).isSelected());

        main.findViewById(R.id.main_bottom_layout_4).performClick();
        // Runs the queued main-looper work so the tab switch caused by the click has been applied
        // before the selection states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_bottom_layout_4).isSelected());
        assertFalse(main.findViewById(R.id.main_bottom_layout_1).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.quit_btn).getVisibility());
        assertFalse(main.findViewById(R.id.fragment_1_ptr).isShown());

        // A single back press must only show the exit toast, and the activity must still be
        // running afterwards.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /**
     * Drains the queue of started activities, skipping any that are not ACTION_VIEW, and returns
     * the first view intent, or null once the queue is empty. Each call consumes the entries it
     * reads, so a skipped intent is gone for later calls.
     */
    private Intent installRequest() throws Exception {
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionOnTheServerIsDownloadedAndInstalled() throws Exception {
        main = TestSupport.openMain();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda store the intent it finds, because a lambda can
        // only capture effectively final locals.
        waitFor(() -> (install[0] = installRequest()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The intent's data URI is a file path, and its bytes must equal the stub package served
        // as the newer version.
        byte[] apk = Files.readAllBytes(Paths.get(install[0].getData().getPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/apk/questionbank-2.apk")), apk);
    }

    @Test
    public void noUpdateWhenTheAppIsNotOlder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the installed version code to 2 before opening, so the app is not older and no
        // download may start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        main = TestSupport.openMain();
        // Gives the background update check time to finish, then flushes the main looper so any
        // install request it caused would already be queued.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(installRequest());
    }
}
