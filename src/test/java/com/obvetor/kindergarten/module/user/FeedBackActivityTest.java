/*
 * Starts the feedback screen with the session id and teacher id that the main screen's login left
 * in KindergartenApplication.UserLoginBean. send types a text and taps the title's right button.
 * One test covers a blank refusal, a successful submission that clears the field, and a stale
 * session that leads back to login.
 */
package com.obvetor.kindergarten.module.user;

import android.content.Intent;
import android.widget.EditText;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LoginBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The feedback screen (nothing in the app starts it), started with the teacher's session. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    private static void send(FeedBackActivity screen, String content) {
        ((EditText) screen.findViewById(R.id.feedback_content)).setText(content);
        screen.findViewById(R.id.kindergarten_rightbtn).performClick();
    }

    @Test
    public void feedbackIsSentAndEmptyContentIsRefused() throws Exception {
        // mainScreen logs in, which fills the session and teacher id the screen needs as extras.
        mainScreen();
        LoginBean.LoginResultData login = KindergartenApplication.UserLoginBean.getData();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)
                .putExtra("session_id", login.getSESSION_ID()).putExtra("teacher_id", login.getTEACHER_ID());
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, start).setup().get();
        EditText content = (EditText) screen.findViewById(R.id.feedback_content);

        // A single space counts as empty: the refusal toast appears and the typed text is left in
        // the field.
        send(screen, " ");
        waitUntil(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(" ", content.getText().toString());

        send(screen, "希望能按月查看接送记录");
        waitUntil(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submission the field is emptied.
        assertEquals("", content.getText().toString());

        // The same screen is reused after a login elsewhere, so the third submission meets a stale
        // session.
        logInElsewhere();
        send(screen, "再提一条");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
