/*
 * Robolectric tests of the login screen against the stub server. They cover the field checks made
 * in order before anything is sent, and picking a school from a popup list fetched from the
 * server. They also cover wrong-password, unknown-student and success replies, and what is stored
 * after a successful login. Each test starts a fresh activity after the shared server is reset.
 */
package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.stub.StubServer;
import com.renvavel.questionbank.util.UserInfoManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen shows a dialog while the school list loads. Waiting for it to close ensures
        // the list has arrived before the test uses it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void submit(String expectedToast) throws Exception {
        // The last toast is cleared so the wait below only ends on this click's toast.
        ShadowToast.reset();
        login.findViewById(R.id.login_ok).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksFieldsInOrderThenLogsInWithTheServer() throws Exception {
        submit("请选择学校");

        login.findViewById(R.id.select_school).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView schools = (ListView) popup.getContentView().findViewById(R.id.popup_floor_listview);
        // The seed data holds two schools.
        assertEquals(2, schools.getAdapter().getCount());
        schools.performItemClick(null, 0, 0);
        assertEquals("示范职业技术学院", ((TextView) login.findViewById(R.id.select_school)).getText().toString());
        submit("请输入学号");

        ((EditText) login.findViewById(R.id.account_number_et)).setText("2023001");
        submit("请输入密码");

        ((EditText) login.findViewById(R.id.password_et)).setText("654321");
        submit("密码错误");
        // A rejected login opens no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.password_et)).setText(" 123456 ");
        submit("登录成功");
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("101", UserInfoManager.getInstance().getId());
        assertEquals("计算机2301班", UserInfoManager.getInstance().getClassName());
        // The password is not kept under the "pw" key of the USER_INFO preferences.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).contains("pw"));
    }

    @Test
    public void schoolPopupOpenedBeforeTheListArrivesShowsIt() throws Exception {
        // Reflection reaches the server's private data field to get its lock object.
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // The monitor is released at the end of this block, so the school list arrives only after
        // the popup is already showing.
        synchronized (data.get(TestSupport.startServer())) { // the server answers once the popup is open
            Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.select_school).performClick();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView schools = (ListView) popup.getContentView().findViewById(R.id.popup_floor_listview);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Two laid-out rows show that the open popup was refreshed with the late data, not just
        // its adapter.
        assertEquals(2, schools.getChildCount());
    }

    @Test
    public void unknownStudentGetsTheServersMessage() throws Exception {
        login.findViewById(R.id.select_school).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.popup_floor_listview)).performItemClick(null, 1, 1);
        ((EditText) login.findViewById(R.id.account_number_et)).setText("2023002");
        ((EditText) login.findViewById(R.id.password_et)).setText("123456");
        // Index 1 selects the second school. Student 2023002 is not known there, so the server's
        // own message is shown as the toast.
        submit("用户不存在");
        // The failed login leaves no user id stored.
        assertEquals("", UserInfoManager.getInstance().getId());
    }
}
