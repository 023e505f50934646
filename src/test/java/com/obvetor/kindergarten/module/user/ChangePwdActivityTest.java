/*
 * Changes the password through the personal centre's row against the stub server. submit fills the
 * old password and the new one twice, then taps the title bar's right button. The tests check that
 * a success sends the teacher to the login screen and that only the new password logs in
 * afterwards, that refusals report their reason in a toast, and that a stale session leads back to
 * login.
 */
package com.obvetor.kindergarten.module.user;

import android.content.Intent;
import android.widget.EditText;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.module.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.obvetor.kindergarten.StubbedAppRule.logIn;
import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.user.PersonalCenterActivityTest.personalCentre;
import static com.obvetor.kindergarten.module.user.PersonalCenterActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password from the personal centre's 修改密码 row. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    private static ChangePwdActivity submit(ChangePwdActivity screen, String old, String password, String again) {
        ((EditText) screen.findViewById(R.id.changwd_oldpwd)).setText(old);
        ((EditText) screen.findViewById(R.id.changepwd_newpwd)).setText(password);
        ((EditText) screen.findViewById(R.id.changepwd_repetition)).setText(again);
        // The screen is returned so a test can open and submit in a single expression.
        screen.findViewById(R.id.kindergarten_rightbtn).performClick();
        return screen;
    }

    @Test
    public void aNewPasswordSendsTheTeacherBackToTheLoginScreenAndReplacesTheOldOne() throws Exception {
        PersonalCenterActivity centre = personalCentre();
        // The old password is the seed teacher's; the new one is typed twice alike, so only the
        // server's answer decides the outcome.
        ChangePwdActivity screen = submit(tapRow(centre, R.id.setting_changepwd), "123456", "abcdef", "abcdef");
        waitUntil(() -> "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both the change screen and the personal centre are finishing, so none of the logged-in
        // screens stays behind the login screen.
        assertTrue(screen.isFinishing() && centre.isFinishing());
        LoginActivity shown = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen reached this way starts nothing by itself, which shows no saved session
        // is left to skip it.
        assertNull(shadowOf(shown).getNextStartedActivity());

        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) old.findViewById(R.id.login_uid)).setText("13800000001");
        ((EditText) old.findViewById(R.id.login_pwd)).setText("123456");
        old.findViewById(R.id.user_login_btn).performClick();
        // The old password is now refused by the server.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // logIn with the new password is expected to reach the main screen.
        assertEquals(MainActivity.class.getName(), logIn("13800000001", "abcdef").getComponent().getClassName());
    }

    @Test
    public void refusedChangesSayWhy() throws Exception {
        ChangePwdActivity screen = tapRow(personalCentre(), R.id.setting_changepwd);
        submit(screen, "123456", "abcdef", "abcdeg");
        // The mismatch is caught on the device, so its toast is asserted at once; the next two
        // refusals come from the server and are polled for.
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        submit(screen, "654321", "abcdef", "abcdef");
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(screen, "123456", "", "");
        waitUntil(() -> "新密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused submits started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aStaleSessionGoesBackToTheLoginScreen() throws Exception {
        ChangePwdActivity screen = tapRow(personalCentre(), R.id.setting_changepwd);
        logInElsewhere();
        submit(screen, "123456", "abcdef", "abcdef");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The login screen is started together with a toast saying the account was used elsewhere.
        assertEquals("你的账号已在其他地方登陆,请确定是否为本人操作", ShadowToast.getTextOfLatestToast());
    }
}
