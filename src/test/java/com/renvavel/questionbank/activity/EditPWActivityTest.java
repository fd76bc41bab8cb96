/*
 * Robolectric tests of the change-password screen against the stub server. They check the order of
 * the local field checks and the server's rejection of a wrong old password. They also check that
 * a successful change clears the stored user and opens login, and that leaving with typed text
 * asks first. A login helper calls the real login API, confirming which password the server now
 * accepts.
 */
package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.ResponseParser;
import com.renvavel.questionbank.util.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPWActivityTest {

    private EditPWActivity screen;

    @Before
    public void setUp() throws Exception {
        // The server is reset before every test, so the password changed in one test is back to
        // 123456 in the next.
        TestSupport.startServer();
        TestSupport.signIn("101", "张三", "计算机2301班");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPWActivity.class).putExtra("stuId", "101");
        screen = Robolectric.buildActivity(EditPWActivity.class, intent).setup().get();
    }

    private void fill(String old, String first, String second) {
        ((EditText) screen.findViewById(R.id.old_pw)).setText(old);
        ((EditText) screen.findViewById(R.id.pw_1)).setText(first);
        ((EditText) screen.findViewById(R.id.pw_2)).setText(second);
    }

    private String submit(String old, String first, String second) throws Exception {
        fill(old, first, second);
        // The last toast is cleared first, so a toast from an earlier submit is not taken as this
        // one's result.
        ShadowToast.reset();
        screen.findViewById(R.id.submit_pw_btn).performClick();
        // A successful change may finish the screen; that also ends the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || screen.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private int login(String password) throws Exception {
        RequestParams params = new RequestParams();
        params.put("schoolId", "1");
        params.put("stdCode", "2023001");
        params.put("stdPassword", password);
        // -1 marks "no answer yet", since 0 and 1 are both real result codes. The callback only
        // handles success, so a failed request ends in a waitFor timeout.
        int[] result = {-1};
        new ApiClient(RuntimeEnvironment.getApplication()).post(ApiConfig.loginUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                result[0] = ResponseParser.getInstance().parseResponse(content);
            }
        });
        waitFor(() -> result[0] != -1);
        return result[0];
    }

    @Test
    public void fieldsAreCheckedInOrder() throws Exception {
        assertEquals("请填写旧密码", submit("", "", ""));
        // A new password of only a space counts as empty.
        assertEquals("请填写新密码", submit("123456", " ", "x"));
        assertEquals("请再次填写新密码", submit("123456", "abc", ""));
        assertEquals("两次密码不一致", submit("123456", "abc", "abd"));
        assertEquals("新旧密码一致", submit("123456", "123456", "123456"));
        // All local checks pass here, so this message comes from the server.
        assertEquals("旧密码错误", submit("654321", "abc", "abc"));
        // None of the rejected attempts changed the password.
        assertEquals(1, login("123456"));
    }

    @Test
    public void aChangedPasswordSendsTheStudentBackToLogin() throws Exception {
        submit("123456", "abc123", "abc123");
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(screen));
        // The stored user's id is cleared to an empty string.
        assertEquals("", UserInfoManager.getInstance().getId());
        // The old password now gets result code 0 and the new one gets 1.
        assertEquals(0, login("123456"));
        assertEquals(1, login("abc123"));
    }

    @Test
    public void leavingWithTypedTextAsksToDiscard() throws Exception {
        // Text in any single field is enough to make leaving ask first.
        fill("12", "", "");
        screen.findViewById(R.id.back_layout).performClick();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertEquals("放弃本次修改？", ((TextView) discard.findViewById(R.id.confirm_msg_tv)).getText().toString());
        assertTrue(!screen.isFinishing());
        // Cancel keeps its default dismiss listener: it closes the dialog and the screen stays
        // open.
        discard.findViewById(R.id.confirm_cancel_btn).performClick();
        assertTrue(!discard.isShowing() && !screen.isFinishing());
        screen.findViewById(R.id.back_layout).performClick();
        // The dialog's OK button is then pressed after a second back tap, and the screen finishes.
        discard.findViewById(R.id.confirm_ok_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
