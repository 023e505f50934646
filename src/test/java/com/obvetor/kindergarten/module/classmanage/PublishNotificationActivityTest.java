/*
 * Covers class notices from the class-dynamic list. The publish form checks its title and content
 * limits before sending, and a refused notice can be edited and sent back for review. The shared
 * send helper fills both fields, taps send and reads the latest toast, so each check is a single
 * call. Both tests return the form's result to the list and poll until the reloaded row shows the
 * new title.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.app.Activity;
import android.widget.EditText;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.module.classmanage.dynamic.DynamicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.dynamicScreen;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.moment;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.returnResult;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.row;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a class notice (its limits and reminder switch) and editing a refused one. */
@RunWith(RobolectricTestRunner.class)
public class PublishNotificationActivityTest {

    /**
     * JUnit requires this public field and creates a new rule per test.
     */
    @Rule
    public ClassDynamicRule app = new ClassDynamicRule();

    private static String send(Activity form, String title, String content) {
        ((EditText) form.findViewById(R.id.classmanage_publishnotice_title)).setText(title);
        ((EditText) form.findViewById(R.id.classmanage_publishnotice_content)).setText(content);
        form.findViewById(R.id.kindergarten_rightbtn).performClick();
        // Returns whatever toast came last. If this send raised none, an earlier toast is
        // returned, which is why the asynchronous cases poll instead.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String times(String text, int count) {
        // Builds count NUL characters and replaces each with text. For example, times("春", 3)
        // gives "春春春", and a count of 0 gives "".
        return new String(new char[count]).replace("\0", text);
    }

    @Test
    public void aNoticeWithinItsLimitsIsPublishedWithoutReminder() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        dynamic.findViewById(R.id.kindergarten_rightbtn_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_notification_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(dynamic).getNextStartedActivityForResult();
        PublishNotificationActivity form = open(request.intent);

        assertEquals("标题不能为空", send(form, "", "明天春游"));
        assertEquals("内容不能为空", send(form, "春游", ""));
        // A 51-character title is one over the 50 limit, and an 801-character content is one over
        // the 800 limit.
        assertEquals("标题不能超过50字哦", send(form, times("春", 51), "明天春游"));
        assertEquals("内容不能超过800字哦", send(form, "春游", times("游", 801)));
        // The counter keeps showing the rejected length, 801, against the 800 limit.
        assertEquals("801/800", text(form.getWindow().getDecorView(), R.id.classmanage_publishnotice_contentSize));
        send(form, "   ", "明天春游");
        // A blank title passes the form's empty check, but a later message rejects it, so the test
        // polls for that toast.
        waitUntil(() -> "标题和内容不能为空".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping this switch before sending goes with the ISNOTICE "false" assertion below.
        form.findViewById(R.id.remind_patriarch).performClick();
        send(form, "春游通知", "明天春游，请带好水壶");
        waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        returnResult(dynamic, request.intent, form);
        waitUntil(() -> "春游通知".equals(moment(dynamic, 0).getTITLE()));
        ClassMonmentsBean notice = moment(dynamic, 0);
        assertEquals("明天春游，请带好水壶", notice.getCONTENT());
        assertEquals("false", notice.getISNOTICE());
        // The new notice's row shows six unread.
        assertEquals("未阅(6)", text(row(dynamic, 0), R.id.no_classdynamic_notification_read));
    }

    @Test
    public void aRefusedNoticeIsEditedAndTheListReloads() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        // Row 5 is the refused notice, with its reason shown.
        assertEquals("通知内容不完整", text(row(dynamic, 5), R.id.desc));
        row(dynamic, 5).findViewById(R.id.redact).performClick();
        ShadowActivity.IntentForResult request = shadowOf(dynamic).getNextStartedActivityForResult();
        EditiNotificationActivity form = open(request.intent);
        // The edit form opens prefilled with the notice's current title.
        assertEquals("放假通知", ((EditText) form.findViewById(R.id.classmanage_publishnotice_title)).getText().toString());

        send(form, "国庆放假通知", "十月一日至七日放假，八日正常入园");
        waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        returnResult(dynamic, request.intent, form);
        waitUntil(() -> "国庆放假通知".equals(moment(dynamic, 5).getTITLE()));
        assertEquals("十月一日至七日放假，八日正常入园", moment(dynamic, 5).getCONTENT());
        assertEquals("true", moment(dynamic, 5).getISNOTICE());
        // The edited notice goes back to review, and the reloaded row shows that status.
        assertEquals("待审核", text(row(dynamic, 5), R.id.status));
    }
}
