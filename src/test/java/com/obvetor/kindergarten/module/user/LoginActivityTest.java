/*
 * Logs in through the login screen against the stub server. The tests check that a successful
 * login opens the main screen and is saved so the next start skips the login, that empty, unknown
 * and wrong credentials each give their reason, and that an account whose card has no teacher is
 * bound to one picked from a dialog and then logs in. login fills both fields and taps the button,
 * nextStarted polls for the next started screen, and dialogText reads a view in the newest dialog.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.module.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging in and binding a card against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_uid)).setText(user);
        ((EditText) activity.findViewById(R.id.login_pwd)).setText(password);
        activity.findViewById(R.id.user_login_btn).performClick();
        return activity;
    }

    private static Intent nextStarted(LoginActivity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it found, since
        // getNextStartedActivity removes the intent it returns and a second call would get the one
        // after it.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void loginSavesItAndOpensMainAndTheNextStartSkipsLogin() throws Exception {
        Intent main = nextStarted(login("13800000001", "123456"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A login typed on this screen marks the main screen's start with the extra "Login".
        assertEquals("Login", main.getStringExtra("startActivity"));

        // With the in-memory login cleared, the next login screen can only use the saved copy, and
        // it goes straight to the main screen with the extra "cache".
        KindergartenApplication.UserLoginBean = null;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("cache", shadowOf(again).getNextStartedActivity().getStringExtra("startActivity"));
    }

    @Test
    public void refusedLoginsSayWhy() throws Exception {
        login("", "123456");
        // Empty fields are refused on the device, so the toast is read without waiting.
        assertEquals("账号或密码为空", ShadowToast.getTextOfLatestToast());

        login("13899999999", "123456");
        waitUntil(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity activity = login("13800000001", "wrong");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.user_login_forget).performClick();
        assertEquals("请联系管理员重新修改密码", dialogText(R.id.common_dialog_message));
    }

    @Test
    public void anUnboundCardIsBoundToTheChosenTeacherThenLogsIn() throws Exception {
        LoginActivity activity = login("13800000002", "654321");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tips_content) != null);
        // The account's card K0002 has no teacher, and the tips dialog names the card.
        assertEquals("卡号K0002未绑定老师，请联系园长绑定", dialogText(R.id.tips_content));

        // The teacher list is requested by calling the screen's method directly with the card and
        // credentials, then the second teacher (position 1) is chosen and confirmed.
        activity.getNoBindTeacherList("K0002", "13800000002", "654321");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.noBindTeacherList) != null);
        Dialog teachers = ShadowDialog.getLatestDialog();
        ListView list = (ListView) teachers.findViewById(R.id.noBindTeacherList);
        shadowOf(list).performItemClick(1);
        ((Button) teachers.findViewById(R.id.bindling_sure)).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
