/*
 * Drives the class moments screen under Robolectric through the helpers of ClassDynamicRule and
 * StubbedAppRule. Each test opens the screen with dynamicScreen, acts on list rows, spans or
 * dialogs, and then polls with waitUntil until the loaded data shows the server's answer, because
 * the requests finish after the click returns. The private helpers read a row's comment spans,
 * fill and send the latest input dialog, and render a name from a people list. Where a change is
 * made, a later refresh or page load checks that the change was kept and not only shown locally.
 */
package com.obvetor.kindergarten.module.classmanage.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.Comment;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;
import com.obvetor.kindergarten.common.widget.TextView.MyClickableSpan;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.module.classmanage.ClassDynamicRule;
import com.obvetor.kindergarten.module.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.post;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.confirm;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.dynamicScreen;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.moment;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.moments;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.refresh;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.row;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.started;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class dynamic list: paging, pictures and video, details, deleting, comments, sharing, readers. */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule, and
     * the imported static helpers act on whatever that rule has set up.
     */
    @Rule
    public ClassDynamicRule app = new ClassDynamicRule();

    /**
     * Comments are addressed by the position of their MyClickableSpan in the row's comment text;
     * an index past the spans found throws ArrayIndexOutOfBoundsException.
     */
    private static MyClickableSpan commentSpan(View row, int index) {
        Spanned comments = (Spanned) ((android.widget.TextView) row.findViewById(R.id.dynamic_comment_list)).getText();
        return comments.getSpans(0, comments.length(), MyClickableSpan.class)[index];
    }

    /**
     * Works on the most recently shown dialog, so it must follow the click that opened the comment
     * input; the caller waits for the outcome itself.
     */
    private static void typeAndSend(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.classmanage_dynamic_input_text)).setText(text);
        input.findViewById(R.id.classmanage_dynamic_input_btn).performClick();
    }

    /**
     * Builds a new row view for the position instead of reusing one, and reads its name text.
     */
    private static String name(ListView people, int position) {
        return text(people.getAdapter().getView(position, null, people), R.id.name);
    }

    @Test
    public void theListPagesRefreshesAndOpensPicturesVideoAndDetails() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        // The first page holds 15 moments; the load-more step below raises this to 18.
        assertEquals(15, moments(dynamic).getCount());
        assertEquals("秋游去公园，孩子们玩得很开心", moment(dynamic, 0).getCONTENT());

        // Tapping the second grid cell hands the browser every picture of the moment, not only the
        // tapped one.
        ViewGroup grid = (ViewGroup) row(dynamic, 0).findViewById(R.id.classdynamic_gridview);
        grid.getChildAt(1).performClick();
        Intent browser = started(dynamic);
        assertEquals(PictureBrowerAcitivty.class.getName(), browser.getComponent().getClassName());
        assertEquals(Arrays.asList("http://static.kidcampus.example/seed/pic1.png", "http://static.kidcampus.example/seed/pic2.png"),
                browser.getStringArrayListExtra("Pic_List"));
        // Building the browser from this intent checks that the started screen accepts these
        // extras.
        open(browser);

        // A moment with a single picture shows it in a view of its own, and the list it passes has
        // just that one URL.
        row(dynamic, 3).findViewById(R.id.classdynamic_only_one_picture).performClick();
        assertEquals(Arrays.asList("http://static.kidcampus.example/seed/pic3.png"), started(dynamic).getStringArrayListExtra("Pic_List"));

        row(dynamic, 2).findViewById(R.id.video_cover).performClick();
        Intent video = started(dynamic);
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://static.kidcampus.example/seed/video1.mp4", video.getStringExtra("URL"));
        // The player screen is built from the intent, and its VideoView must have received the
        // same URL as the extra.
        VideoView player = (VideoView) open(video).findViewById(R.id.video_play_view);
        assertEquals("http://static.kidcampus.example/seed/video1.mp4", shadowOf(player).getVideoURIString());

        ListView list = (ListView) dynamic.findViewById(R.id.dynamic_list);
        // List position 1 opens moment M01, which is moment 0, so list positions here run one
        // ahead of the moment indexes.
        list.performItemClick(null, 1, 0);
        DynamicUrlActivity detail = open(started(dynamic));
        assertEquals("http://weixin.school-app.example/weixin/classteam/momentMoreDetailApp.do?momentsId=M01",
                shadowOf((WebView) detail.findViewById(R.id.candytreasure_webView)).getLastLoadedUrl());

        // Load more appends the next page, 15 + 3 = 18, so the last moment sits at index 17; a
        // refresh then reloads only the first page, back to 15.
        dynamic.onLoadMore();
        waitUntil(() -> moments(dynamic).getCount() == 18);
        assertEquals("M15", moment(dynamic, 17).getMOMENTS_ID());
        dynamic.onRefresh();
        waitUntil(() -> moments(dynamic).getCount() == 15);
    }

    @Test
    public void aLongPressDeletesOnlyOnesOwnMomentAfterConfirming() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        ListView list = (ListView) dynamic.findViewById(R.id.dynamic_list);
        // Keeping the latest dialog from before the long press lets the equality check below prove
        // that no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        // Position 3 holds another author's moment, so a long press on it must not offer deletion.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        assertEquals("李老师's moment: no dialog", before, ShadowDialog.getLatestDialog());

        // Position 1 is moment 0, the user's own, so the long press asks for confirmation first.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertEquals("是否删除该动态?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_message));
        confirm();
        // After deletion, N01 moves to the top. The refresh shows that it stays there, so the
        // server removed M01.
        waitUntil(() -> "N01".equals(moment(dynamic, 0).getMOMENTS_ID()));
        refresh(dynamic);
        assertEquals("N01", moment(dynamic, 0).getMOMENTS_ID());
        // One page of load more now gives 17, one fewer than the 18 seen when nothing was deleted.
        dynamic.onLoadMore();
        waitUntil(() -> moments(dynamic).getCount() == 17);
    }

    @Test
    public void commentsRepliesAndDeletionsAreKeptByTheServer() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        // The first moment starts with three comments, so sending one brings the count to four.
        row(dynamic, 0).findViewById(R.id.comment_icon).performClick();
        typeAndSend("大家辛苦了");
        waitUntil(() -> moment(dynamic, 0).getCOMMENT().size() == 4);

        // Clicking a comment's span reopens the input as a reply to that comment's author, and the
        // hint names that author.
        commentSpan(row(dynamic, 0), 0).onClick(null);
        assertEquals("回复 张小明妈妈 :", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.classmanage_dynamic_input_text)).getHint().toString());
        typeAndSend("欢迎再来");
        waitUntil(() -> moment(dynamic, 0).getCOMMENT().size() == 5);

        // A long press on the second span, once confirmed, deletes that comment, taking the count
        // from 5 back to 4.
        commentSpan(row(dynamic, 0), 1).onLongClick();
        confirm();
        waitUntil(() -> moment(dynamic, 0).getCOMMENT().size() == 4);

        refresh(dynamic);
        // Each comment is flattened as FROMNAME>TONAME:CONTENT. A plain comment has an empty
        // TONAME and gives "name>:text", so replies can be told apart from plain comments.
        List<String> kept = new ArrayList<String>();
        for (Comment comment : moment(dynamic, 0).getCOMMENT()) {
            kept.add(comment.getFROMNAME() + ">" + comment.getTONAME() + ":" + comment.getCONTENT());
        }
        assertEquals(Arrays.asList("张小明妈妈>:宝贝们真棒", "李小红妈妈>王老师:下次还想去", "王老师>:大家辛苦了", "王老师>张小明妈妈:欢迎再来"), kept);
        // In the rendered row, the user's own reply appears in first-person form before the
        // addressee, unlike the stored from>to form.
        assertTrue(text(row(dynamic, 0), R.id.dynamic_comment_list).contains("我回复张小明妈妈：欢迎再来"));
    }

    @Test
    public void sharingAnApprovedMomentHandsOnItsLink() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        // Row 3 is a moment still pending review, so its share icon is hidden.
        assertEquals("pending review: no share", View.GONE, row(dynamic, 3).findViewById(R.id.share_icon).getVisibility());
        row(dynamic, 0).findViewById(R.id.share_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_btn).performClick();
        // The share button starts a chooser, and the real send intent is carried inside it as
        // EXTRA_INTENT. Its text is the moment's content, a newline, and then a share link built
        // from moment id M01 and teacher id T01.
        Intent send = started(dynamic).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("秋游去公园，孩子们玩得很开心\nhttp://share.example/webapp/weixin/classteam/momentSharePage.do?momentsid=M01&teacherid=T01",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNoticesReadersAndNonReadersOpenTheirLists() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        // Row 1 is a notice whose read label shows a count of three, matching the three rows of
        // the readers list opened next.
        View notice = row(dynamic, 1);
        assertEquals("已阅(3)", text(notice, R.id.classdynamic_notification_read));
        notice.findViewById(R.id.read_layout).performClick();
        ListView readers = (ListView) open(started(dynamic)).findViewById(R.id.list);
        assertEquals(3, readers.getAdapter().getCount());
        assertEquals("the latest reader first", "李小红妈妈", name(readers, 0));

        // The non-readers layout opens the same kind of list screen, also with three people.
        notice.findViewById(R.id.no_read_layout).performClick();
        ListView others = (ListView) open(started(dynamic)).findViewById(R.id.list);
        assertEquals(3, others.getAdapter().getCount());
        assertEquals("张小明爸爸", name(others, 0));
    }

    @Test
    public void aStaleSessionGoesToLoginAndARefusalIsShown() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        // Deleting M01 through the rule's post helper, while the row is still on screen, makes the
        // next comment on it fail; the refusal message is shown as a toast.
        post("delMoments.do", "SESSION_ID=" + DynamicActivity.SESSION_ID + "&TEACHER_ID=T01&MOMENTS_ID=M01");
        row(dynamic, 0).findViewById(R.id.comment_icon).performClick();
        typeAndSend("还在吗");
        waitUntil(() -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));

        // Ending this session elsewhere makes the next refresh send the user to LoginActivity.
        logInElsewhere();
        dynamic.onRefresh();
        // started can yield null until the activity has started something, hence the null check
        // inside the polled condition.
        waitUntil(() -> {
            Intent next = started(dynamic);
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
