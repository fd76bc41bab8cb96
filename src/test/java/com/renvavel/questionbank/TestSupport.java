/*
 * Shared test helpers. They start the stub HTTP server once per JVM, reset its data for each test,
 * sign a student in, and start MainActivity. They also submit answers through the app's own
 * ApiClient and drive the main looper until a condition holds. Network callbacks arrive on other
 * threads and are posted to the main looper, so every wait here alternates idling that looper with
 * short sleeps. The last three helpers read the next started screen, the app adapter inside a
 * PullToRefreshListView, and fake a pull gesture.
 */
package com.renvavel.questionbank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvavel.questionbank.activity.MainActivity;
import com.renvavel.questionbank.bean.PostAnswerBean;
import com.renvavel.questionbank.bean.PostAnswerOptionBean;
import com.renvavel.questionbank.bean.UserInfoBean;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.stub.StubServer;
import com.renvavel.questionbank.util.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The replacement server on a free loopback port with the app pointed at it, a wait for the
 * answers that reach the main looper from the network threads, and a finger on the lists.
 */
public final class TestSupport {

    /**
     * Static, so one server instance and port serve every test class in the same JVM.
     */
    private static StubServer server;

    /** Starts the server once, points ApiConfig at it and resets its data to the seed. */
    public static StubServer startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port. Data is seeded from stubs/data.json, and
            // the new temp directory is handed to the server as well.
            server = StubServer.start(0, Paths.get("stubs/data.json"), Files.createTempDirectory("stub"));
            // Set only once, since the port never changes after the first start.
            System.setProperty("questionbank.siteUrl", "http://127.0.0.1:" + server.getPort());
        }
        // Runs on every call, so changes made by one test, such as a new password, do not reach
        // the next.
        server.reset();
        return server;
    }

    /** Saves a signed-in student as the login screen does. */
    public static void signIn(String id, String name, String className) {
        UserInfoBean user = new UserInfoBean();
        user.setId(id);
        user.setName(name);
        user.setClassName(className);
        UserInfoManager.getInstance().saveUserInfo(user);
    }

    /** Starts the main screen and waits until its first tab lists a page of 10 exams. */
    public static MainActivity openMain() throws Exception {
        // setup() runs the activity through create, start and resume before the wait begins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rows is null until the list view exists, so the null check must come before getCount.
        waitFor(() -> rows((PullToRefreshListView) main.findViewById(R.id.fragment_1_ptr)) != null
                && rows((PullToRefreshListView) main.findViewById(R.id.fragment_1_ptr)).getCount() == 10);
        return main;
    }

    /** Submits the exam for student 101 as the answering screen does, and waits for the answer. */
    public static void submitOnServer(String examId, PostAnswerOptionBean... answers) throws Exception {
        PostAnswerBean submitted = new PostAnswerBean();
        submitted.setExam_id(examId);
        submitted.setStudent_id("101");
        submitted.setData(Arrays.asList(answers));
        // A one-element array, because a local captured by the anonymous class must be effectively
        // final and so cannot be reassigned.
        boolean[] done = new boolean[1];
        new ApiClient(RuntimeEnvironment.getApplication()).postJson(ApiConfig.submitExamUrl, submitted, new ResponseCallback() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        // If onFinish is never called, this fails after the 10 s limit.
        waitFor(() -> done[0]);
    }

    public static PostAnswerOptionBean answer(String questionId, String type, String answer) {
        PostAnswerOptionBean option = new PostAnswerOptionBean();
        option.setQuestion_id(questionId);
        option.setQuesType(type);
        option.setAnswer(answer);
        return option;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task already posted to the main looper, which is how callbacks posted
            // from network threads get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that is already true
            // passes even after a slow pass.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // The pause gives the network threads time to post their results before the next idle.
            Thread.sleep(20);
        }
    }

    /**
     * The class name of the next screen the activity opened, or null; other intents (such as the
     * app update's install request) are passed over.
     */
    public static String nextScreen(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The app's own adapter behind a pull-to-refresh list, or null before the list exists. */
    public static Adapter rows(PullToRefreshListView view) {
        if (view == null) {
            return null;
        }
        // The list view wraps the app's adapter in a HeaderViewListAdapter, so the real adapter is
        // unwrapped here. This cast fails if the list has no such wrapper.
        return ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** Pulls the view down from its top or up from its end, after scrolling there. */
    public static void pull(PullToRefreshBase<?> view, boolean fromEnd) {
        if (view.getRefreshableView() instanceof ListView) {
            ListView list = (ListView) view.getRefreshableView();
            // Scrolling one list height per item is always enough to reach the end or the top.
            for (int i = 0; i < list.getCount(); i++) {
                list.scrollListBy(fromEnd ? list.getHeight() : -list.getHeight());
            }
        }
        // Lets the scroll take effect before the touch starts.
        shadowOf(Looper.getMainLooper()).idle();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Pulling from the top drags downward (positive y), and pulling from the end drags upward;
        // 15 moves of 40 px make a 600 px drag.
        float step = fromEnd ? -40 : 40;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 15; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        // The finger lifts at the last move's position, 200 ms after the down event.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + 15 * step, 0));
    }
}
